package com.kovacnicaCmsLibrary.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Stand-in part of the maker's CMS library (not served): a plain native ad. The links are ones
 * universal-image-loader can load, e.g. file:// or assets://.
 */
public class CMSAd {

    private String name;
    private String callToAction;
    private String iconLink;
    private String imageLink;
    private String link;

    public CMSAd(String name, String callToAction, String iconLink, String imageLink, String link) {
        this.name = name;
        this.callToAction = callToAction;
        this.iconLink = iconLink;
        this.imageLink = imageLink;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String iconLink() {
        return iconLink;
    }

    public String splashHorizontalLink() {
        return imageLink;
    }

    /** A tap on the view opens the ad's link. */
    public void registerViewForInteraction(final Activity activity, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            }
        });
    }

    /** No ad network here asks for a view of its own. */
    public View mustIncludeView(Context context) {
        return null;
    }
}

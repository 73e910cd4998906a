/*
 * Shows a single-pick photo grid and returns the picked item's path to the calling activity as its
 * result. onCreate inflates the layout, binds the views through findViews and configures the grid,
 * registering this activity as its progress setter. Ad callbacks from the CMS library either fill
 * the banner container or pass native ads into the grid. The grid's single-click callback ends the
 * activity with the path.
 */
package com.template.photo.keyboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.CMSAd;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.helpers.Constants;

import java.util.ArrayList;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class GalleryActivity extends MasterAppCombatActivity implements ThumbPhotoAdapter.IItemsListener, CustomPickPhotoView.IProgressSetter {
    private RelativeLayout root;
    private RelativeLayout adView;
    private RelativeLayout container;
    private CustomPickPhotoView gridGallery;
    public ArrayList<CMSAd> mynativeAds;

    /**
     * Set on the first single click, so repeated taps before finish takes effect cannot set the
     * result twice.
     */
    boolean clicked = false;

    private void findViews() {

        root = findViewById(R.id.root);
        adView = findViewById(R.id.adView);
        container = findViewById(R.id.container);
        gridGallery = findViewById(R.id.gridGallery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Views must be bound before the setup calls below, which use gridGallery and container.
        findViews();

        if (gridGallery != null) {
            gridGallery.setProgressSetter(this);
        }

        getResources().getIdentifier("no_picture", "drawable", getPackageName());
        getResources().getIdentifier("picture_thumb_selected", "drawable", getPackageName());
        int color = UIApplication.getNativeColor("ee007d");

        gridGallery.setup(CustomPickPhotoView.TYPE.GALLERY,
                0, 4, PickConfig.MODE_SINGLE_PICK, 1, true, -1, -1,
                0, 3, color, -1);

        // The configured value is a hex colour without the leading hash, so "#" is prepended.
        // Color.parseColor throws IllegalArgumentException if the result is not a valid colour.
        if(Constants.getInstance().getValue("galleryBackgroundColor") != null) {
            int backgroundColor = Color.parseColor("#" + Constants.getInstance().getValue("galleryBackgroundColor"));
            container.setBackgroundColor(backgroundColor);
        }

        setBackButtonId(getString(R.string.OtherBack));
    }

    @Override
    public void nativeAvaiableForActionID (String actionId){
        // Only the native action id is handled; any other id is ignored.
        if(actionId.equalsIgnoreCase(getString(R.string.Native))) {
            mynativeAds = CMSMain.getNativeAdsForActionID(this, actionId);

            if (mynativeAds != null && UIApplication.isOnline(getApplicationContext()) && mynativeAds.size() > 0 && UIApplication.checkForNative("nativeGallery")) {
                // Ads are forwarded only when the list is non-empty, the device is online and the
                // nativeGallery placement is enabled. The grid gets a shallow copy, so later
                // changes to mynativeAds do not alter the grid's list.
                gridGallery.refreshNativeAds((ArrayList<CMSAd>)mynativeAds.clone());
            }
        }
    }

    @Override
    public void bannerAvaiableForActionID (String actionId){
        // The banner is always fetched for the Banner string id, whatever actionId was passed.
        // Existing children are removed first so banners do not stack in the container.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.Banner));
        if(banner != null){
            adView.removeAllViews();
            adView.addView(banner);
            adView.requestFocus();
            adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID (String actionId){
        if(adView != null){
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void itemClick(Object object) {

    }

    @Override
    public void itemSelected(Object object) {

    }

    @Override
    public void itemDeselected(Object object) {

    }

    @Override
    public void itemSingleClicked(Object object) {
        // The item is cast to String, so the grid must deliver the picked path as a String. The
        // same value is returned under both extra keys.
        if(!clicked) {
            clicked = true;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", (String) object);
            returnIntent.putExtra("selectedImagePath", (String) object);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void itemNumOverflow(Object object) {

    }

    @Override
    public void itemMaxReached(Object object) {

    }

    @Override
    public void startProgressBar() {

    }

    @Override
    public void stopProgressBar() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

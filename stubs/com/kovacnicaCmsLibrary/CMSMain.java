package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.interfaces.CMSCallbackInterface;
import com.kovacnicaCmsLibrary.models.CMSAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's ad CMS library, which is not served. There is no CMS server or ad
 * network here: no interstitial or banner is ever shown, and native ads exist only when a test
 * adds them with addNativeAdsForActionID.
 */
public class CMSMain {

    private static final HashMap<String, ArrayList<CMSAd>> nativeAds = new HashMap<>();
    private static boolean startPending = false;

    /**
     * Starts the CMS for this process. With no start interstitial, the start is done at once and
     * reported to the first screen that resumes.
     */
    public static void startCMS(boolean fromServer, String fbStartInterId, String appLovinStartInterId,
                                boolean crossPromotion) {
        nativeAds.clear();
        startPending = true;
    }

    /**
     * Called by a screen on resume: reports the finished start once, every action id that holds
     * native ads, and the banner of bannerActionID (if any) as unavailable.
     */
    public static void onResume(CMSCallbackInterface screen, String bannerActionID) {
        if (startPending) {
            startPending = false;
            screen.hideLoading();
        }
        for (Map.Entry<String, ArrayList<CMSAd>> entry : nativeAds.entrySet()) {
            if (entry.getValue().size() > 0) {
                screen.nativeAvaiableForActionID(entry.getKey());
            }
        }
        if (bannerActionID != null) {
            screen.bannerUnavaibleForActionID(bannerActionID);
        }
    }

    /** No interstitial exists here, so none is shown and the caller goes on. */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ArrayList<CMSAd> getNativeAdsForActionID(Context context, String actionID) {
        return nativeAds.get(actionID);
    }

    /** No banner exists here. */
    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    /** Stands for the CMS server delivering native ads for an action id; only tests call it. */
    public static void addNativeAdsForActionID(String actionID, ArrayList<CMSAd> ads) {
        nativeAds.put(actionID, ads);
    }
}

package com.kovacnicaCmsLibrary.interfaces;

/**
 * Stand-in part of the maker's CMS library: what a screen hands to CMSMain.onResume so that the
 * CMS can call it back.
 */
public interface CMSCallbackInterface {

    void hideLoading();

    void nativeAvaiableForActionID(String actionID);

    void bannerUnavaibleForActionID(String actionID);
}

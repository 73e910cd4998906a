package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;

/**
 * Stand-in part of the maker's CMS library (not served).
 */
public class CMSHelperFunctions {

    /** True only when the Play Store installed this app. */
    public static boolean checkFromGooglePlay(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }
}

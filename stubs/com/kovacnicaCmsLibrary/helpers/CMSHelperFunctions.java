package com.kovacnicaCmsLibrary.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Stand-in part of the maker's CMS library (not served).
 */
public class CMSHelperFunctions {

    /** True only when the Play Store installed this app. */
    public static boolean checkFromGooglePlay(Context context) {
        PackageManager pm = context.getPackageManager();
        String installer;
        try {
            installer = Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName()
                    : pm.getInstallerPackageName(context.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return "com.android.vending".equals(installer);
    }
}

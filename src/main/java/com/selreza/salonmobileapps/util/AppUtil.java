package com.selreza.salonmobileapps.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Utility methods for the installed package's version.
 */
public class AppUtil {

    /**
     * Returns "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A package can have no versionName, so null also maps to "".
        return (info == null || info.versionName == null) ? "" : info.versionName;
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return (info == null) ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 is enough, because only versionName and versionCode are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

package com.pellatro.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's package name and version, read from the PackageManager as the game shell does
 * (X3DGameActivity.getPackageVersion, BuildParam).
 */
public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * "getVersionFaild" when the package is not found or has no version name.
     */
    public static String getVersionName(Context context) {
        // Stays the answer when the lookup throws or versionName is null, so callers always get a
        // string and never null.
        String version = "getVersionFaild";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * versionCode as a decimal string, so 42 gives "42". "0" when the package lookup throws.
     */
    public static String getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "0";
    }
}

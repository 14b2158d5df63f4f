package com.obvifen.base_lib;

import android.content.Context;

import com.obvifen.x3dgame.X3DGameActivity;
import com.pellatro.sdk.utils.DeviceUtils;

/**
 * Device and app identity for the game, from logic the project already holds.
 */
public class DeviceInfoManager {

    /**
     * The package versionName, or "getVersionFaild"; the context is the game activity.
     */
    public static String getVersionName(Context context) {
        // Throws ClassCastException for any context other than an X3DGameActivity.
        return ((X3DGameActivity) context).getPackageVersion();
    }

    /**
     * A UUID from ANDROID_ID, IMEI and SIM serial; "default" until READ_PHONE_STATE is granted
     * (it is then requested).
     */
    public static String getDeviceId(Context context) {
        // Reads phone identifiers, so without READ_PHONE_STATE this returns "default" and triggers
        // the request.
        return DeviceUtils.getDeviceId(context);
    }

    /**
     * The first network interface's hardware address, or "02:00:00:00:00:00".
     */
    public static String getMacAddress() {
        // Gives the fixed placeholder when no interface reports an address.
        return DeviceUtils.getMACAddress();
    }
}

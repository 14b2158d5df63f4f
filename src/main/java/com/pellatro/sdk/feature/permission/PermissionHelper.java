/*
 * Checks and requests the SDK's dangerous permissions. checkPermissions maps each permission in
 * SDK_PERMISSIONS to GRANTED or DENIED without asking the user. requestReadPhoneState asks only
 * for phone state, and only from an Activity.
 */
package com.pellatro.sdk.feature.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * 权限工具类
 */
public class PermissionHelper {
    /**
     * The request code sent with the phone state request; the activity's
     * onRequestPermissionsResult must check for 2 to recognise the answer.
     */
    private static final int REQUEST_READ_PHONE_STATE = 2;
    /** SDK 用到的危险权限：IMEI（DeviceUtils）和 SD 卡记录（StorageUtils） */
    private static final String[] SDK_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** SDK 权限各自的状态，交给 QdSdkManager.checkPermission */
    public static Map<String, PermissionStatus> checkPermissions(Context context) {
        // A new map on each call, keyed by the full permission string, with one entry for each SDK
        // permission.
        Map<String, PermissionStatus> statusMap = new HashMap<>();
        for (String permission : SDK_PERMISSIONS) {
            statusMap.put(permission, ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED ? PermissionStatus.GRANTED : PermissionStatus.DENIED);
        }
        return statusMap;
    }

    /**
     * True when READ_PHONE_STATE is granted. Otherwise it is requested (when the context is an
     * Activity; the answer arrives in its onRequestPermissionsResult) and false is returned.
     */
    public static boolean requestReadPhoneState(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // With a non-Activity context no request is made, and the caller only gets false.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATE);
        }
        // Also false right after a request, since the user's answer arrives later and
        // asynchronously.
        return false;
    }
}

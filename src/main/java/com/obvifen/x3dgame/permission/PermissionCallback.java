/*
 * Handles runtime permission results by request code. Single codes record a grant or show a denial
 * notice. Batch codes request the next permission in a fixed chain when the current one is
 * granted. A grant resets the stored status kept by PermissionHelper. A denial either asks again
 * with an explanation or, when the system offers no rationale, shows a denial message. Only
 * grantResults[0] is read, and the context is cast to Activity on every denial path.
 */
package com.obvifen.x3dgame.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obvifen.base_lib.ResUtil;

public class PermissionCallback {

    private static final String TAG = "Permissions";
    /**
     * Codes 1 to 6 are single requests, and codes 11 to 15 are steps of chained requests.
     */
    public static final int CAMERA = 1;
    public static final int READ_PHONE_STATE = 2;
    public static final int RECORD_AUDIO = 3;
    public static final int WRITE_EXTERNAL_STORAGE = 4;
    public static final int READ_EXTERNAL_STORAGE = 5;
    public static final int CAMERA_STORAGE = 6;
    public static final int BATCH_CAMERA = 11;
    public static final int BATCH_READ_PHONE_STATE = 12;
    public static final int BATCH_RECORD_AUDIO = 13;
    public static final int BATCH_WRITE_EXTERNAL_STORAGE = 14;
    public static final int BATCH_READ_EXTERNAL_STORAGE = 15;

    public static void getPermissions(Context context, int requestCode,
            String[] permissions, int[] grantResults) {
        Log.d(TAG, "getPermissionsResult requestCode = " + requestCode);

        // Empty result arrays, as Android delivers for an interrupted request, are ignored.
        if (grantResults == null || grantResults.length == 0) {
            Log.d(TAG, "grantResults == null");
            return;
        }

        switch (requestCode) {
            case CAMERA:
                dealWithSingleCallback(context, Manifest.permission.CAMERA, grantResults[0]);
                break;
            case BATCH_CAMERA:
                // Camera is followed by record audio.
                dealWithBatchCallback(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        BATCH_CAMERA, BATCH_RECORD_AUDIO, grantResults[0], false);
                break;
            case BATCH_READ_EXTERNAL_STORAGE:
                // Read storage leads to camera and then record audio, so each grant brings up the
                // next prompt.
                dealWithBatchCallback(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                        BATCH_READ_EXTERNAL_STORAGE, BATCH_CAMERA, grantResults[0], false);
                break;
            case BATCH_READ_PHONE_STATE:
                // Phone state leads to write storage and then read storage.
                dealWithBatchCallback(context, Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        BATCH_READ_PHONE_STATE, BATCH_WRITE_EXTERNAL_STORAGE, grantResults[0], false);
                break;
            case BATCH_RECORD_AUDIO:
                // Record audio ends its chain, because permission2 is null.
                dealWithBatchCallback(context, Manifest.permission.RECORD_AUDIO, null,
                        BATCH_RECORD_AUDIO, 0, grantResults[0], false);
                break;
            case BATCH_WRITE_EXTERNAL_STORAGE:
                // Final step: read storage is requested with lastPermission set and code 0. No
                // case handles code 0, so its result ends the chain.
                dealWithBatchCallback(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                        BATCH_WRITE_EXTERNAL_STORAGE, 0, grantResults[0], true);
                break;
            case WRITE_EXTERNAL_STORAGE:
                dealWithSingleCallback(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        grantResults[0]);
                break;
            case READ_EXTERNAL_STORAGE:
                dealWithSingleCallback(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                        grantResults[0]);
                break;

            case RECORD_AUDIO:
                dealWithSingleCallback(context, Manifest.permission.RECORD_AUDIO, grantResults[0]);
                break;
            case CAMERA_STORAGE:
                Log.e("permtest", "CAMERA_STORAGE");
                // A camera grant requests write storage under BATCH_WRITE_EXTERNAL_STORAGE, which
                // continues on to read storage. A camera denial with a rationale asks again under
                // code CAMERA, whose result is then handled as a single request.
                dealWithBatchCallback(context, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PermissionCallback.CAMERA, PermissionCallback.BATCH_WRITE_EXTERNAL_STORAGE, grantResults[0], false);
                break;
            default:
                break;
        }
    }

    private static void dealWithSingleCallback(Context context, String permission, int grantResult) {
        // substring(8) drops the "android." prefix. For example, android.permission.CAMERA becomes
        // permission.CAMERA, which keys the stored status and resources such as
        // permission.CAMERA.denied.
        String permission_short = permission.substring(8);
        // 授权成功，重置该权限记录的状态
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, permission_short + " granted or granted once");
            PermissionHelper.setPreferenceStatus(context, permission_short, false);
        } else {
            // 拒绝权限后是否需要提醒该权限的对应功能
            // 为true的时候为权限申请时若不授权，则需要提醒权限对应的功能后再进行权限的申请
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                // This is reached only when the permission was denied and no rationale would be
                // shown. If a rationale would show, the single path does nothing.
                Log.e(TAG, permission_short + " denied");
                PermissionHelper.permissionDenied(context, permission_short,
                        context.getString(ResUtil.getString(context, permission_short + ".denied")),
                        true);
            }
        }
    }

    private static void dealWithBatchCallback(Context context, String permission1, String permission2,
            int requestCode, int requestCode2, int grantResult, boolean lastPermission) {
        String permission_short = permission1.substring(8);
        // 授权成功，重置该权限记录的状态
        if (grantResult == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, permission_short + " granted or granted once");
            PermissionHelper.setPreferenceStatus(context, permission_short, false);

            //上一个权限通过后请求下一个权限
            if (permission2 != null && permission2.length() > 8) {
                String permission2_short = permission2.substring(8);
                // Middle steps request the next permission with a title and a description from
                // resources. The final step uses checkPermissionsMute, which takes neither.
                if (!lastPermission) {
                    PermissionHelper.checkPermissions(context, permission2,
                            context.getString(ResUtil.getString(context, permission2_short + ".title")),
                            context.getString(ResUtil.getString(context, permission2_short + ".desc")),
                            requestCode2,
                            permission2_short);
                } else {
                    PermissionHelper.checkPermissionsMute(context, permission2,
                            requestCode2);
                }
            }
        } else {
            // 拒绝权限后是否需要提醒该权限的对应功能
            // 为true的时候为权限申请时若不授权，则需要提醒权限对应的功能后再进行权限的申请
            if (!((Activity) context).shouldShowRequestPermissionRationale(permission1)) {
                Log.e(TAG, permission_short + " denied");
                // With no rationale available, one general alert replaces the per-permission
                // message.
                showAlertDialog(context);
            } else {
                // Asks for the same permission again under the same step's code, so a grant
                // resumes the chain where it stopped.
                PermissionHelper.checkPermissions(context, permission1,
                        context.getString(ResUtil.getString(context, "permission.denied.title")),
                        context.getString(ResUtil.getString(context, "permission.denied.desc")),
                        requestCode,
                        permission_short);
            }
        }
    }

    private static void showAlertDialog(Context context) {
        // equals is called on the result below, so the stored count must not be null.
        String count = PermissionHelper.readPreferences(context, "count_items");
        Log.d(TAG, "count_items is " + count);
        // The two branches differ only in the boolean passed to permissionDenied.
        if (count.equals("0")) {
            PermissionHelper.permissionDenied(context, "all_items",
                    context.getString(ResUtil.getString(context, "permission.denied.alert")),
                    true);
        } else {
            PermissionHelper.permissionDenied(context, "all_items",
                    context.getString(ResUtil.getString(context, "permission.denied.alert")),
                    false);
        }
    }


    /**
     * Maps a full permission name to its single-request code, or returns -1 for any other name.
     * Batch codes are never returned.
     */
    public static int permissionMap(String permission) {
        if (permission.equals(Manifest.permission.READ_PHONE_STATE)) {
            return READ_PHONE_STATE;
        }

        if (permission.equals(Manifest.permission.CAMERA)) {
            return CAMERA;
        }

        if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
            return RECORD_AUDIO;
        }

        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return WRITE_EXTERNAL_STORAGE;
        }

        if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return READ_EXTERNAL_STORAGE;
        }

        return -1;
    }
}

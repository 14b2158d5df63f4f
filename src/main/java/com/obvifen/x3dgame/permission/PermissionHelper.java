package com.obvifen.x3dgame.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.obvifen.base_lib.ChoiceDialog;
import com.obvifen.base_lib.ConfirmDialog;
import com.obvifen.base_lib.ResUtil;
import com.obvifen.base_lib.X3DListener;

/**
 * Runtime permissions with explanations: a request is preceded by a ConfirmDialog with the
 * permission's title and description, and a permission denied for good gets a ChoiceDialog whose
 * Agree opens the app's settings. Answers come back through the activity's
 * onRequestPermissionsResult to PermissionCallback, which continues a chain with the next
 * permission. A permission that is already granted is answered at once in the same way. The
 * context is the game activity.
 */
public class PermissionHelper {

    private static final String TAG = "Permissions";
    private static final String PREFERENCES = "x3dgame_permissions";

    /**
     * Starts the chain at the game's start: READ_PHONE_STATE (asked with no explanation), then
     * WRITE_EXTERNAL_STORAGE, then READ_EXTERNAL_STORAGE.
     */
    public static void init(Context context) {
        // Only the first permission is asked for here. PermissionCallback starts
        // WRITE_EXTERNAL_STORAGE and then READ_EXTERNAL_STORAGE when each answer comes back.
        checkPermissionsMute(context, Manifest.permission.READ_PHONE_STATE,
                PermissionCallback.BATCH_READ_PHONE_STATE);
    }

    public static void checkCameraPermission(Context context) {
        checkSingle(context, Manifest.permission.CAMERA, PermissionCallback.CAMERA);
    }

    public static void checkRecordPermission(Context context) {
        checkSingle(context, Manifest.permission.RECORD_AUDIO, PermissionCallback.RECORD_AUDIO);
    }

    public static void checkStoragePermission(Context context) {
        checkSingle(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, PermissionCallback.WRITE_EXTERNAL_STORAGE);
    }

    private static void checkSingle(Context context, String permission, int requestCode) {
        // Drops the 8 characters of "android.". "android.permission.CAMERA" becomes
        // "permission.CAMERA", so the strings looked up are "permission.CAMERA.title" and
        // "permission.CAMERA.desc". The permission must be one whose name starts with "android.".
        String permissionShort = permission.substring(8);
        checkPermissions(context, permission,
                context.getString(ResUtil.getString(context, permissionShort + ".title")),
                context.getString(ResUtil.getString(context, permissionShort + ".desc")),
                requestCode, permissionShort);
    }

    /**
     * Explains the permission (title, desc) in a ConfirmDialog, then requests it with
     * requestCode.
     */
    public static void checkPermissions(final Context context, final String permission, String title,
                                        String desc, final int requestCode, String permissionShort) {
        // A granted permission skips the dialog. It still goes through PermissionCallback, so a
        // chain moves on to its next step.
        if (isGranted(context, permission)) {
            answerGranted(context, permission, requestCode);
            return;
        }
        Log.d(TAG, "explain and request " + permissionShort);
        ConfirmDialog.start(context, new X3DListener() {
            @Override
            public void x3dCallback() {
                // Runs only after the user confirms the dialog. The context must be an Activity,
                // or this cast throws.
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
            }
        }, title, desc);
    }

    /**
     * Requests the permission with no explanation.
     */
    public static void checkPermissionsMute(Context context, String permission, int requestCode) {
        // Same early answer as checkPermissions, but nothing is shown before the system request.
        if (isGranted(context, permission)) {
            answerGranted(context, permission, requestCode);
            return;
        }
        // The cast needs an Activity here as well. The answer arrives in that activity's
        // onRequestPermissionsResult with requestCode.
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
    }

    /**
     * Records key as denied, counts the denial in "count_items" and shows message in a
     * ChoiceDialog (with its sign row when showSign): Agree opens the app's settings, and the
     * activity asks again when it resumes.
     */
    public static void permissionDenied(final Context context, String key, String message, boolean showSign) {
        // Stored as the text "true" and read back as text.
        setPreferenceStatus(context, key, true);
        // With no stored value, readPreferences gives "0", so the first denial writes "1" and the
        // second writes "2".
        int count = Integer.parseInt(readPreferences(context, "count_items"));
        preferences(context).edit().putString("count_items", String.valueOf(count + 1)).apply();
        ChoiceDialog.start(context, new X3DListener() {
            @Override
            public void x3dCallback() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // Required because the context may not be an Activity when the settings screen is
                // started.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, context.getString(ResUtil.getString(context, "permission.denied.title")), message, showSign);
    }

    /**
     * Whether key (e.g. "permission.CAMERA") stands denied; false once it is granted.
     */
    public static void setPreferenceStatus(Context context, String key, boolean denied) {
        // Written with apply(), so the value is saved in the background, but a later read in this
        // process already sees it.
        preferences(context).edit().putString(key, String.valueOf(denied)).apply();
    }

    /**
     * The stored value, "0" when there is none.
     */
    public static String readPreferences(Context context, String key) {
        // The default is "0" for every key, including the denied flags, which are otherwise "true"
        // or "false".
        return preferences(context).getString(key, "0");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void answerGranted(Context context, String permission, int requestCode) {
        PermissionCallback.getPermissions(context, requestCode, new String[]{permission},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }
}

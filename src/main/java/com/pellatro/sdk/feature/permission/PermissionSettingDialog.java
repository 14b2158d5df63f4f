/*
 * Shows a dialog telling the user to turn the permission on in system settings. The positive
 * button opens this app's details page; the negative button only closes the dialog.
 */
package com.pellatro.sdk.feature.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.pellatro.obvifen_sdk_lib.R;

/**
 * 权限被拒绝时提示用户去设置页手动开启
 */
public class PermissionSettingDialog {

    public static void showWarningDialog(final Context context) {
        // AlertDialog needs a context that can show a window, such as an Activity; an Application
        // context cannot host it.
        new AlertDialog.Builder(context)
                .setMessage(R.string.pellatro_permission_setting_tip)
                .setPositiveButton(R.string.pellatro_permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package" URI with this app's own name makes the settings screen
                        // open on this app's page.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        // NEW_TASK lets startActivity work even when the context passed in is not
                        // an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.pellatro_cancel, null)
                .show();
    }
}

/*
 * Opens the installer for APK downloads once the DownloadManager reports them complete. Only
 * download ids registered through addDownloadId are handled, and each is handled at most once.
 * Every other completion broadcast is ignored.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载完成广播：网页里下载的 apk（FloatWebView.downloadfile）下载完成后打开安装。
 */
public class DownUpdateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so ids registered from any instance or caller are seen by whichever receiver
     * instance gets the broadcast.
     */
    private static final Set<Long> sApkDownloadIds = new HashSet<>();

    public static void addDownloadId(long downloadId) {
        sApkDownloadIds.add(downloadId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the extra is missing; -1 is never registered, so such an intent is dropped by
        // the check below.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // remove both checks and consumes the id, so a second broadcast for the same download
        // finds nothing and returns.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) || !sApkDownloadIds.remove(downloadId)) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download did not succeed, in which case nothing is opened.
        Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
        if (apkUri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because a receiver's context is not an activity; the read grant
            // lets the installer open the downloaded file's content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}

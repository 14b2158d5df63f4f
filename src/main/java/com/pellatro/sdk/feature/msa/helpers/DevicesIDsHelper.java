/*
 * Looks up the OAID on a background thread. The vivo content provider is queried only when the
 * manufacturer is vivo. The callback is always called once per getOAID, with null when the lookup
 * fails or the device is not vivo.
 */
package com.pellatro.sdk.feature.msa.helpers;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * 获取 OAID。OAID 由各厂商的 MSA 服务提供：这里读 vivo 的 IdProvider（content://com.vivo.vms.IdProvider），
 * 其他厂商没有实现，结果是 null。在后台线程查询，结果经 AppIdsUpdater 回调。
 */
public class DevicesIDsHelper {

    private static final Uri VIVO_OAID = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid);
    }

    private final AppIdsUpdater mAppIdsUpdater;

    public DevicesIDsHelper(AppIdsUpdater appIdsUpdater) {
        mAppIdsUpdater = appIdsUpdater;
    }

    public void getOAID(final Context context) {
        // A new thread is started for each call, so content resolver work stays off the caller's
        // thread; the callback also runs on this thread.
        new Thread("obvifen-oaid") {
            @Override
            public void run() {
                String oaid = null;
                if ("vivo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    try (Cursor cursor = context.getContentResolver().query(VIVO_OAID, null, null, null, null)) {
                        if (cursor != null && cursor.moveToNext()) {
                            // If there is no "value" column, getColumnIndex returns -1 and reading
                            // it throws; the catch below then leaves oaid null.
                            oaid = cursor.getString(cursor.getColumnIndex("value"));
                        }
                    } catch (RuntimeException e) {
                        oaid = null;
                    }
                }
                // The callback runs on the worker thread, so any UI work inside OnIdsAvalid must
                // be posted to the main thread.
                mAppIdsUpdater.OnIdsAvalid(oaid);
            }
        }.start();
    }
}

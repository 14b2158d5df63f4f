/*
 * Runs a background timer that checks every 500 ms whether the floating window should appear and,
 * if so, asks MyWindowManager to create it on the main thread. The static fields are shared with
 * other classes. canopenfloat and isshowflat suppress creation, and AppContent supplies the
 * package name and the context for creating and removing the window, so it must be set before the
 * window can show. Destroying the service stops the timer and removes the window.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
    public static boolean isCloseWeb = false;
    public Timer timer;
    public static Context AppContent;
    public static boolean canopenfloat = true;
    public static boolean isshowflat = false;
    private Handler handler = new Handler();

    public FloatWindowService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start creates the timer, so later starts while it runs add no second
        // schedule; the first check runs at once, with a delay of 0.
        if (timer == null) {
            timer = new Timer();
            isCloseWeb = false;
            timer.scheduleAtFixedRate(new RefreshTask(), 0, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        MyWindowManager.removefloatWindow(AppContent);
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            if (isHome() || MyWindowManager.isWindowShowing()) {
                return;
            }
            if (!canopenfloat) {
                return;
            }
            if (isshowflat) {
                return;
            }
            //显示float
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyWindowManager.createfloatWindow(AppContent);
                    Log.e("float service", "float1" + isshowflat);
                }
            });
        }
    }

    /**
     * 是否Home
     *
     * @return true则退出APP
     */
    private boolean isHome() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(
                1);
        // Returns true, which blocks the float, when AppContent is unset, when no task info comes
        // back, or when the top task's activity belongs to a package other than AppContent's; it
        // returns false only when that package is on top.
        if (AppContent == null) {
            return true;
        }
        if (!rti.isEmpty()) {
            ComponentName currentTopActivity = rti.get(0).topActivity;
            String appPackName = AppContent.getPackageName();
            String currentPackName = currentTopActivity.getPackageName();
            if (currentPackName == null && appPackName == null) {
                return true;
            }
            return !currentPackName.equals(appPackName);
        }
        return true;

    }
}

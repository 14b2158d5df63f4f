/*
 * Keeps the rectangle a floating view may occupy: minimums in x and y, maximums in maxX and maxY.
 * It is built from the real display size, the current rotation and the notch length that
 * NotchSupport reports. The constructor computes the rectangle once and starts an orientation
 * sensor listener. Whenever that listener sees a new display rotation, it recomputes the rectangle
 * and then calls SensorCallback.changeOrientation. The listener stays enabled until
 * stopOrientationListener is called.
 */
package com.pellatro.sdk.feature.base.floatwindow.orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class FloatViewLimit {
    
    private static final String TAG = "FloatViewLimit";
    private WindowManager mWindowManager;
    private SensorCallback mSensorCallback;

    public int maxX;
    public int maxY;
    public int x;
    public int y;
    private Context mContext;
    private int mNotchLength = 0;

    private OrientationEventListener mOrientationEventListener;
    
    /*
     * 0：竖屏
     * 1：左横屏
     * 2：反向竖屏
     * 3：右横屏
     */
    private int mRotation = Integer.MAX_VALUE;

    public FloatViewLimit(Context context, WindowManager windowManager, SensorCallback sensorCallback) {
        mContext = context;
        mWindowManager = windowManager;
        mSensorCallback = sensorCallback;

        // The listener is built before it is started; otherwise startOrientationListener would
        // find it null and only log a failure.
        initOrientationEventListener();
        startOrientationListener();
        setLimitXY();
    }

    private void startOrientationListener() {
        // On devices whose sensors cannot report orientation the listener is never enabled, so the
        // bounds stay as they were computed in the constructor.
        if (mOrientationEventListener != null && mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            Log.e(TAG ,"startOrientationListener fail");
        }
    }

    public void stopOrientationListener() {
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
    }
 
    private void initOrientationEventListener() {
        mOrientationEventListener = new OrientationEventListener(mContext, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                int rotation = mWindowManager.getDefaultDisplay().getRotation();
                // The sensor also fires for small tilts, so work is done only when the display
                // rotation value actually changes. mRotation starts at Integer.MAX_VALUE, which
                // matches no rotation, so the first sensor event always recomputes and notifies.
                if (rotation != mRotation) {
                    setLimitXY();
                    // The callback runs after the new bounds are set, so it can read them.
                    mSensorCallback.changeOrientation();
                    mRotation = rotation;
                }
            }
        };
    }

    public int getRealX(int rawX) {
        int value;
        // Clamps into the x range. With x 0 and maxX 1080, a raw value of -20 gives 0, 2000 gives
        // 1080, and 500 is returned unchanged.
        if (x > rawX) {
            value = x;
        } else if (maxX < rawX) {
            value = maxX;
    }else
        {
            value = rawX;
    }
        return value;
    } 

    public int getRealY(int rawY) {
        int value;
        if (y > rawY) {
            value = y;
        } else if (maxY < rawY) {
            value = maxY;
    }else
        {
            value = rawY;
    }
        return value;
    }

    @SuppressLint("PrivateApi")
    private static String getNavBarOverride() {
        // Returns null below KITKAT, or when the reflective read of the system property fails for
        // any reason.
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // A resource id of 0 means the resource is missing. In that case the device is taken to
        // have a navigation bar exactly when it has no permanent menu key.
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            String sNavBarOverride = getNavBarOverride();
            // The system property overrides the resource: "1" means no bar and "0" means a bar.
            // Null or any other value keeps the resource's answer.
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * @return The height of the current bottom navigation bar (if any)
     */
    public static int getNavigationBarHeight(Context context) {
        boolean hasNav = hasNavBar(context);//这里是判断手机是否隐藏了虚拟键盘，如果已经隐藏，返回的就是false；否则为true
        if (hasNav) {
            Resources resources = context.getResources();
            int resourceIndex = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceIndex > 0) {
                // Adds 50 pixels to the platform dimension. The result is 0 when no bar is
                // detected or when the dimension is not found.
                return (resources.getDimensionPixelSize(resourceIndex) + 50);
            }
        }
        return 0;
    }

    private void setLimitXY() {
        Log.e(TAG, "setLimitXY");
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = mWindowManager.getDefaultDisplay();
        // getRealMetrics gives the full display size, including system bar areas, and its width
        // and height swap as the display rotates.
        display.getRealMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;

        mNotchLength = (int) NotchSupport.getInstance().notchsupport(mContext);

        int rotation = mWindowManager.getDefaultDisplay().getRotation();
        // The notch length trims a different edge for each rotation: the top in ROTATION_0, the
        // left in ROTATION_90 and the right in ROTATION_270. ROTATION_180 uses the full display.
        // Example: a 1080x2340 portrait display with an 80-pixel notch gives x 0, y 80, maxX 1080,
        // maxY 2340.
        switch (rotation) {
            case Surface.ROTATION_0:
                Log.e(TAG, "setLimitXY 竖屏");
                x = 0;
                y = mNotchLength ;
                maxX = widthPixels;
                maxY = heightPixels ;
                Log.e("wutest", "maxX:" + maxX + "  maxY:" + maxY);
                break;
            case Surface.ROTATION_270:
                Log.e(TAG, "setLimitXY 右横屏");
                x = 0;
                y = 0;
                maxX = widthPixels - mNotchLength;
                maxY = heightPixels ;
                Log.e("wutest", "maxX:" + maxX + "  maxY:" + maxY);
                break;
            case Surface.ROTATION_90:
                Log.e(TAG, "setLimitXY 左横屏");
                x = mNotchLength;
                y = 0;
                maxX = widthPixels;
                maxY = heightPixels ;
                Log.e("wutest", "maxX:" + maxX + "  maxY:" + maxY);
                break;
            case Surface.ROTATION_180:
                Log.e(TAG, "setLimitXY 反向竖屏");
                x = 0 ;
                y = 0 ;
                maxX = widthPixels;
                maxY = heightPixels ;
                Log.e("wutest", "maxX:" + maxX + "  maxY:" + maxY);
                break;

        }
    }

    @NonNull
    @Override
    public String toString() {
        return "x: " + x + " y: " + y + " maxX: " + maxX + " maxY: " + maxY;
    }

    public enum Direction {
        LEFT, RIGHT, TOP, BOTTOM
    }

    public Direction getViewDirection(int left, int top) {
        // Squaring keeps every distance non-negative, so the four can be compared directly.
        // Example with x 0, y 80, maxX 1080 and maxY 2340: a view at left 100, top 900 gives
        // 10000, 672400, 960400 and 2073600, so LEFT wins.
        int leftDistance = left - x;
        int topDistance = top - y;
        int rightDistance = maxX - left;
        int bottomDistance = maxY - top;

        leftDistance = leftDistance * leftDistance;
        topDistance = topDistance * topDistance;
        rightDistance = rightDistance * rightDistance;
        bottomDistance = bottomDistance * bottomDistance;
 
        int minDistance = Integer.MAX_VALUE;
 
        for (int distance : new int[] { leftDistance, topDistance, rightDistance, bottomDistance }) {
            minDistance = distance < minDistance ? distance : minDistance;
        }
 
        // On a tie, the order of the checks decides: LEFT first, then TOP, RIGHT and BOTTOM.
        if (minDistance == leftDistance) {
            return Direction.LEFT;
        } else if (minDistance == topDistance) {
            return Direction.TOP;
        } else if (minDistance == rightDistance) {
            return Direction.RIGHT;
        } else if (minDistance == bottomDistance) {
            return Direction.BOTTOM;
        } else {
            return Direction.LEFT;
        }
    }
}

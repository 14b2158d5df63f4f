/*
 * Estimates the notch height in pixels by switching on the lower-cased device brand. Each
 * supported brand is probed in its own way: reflection on hidden classes, system properties,
 * platform resources or a package-manager feature flag. One shared instance is reached through
 * getInstance. A missing hidden API, a failed reflective call or a negative answer ends in 0.
 */
package com.pellatro.sdk.feature.base.floatwindow.orientation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Locale;

public class NotchSupport {

    private static final String TAG = "NotchSupport";

    /**
     * The holder class is initialised on the first getInstance call. The JVM does this once and
     * thread-safely, which gives a lazily created singleton without locking.
     */
    private static class NotchSupportHolder {
        private static NotchSupport instance = new NotchSupport();
    }

    public static NotchSupport getInstance() {
        return NotchSupportHolder.instance;
    }

    /**
     * 按厂商（华为、小米、VIVO、OPPO）各自的方式获取刘海高度
     *
     * @return 刘海高度（像素），无刘海或不支持的厂商返回0
     */
    public float notchsupport(Context context) {


        String manufacturer = Build.BRAND;
        Log.d(TAG, "Build.VERSION.SDK_INT < 28");
        int[] notchSizeEMUI = new int[2];
        // Unmatched brands, and matched brands whose probe is negative, break out of the switch
        // and return 0.
        switch (manufacturer.toLowerCase(Locale.getDefault())) {
            case "huawei":
                if (hasNotchInScreenEMUI(context)) {
                    notchSizeEMUI = getNotchSizeEMUI(context);
                    // When reflection fails, the helper returns its {0, 0} default, so this yields
                    // 0.
                    return notchSizeEMUI[1];
                }
                break;
            case "xiaomi":        //小米
                int resourceId = 0;
                Log.d("xiaomiliuhai", "xiaomiliuhai");
                // The flag is read as an integer system property that defaults to 0, and only the
                // value 1 counts. The height reported is then the platform status_bar_height
                // dimension.
                if (getNotchMIUI("ro.miui.notch", 0) == 1) {
                    //获取status_bar_height资源的ID
                    resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                    Log.d("xiaomiliuhai", "resourceId=" + resourceId);
                    if (resourceId > 0) {
                        //根据资源ID获取响应的尺寸值
                        resourceId = context.getResources().getDimensionPixelSize(resourceId);
                        Log.d("xiaomiliuhai", "xiaomiliuhai result=" + resourceId);
                        return resourceId;
                    }
                }
                break;
            case "vivo":         //VIVO手机
                if (hasNotchAtVivo(context)) {
                    // dp2px turns the fixed 100 dp into pixels; at density 3.0 this is 300.
                    return dp2px(context, 100);
                }
                break;
            case "oppo":
                if (context.getPackageManager().
                        hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
                    // Returns a fixed pixel value, not scaled by density, whenever the package
                    // manager reports the listed feature.
                    return 324;
                }
                break;
            default:
        }
        return 0;
    }

    /**
     * 华为刘海屏使用类 * 判断是否有刘海屏 * * @return
     */
    private boolean hasNotchInScreenEMUI(Context context) {
        boolean ret = false;
        {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = null;
            try {
                HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            } catch (ClassNotFoundException e) {
                Log.e("test", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("test", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Log.e("test", "hasNotchInScreen Exception");
            } finally {
                // Returning from finally discards any exception, including ones not caught above,
                // so every failure ends with ret still false.
                return ret;
            }
        }
    }

    /**
     * 华为刘海屏使用类 * 获取刘海尺寸：width、height * * int[0]值为刘海宽度 int[1]值为刘海高度
     *
     * @return
     */
    private int[] getNotchSizeEMUI(Context context) {

        int[] ret = new int[]{0, 0};
        ClassLoader cl = context.getClassLoader();
        Class HwNotchSizeUtil = null;
        try {
            HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            // As above, the return in finally means any failure yields the {0, 0} array set at the
            // start.
            return ret;
        }
    }

    /**
     * 小米刘海屏判断 * * @param key * @param defaultValue * @return 0 if it is not notch ; return 1 means notch
     */
    @SuppressLint("PrivateApi")
    private int getNotchMIUI(String key, int defaultValue) {
        try {
            @SuppressLint("PrivateApi") Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method getInt = spClass.getMethod("getInt", String.class, int.class);
            // The receiver is null because getInt is static. Any failure, including a missing
            // class, falls back to defaultValue.
            return (int) getInt.invoke(null, key, defaultValue);
        } catch (Exception e) {
            Log.e("MainActivity", "Platform error: " + e.toString());
            return defaultValue;
        }
    }

    /**
     * VIVO刘海屏判断 * Method provided by VIVO , can judge if the screen is notch ** * @return
     */
    @SuppressLint("PrivateApi")
    private boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        //start vivo api
        {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = null;
            try {
                FtFeature = cl.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                ret = (boolean) get.invoke(FtFeature, 0x00000020);
            } catch (ClassNotFoundException e) {
                Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Notch", "hasNotchAtVivo Exception");
            } finally {
                // Any failure leaves ret false, so a device without this class is treated as
                // having no notch.
                return ret;
            }
        }
    }

    private int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 33 dp at density 1.5 is 49.5, which becomes 50.
        return (int) (dpValue * scale + 0.5f);
    }



}

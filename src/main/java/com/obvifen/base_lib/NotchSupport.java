/*
 * Finds the height of a display cutout and reports it through
 * NotchSupportCallback.cutoutLengthAndroidP. On API 28 and above it switches the window to the
 * short-edges cutout mode and immersive fullscreen. Then, in a task posted to the decor view, it
 * reads the first bounding rect of the root insets' display cutout through reflection. Below 28 it
 * picks a vendor check by the lowercased Build.BRAND value and calls back synchronously, and
 * unknown brands report 0. Each vendor check uses reflection and falls back to "no notch" on
 * failure; the class is a lazily created singleton.
 */
package com.obvifen.base_lib;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 根据 Android 原生及各大厂商提供的接口获取刘海屏高度
 */
public class NotchSupport {

    private static final String TAG = "[Base]NotchSupport";

    public static NotchSupport getInstance() {
        // The holder class is loaded only on the first getInstance call, so the single instance is
        // created then, with class initialisation guaranteeing there is only one.
        return NotchSupportHolder.instance;
    }

    private static class NotchSupportHolder {
        private static NotchSupport instance = new NotchSupport();
    }

    public void notchsupport(Context context, Window window, NotchSupportCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            QLog.Log(TAG, "build version >= 28");
            try {
                // The field is reached by reflection; if the lookup or the assignment fails, the
                // exception is only printed and the fullscreen flags and measurement below still
                // run.
                Class clazz = Class.forName("android.view.WindowManager$LayoutParams");
                Field layoutInDisplayCutoutMode = clazz.getField("layoutInDisplayCutoutMode");
                // The window's own attributes get the cutout mode, so what is already set on the
                // window stays.
                Object attribute = window.getAttributes();
                layoutInDisplayCutoutMode.set(attribute, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                window.setAttributes((WindowManager.LayoutParams)attribute);
                // Hides the status and navigation bars and lays content out beneath them, so the
                // cutout area becomes part of the drawn window.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                e.printStackTrace();
            }
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Measurement happens in a task posted to the decor view, so the callback can fire
            // after notchsupport has returned.
            getCutoutLengthAndroidP(context, window, callback);
        } else {
            QLog.Log(TAG, "build version < 28");
            // Matched in lowercase, so any capitalisation of a recognised brand selects the same
            // branch.
            String brand = Build.BRAND.toLowerCase();
            float mNotch;
            switch (brand) {
                case "huawei":
                    if (hasNotchInScreenEMUI(context)) {
                        int notchSize[] = getNotchSizeEMUI(context);
                        // Only the first array element is used; on reflection failure
                        // getNotchSizeEMUI returns {0, 0}, which gives 0.
                        mNotch = notchSize[0];
                    } else {
                        mNotch = 0;
                    }
                    break;
                case "xiaomi":
                    // The property must read exactly 1; a missing property or a failed lookup
                    // yields the default 0 and skips this branch.
                    if (getNotchMIUI("ro.miui.notch", 0) == 1) {
                        mNotch = 0;
                        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
                        // getIdentifier returns 0 when the dimen is absent, leaving mNotch at 0.
                        if (resourceId > 0) {
                            mNotch = context.getResources().getDimensionPixelSize(resourceId);
                        }
                    } else {
                        mNotch = 0;
                    }
                    break;
                case "oppo":
                    boolean isNotchOppo = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
                    if (isNotchOppo) {
                        // A fixed length is reported whenever the system feature is present,
                        // without measuring the screen.
                        mNotch = 324;
                    } else {
                        mNotch = 0;
                    }
                    break;
                case "vivo":
                    if (hasNotchAtVivo(context)) {
                        // 100 dp converted with the screen density, e.g. 300 px at density 3.0.
                        mNotch = dp2px(context, 100f);
                    } else {
                        mNotch = 0;
                    }
                    break;
                default:
                    mNotch = 0;
                    break;
            }
            // Reported synchronously here, unlike the API 28 path, which reports from a posted
            // task.
            callback.cutoutLengthAndroidP(mNotch);
        }
    }

    /**
     * Calls a public method by class and method name. It returns null both when any listed
     * reflection exception occurs and when the method itself returns null. Passing null as
     * paramsValues works for methods that take no parameters.
     */
    public Object invokeMethod(String className,String methodName,Object paramsObject,Class[] paramsTypes,Object[] paramsValues ) {
        Object result = null;
        try {
            Class ownerClass = Class.forName(className);
            Method method = ownerClass.getMethod(methodName,paramsTypes);
            result = method.invoke(paramsObject, paramsValues);
        } catch (SecurityException | IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    //华为
    public boolean hasNotchInScreenEMUI(Context context) {
        try {
            // The class is loaded through the app's class loader and its method is invoked as
            // static, so the Class object passed as receiver is ignored.
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            QLog.Log(TAG, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            QLog.Log(TAG, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            QLog.Log(TAG, "hasNotchInScreen Exception");
        } catch (Throwable throwable) {}
        return false;
    }

    //华为
    public int[] getNotchSizeEMUI(Context context) {
        int[] ret = new int[] { 0 ,0 };
        try {
            Class HwNotchSizeUtil = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The cast expects an int array; a ClassCastException falls into the Exception handler
            // and yields {0, 0}.
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            QLog.Log(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            QLog.Log(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            QLog.Log(TAG, "getNotchSize Exception");
        } catch (Throwable throwable) {}
        return ret;
    }

    //小米
    public int getNotchMIUI(String key,int defValue)
    {
        int result = defValue;
        try
        {
            // SystemProperties is not public API, so it is reached by reflection; getInt is
            // static, hence the null receiver.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("getInt", String.class, int.class);
            // Any exception here, including a failed cast of the result, is logged and defValue is
            // returned.
            result = (Integer)get.invoke(null, key, defValue);
        }
        catch (Exception e)
        {
            QLog.Log(TAG, "Platform error: "+e.toString() );
        }

        return result;
    }

    //vivo
    public boolean hasNotchAtVivo(Context context) {
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // The feature code is passed as the int argument; any failure returns false.
            return (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            QLog.Log(TAG, "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            QLog.Log(TAG, "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            QLog.Log(TAG, "hasNotchAtVivo Exception");
        } catch (Throwable throwable) {}
        return false;
    }

    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 1 dp at density 1.5
        // gives 1.5 + 0.5 = 2.0, cast to 2, where plain truncation would give 1.
        return (int) (dpValue * scale + 0.5f);
    }

    private void getCutoutLengthAndroidP(final Context context, Window window, final NotchSupportCallback notchSupportCallback) {
        final View decorView = window.getDecorView();
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // The View, WindowInsets and DisplayCutout methods are chained by reflection, and
                // any null result along the way ends at the final callback with 0.
                // getRootWindowInsets is null until the view is attached, which is why this runs
                // as a posted task.
                Object rootWindowInsets = invokeMethod("android.view.View","getRootWindowInsets",decorView,new Class[]{},null);
                if (rootWindowInsets != null) {
                    Object displayCutout = invokeMethod("android.view.WindowInsets","getDisplayCutout",rootWindowInsets,new Class[]{},null);
                    if(displayCutout != null) {
                        List<Rect> rectList = (List<Rect>) invokeMethod("android.view.DisplayCutout","getBoundingRects",displayCutout,new Class[]{},null);
                        // Only the first bounding rect's height is reported; with no insets, cutout
                        // or rects the length is 0.
                        if(rectList != null &&  rectList.size() > 0){
                            QLog.Log(TAG,"notchoffcialdc" + rectList);
                            for (Rect r : rectList) {
                                // The loop returns on its first pass; height() is the rect's
                                // bottom minus top, in pixels.
                                notchSupportCallback.cutoutLengthAndroidP(r.height());
                                return;
                            }
                        }
                    }
                }
                notchSupportCallback.cutoutLengthAndroidP(0);
            }
        });
    }
}

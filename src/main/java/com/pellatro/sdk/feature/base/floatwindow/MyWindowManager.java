/*
 * Keeps one floating ball view per process in static fields and attaches it through a window
 * manager that is cached from the first context seen. showFloatWindow creates the ball on first
 * use and afterwards only makes it visible. dismissFloatWindow hides the ball but leaves it
 * attached. removefloatWindow detaches it and clears the field, so the next show builds a new
 * ball. The layout parameters survive removal, so a later creation can reuse them.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.pellatro.sdk.utils.ToastUtils;

public class MyWindowManager {

    /**
     * Null until createfloatWindow runs, and null again after removefloatWindow; the other methods
     * check it before using it.
     */
    public static FloatWindowView floatWindow;    //floatBall

    public static WindowManager.LayoutParams floatWindowParams;

    public static WindowManager windowManager;

    private static ActivityManager mActivityManager;


    private static WindowManager mWindowManager;

    public static boolean isCreateFloatWindow = false;

    public static Context sContext;


    public static WindowManager.LayoutParams turnWindowParams;

    /**
     * 创建悬浮球
     *
     * @param context
     */
    public static void createfloatWindow(final Context context) {

        sContext = context;
        windowManager = getWindowManager(context);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        // When a ball already exists nothing is added, so repeated calls never attach a second
        // view.
        if (floatWindow != null) {

        } else {

            floatWindow = new FloatWindowView(context);
            // The reuse branch needs both parameter sets to be non-null. On the very first call
            // floatWindowParams is still null, so fresh parameters are built below.
            if (floatWindowParams != null && turnWindowParams != null) {
                // 给悬浮球的参数添加一个装载布局参数
                floatWindow.setParams(turnWindowParams);
                windowManager.addView(floatWindow, turnWindowParams);
            } else {
                // 给悬浮球的参数添加一个装载布局参数
                floatWindowParams = new WindowManager.LayoutParams();
                //设置悬浮球风格
                floatWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                //设置背景为透明背景，若设置为不透明不规则图标背景变成了矩形
                floatWindowParams.format = PixelFormat.RGBA_8888;
                //外部的触摸事件可以传到悬浮窗口后面的窗口
                //通过设置焦点事件的传递，让其他地方（home等）也可以相应touch事件
                //允许窗口扩展到屏幕之外
                floatWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_FULLSCREEN;

                //有效结果将显示在左上角
                floatWindowParams.gravity = Gravity.START | Gravity.TOP;
                // The size is read from FloatWindowView's static fields at this moment, so the
                // window takes whatever values they hold when it is created.
                floatWindowParams.width = FloatWindowView.mViewWidth;
                floatWindowParams.height = FloatWindowView.mViewHeight;
                floatWindowParams.y = judgeFloatBallHeight(context);

                // 给悬浮球的参数添加一个装载布局参数
                floatWindow.setParams(floatWindowParams);
                windowManager.addView(floatWindow, floatWindowParams);
            }
        }
    }


    //控制显示悬浮窗
    public static void showFloatWindow(final Context context) {
        // The context must be an Activity, because it is cast to one to post the visibility change
        // onto the UI thread; any other context throws ClassCastException.
        if (floatWindow != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtils.showWhenDebug("floatWindow not null");
                    Log.e("浮窗的执行", "显示悬浮窗逻辑");
                    floatWindow.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Log.e("浮窗的执行", "执行创建悬浮窗逻辑");
            createfloatWindow(context);
        }
    }

    //隐藏悬浮窗
    public static void dismissFloatWindow() {
        if (floatWindow != null) {
            floatWindow.setVisibility(View.INVISIBLE);
        }
    }


    //设置悬浮窗的位置
    private static int judgeFloatBallHeight(Context context) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        // Puts the ball's top 40 pixels above the vertical middle of the screen; on a screen 1920
        // pixels high this gives y = 920.
        return screenHeight / 2 - 40;
    }

    /**
     * 移除悬浮球
     *
     * @param context
     */
    public static void removefloatWindow(Context context) {

        ToastUtils.showWhenDebug("removeFloatWindow called");
        if (floatWindow != null) {
            floatWindow.destroyAd();//remove ad
            WindowManager windowManager = getWindowManager(context);
            // A failing removal is swallowed so that the field is still cleared below and a later
            // show can recreate the ball.
            try {
                windowManager.removeView(floatWindow);
            } catch (Exception e) {
                ToastUtils.showWhenDebug("floatwindow meet exception");
            }
            floatWindow = null;
        }
    }

    /**
     * 是否有悬浮窗显示在屏幕上。
     *
     * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
     */
    public static boolean isWindowShowing() {
        // This only checks that the view object exists, so a ball hidden by dismissFloatWindow
        // still counts as showing.
        return floatWindow != null;
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context 上下文
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    private static WindowManager getWindowManager(Context context) {
        // The manager from the first context passed is cached and used for every later call,
        // whatever context those calls pass, until reset clears it.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    /**
     * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
     *
     * @param context 可传入应用程序上下文。
     * @return ActivityManager的实例。
     */
    private static ActivityManager getActivityManager(Context context) {
        if (mActivityManager == null) {
            mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return mActivityManager;
    }

    public static void reset() {
        // Only the cached window manager is cleared. The ball and its parameters stay, so the next
        // getWindowManager call fetches a manager from whatever context it is given.
        mWindowManager = null;
    }

}

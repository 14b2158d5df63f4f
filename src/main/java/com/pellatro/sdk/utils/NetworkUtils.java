/*
 * Answers connectivity questions from ConnectivityManager's active network info through a static
 * context, so init has to be called before any method that reads sContext. isDomainAvailable
 * instead probes a host by running the system ping command.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类，使用前需调用init()进行初始化
 */

public class NetworkUtils {
    /**
     * Shared by every query below; it stays null until init assigns it.
     */
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * 是否为wap接入点
     */
    private static boolean isCmwapType() {
        // True only when the active network's extra info names the cmwap, 3gwap or uniwap access
        // point, ignoring case.
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) sContext
                .getSystemService(sContext.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null)
            return false;
        String ex = info.getExtraInfo();
        if (ex == null)
            return false;
        if ("cmwap".equalsIgnoreCase(ex) || "3gwap".equalsIgnoreCase(ex)
                || "uniwap".equalsIgnoreCase(ex)) {
            result = true;
        }
        return result;
    }

    public static String getNetworkTypeName() {
        ConnectivityManager cm = (ConnectivityManager) sContext
                .getSystemService(sContext.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null here, unlike the boolean checks, which give false.
        if (info == null)
            return null;
        String ex = info.getExtraInfo();
        // Prefers the extra info with double quotes removed, so "\"home\"" becomes home. Otherwise
        // it falls back to the type name, such as WIFI or MOBILE.
        if (ex != null && ex.length() > 0) {
            return ex.replace("\"", "");
        }
        return info.getTypeName().replace("\"", "");
    }

    /**
     * 检查网络连接是否可用
     */
    public static boolean isNetworkConnected() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) sContext
                    .getSystemService(sContext.CONNECTIVITY_SERVICE);
            NetworkInfo mConnectivityInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mConnectivityInfo != null) {
                // A connection that is still being set up also counts as connected. No active
                // network, or any exception, gives false.
                return mConnectivityInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * 检查当前是否为WiFi网络
     */
    public static boolean isWifiNetWork() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) sContext
                .getSystemService(sContext.CONNECTIVITY_SERVICE);
        NetworkInfo mwifiInfo = mConnectivityManager.getActiveNetworkInfo();
        // Only an active Wi-Fi network gives true; mobile, other types and no network all give
        // false.
        if (mwifiInfo != null) {
            if (mwifiInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else if (mwifiInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return false;
            }
        }
        return false;
    }

    /**
     * 是否可以联通域名
     */
    public static boolean isDomainAvailable(String url) {
        boolean result = false;
        Process process = null;
        try {
            // Sends one ping packet with a one-second deadline and blocks until the process exits.
            // Exit status 0 means a reply arrived.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "1", url});
            int status = process.waitFor();
            if (status == 0) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        } finally {
            // The process is destroyed on every path, so no ping child is left running.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

}

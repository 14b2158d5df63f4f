/*
 * Base plugin type with default behaviour, so a subclass overrides only what it supports. The
 * lifecycle hooks do nothing. login, logout, register and checkOrderStatus only write a debug log
 * line that includes the plugin's toString. getName, getVersion and getDescription return empty
 * strings.
 */
package com.pellatro.sdk.common;

import android.content.Context;

import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * @Filename : IPlugin
 * @Description : 插件接口
 */
public class IPlugin {
    public void onCreate(Context context, Map<String, String> configs) {

    }

    public void onDestroy() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStart() {

    }

    public void onRestart() {

    }

    public void login(Map<String, String> extension) {
        Logger.d(this + " plugin use login");
    }

    public void logout() {
        Logger.d(this + " plugin use logout");
    }

    public void register(Map<String, String> extension) {
        Logger.d(this + " plugin use register");
    }

    public void checkOrderStatus(Map<String, String> extension) {
        Logger.d(this + " plugin use checkOrderStatus ");
    }

    /**
     * Subclasses that don't override these report an empty name, version and description.
     */
    public String getName() {
        return "";
    }

    public String getVersion() {
        return "";
    }

    public String getDescription() {
        return "";
    }
}

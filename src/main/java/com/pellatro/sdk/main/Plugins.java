/*
 * Lazily created singleton holding one IPlugin. It starts as a plain new IPlugin, and no code here
 * replaces it.
 */
package com.pellatro.sdk.main;

import com.pellatro.sdk.common.IPlugin;

/**
 * 插件管理：没有插件时是空实现的 IPlugin。
 */
public class Plugins {

    private static Plugins sInstance;
    private IPlugin mPlugin = new IPlugin();

    public static Plugins getInstance() {
        // Created on first use; every later call returns the same instance and therefore the same
        // plugin.
        if (sInstance == null) {
            sInstance = new Plugins();
        }
        return sInstance;
    }

    public IPlugin getPlugin() {
        return mPlugin;
    }
}

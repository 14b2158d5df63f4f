/*
 * Declares a single no-argument checkEnd callback that returns nothing.
 */
package com.pellatro.sdk.utils;

// 初始化回调
public interface initCallback {
    public void checkEnd();
}

/*
 * Declares a callback with only an argument-free success notification, and no failure method.
 */
package com.pellatro.sdk.common.callback;

public interface IQdLogoutCallback {
    void success();
}

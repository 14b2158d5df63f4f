/*
 * Declares a callback with two outcomes, success or fail, each carrying a message string.
 */
package com.pellatro.sdk.common.callback;

public interface IQdBindPhoneCallback {
    void success(String mess);
    void fail(String mess);
}

/*
 * Declares a callback with an argument-free success and a failure that carries a message.
 */
package com.pellatro.sdk.common.callback;

public interface IQdPayCallback {
    void success();
    void fail(String mess);
}

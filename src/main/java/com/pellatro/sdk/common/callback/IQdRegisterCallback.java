/*
 * Declares a callback offering one argument-free success method and nothing for failure.
 */
package com.pellatro.sdk.common.callback;

public interface IQdRegisterCallback {
    void success();
}

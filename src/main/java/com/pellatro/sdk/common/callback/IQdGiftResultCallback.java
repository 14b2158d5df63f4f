/*
 * Declares a single-method callback that reports its outcome as a boolean.
 */
package com.pellatro.sdk.common.callback;

public interface IQdGiftResultCallback {
    void OnResult(boolean result);
}

/*
 * Declares a callback with one argument-free method, dialogFinish, and no result values.
 */
package com.pellatro.sdk.common.callback;

public interface IQdTipDialogCallback {
    void dialogFinish();
}

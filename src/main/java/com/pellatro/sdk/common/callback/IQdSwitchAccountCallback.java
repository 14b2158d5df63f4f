/*
 * Declares a callback with one argument-free method, doSwitchAccount, and no result values.
 */
package com.pellatro.sdk.common.callback;

public interface IQdSwitchAccountCallback {
    void doSwitchAccount();
}

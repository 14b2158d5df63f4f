package com.pellatro.sdk.common.callback;

/**
 * Callback for a face switch; on success it hands back the user id, token and a visible_sdk flag.
 */
public interface IQdFaceSwitchCallback {
    void success(String userId, String userToken, int visible_sdk);
    void fail(String error);
}

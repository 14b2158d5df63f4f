package com.pellatro.sdk.common.callback;

/**
 * Callback for a face switch; on success it hands back the face status, the button status and num.
 */
public interface IQdFaceSwitchCallback {
    void success(String faceStatus, String btnStatus, int num);
    void fail(String error);
}

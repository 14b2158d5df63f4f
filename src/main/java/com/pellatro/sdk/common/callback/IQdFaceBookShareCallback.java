package com.pellatro.sdk.common.callback;

/**
 * Callback for a Facebook share; exactly one of the three methods reports the outcome.
 */
public interface IQdFaceBookShareCallback {
    /**
     * 分享成功
     */
    void success();

    /**
     * 分享失败
     * @param errorMessage
     */
    void fail(String errorMessage);

    /**
     * 分享取消
     */
    void cancle();
}

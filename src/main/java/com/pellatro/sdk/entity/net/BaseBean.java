package com.pellatro.sdk.entity.net;

import com.pellatro.sdk.config.SdkConfig;

import org.json.JSONObject;

/**
 * Common reply of the account service: {"code":"0","message":…,"data":{…}}; code "0" is success.
 * It extends JSONObject because the requests receive their parsed bean as a JSONObject.
 */
public class BaseBean<T> extends JSONObject {
    /**
     * Text compared as "0", not a number.
     */
    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void updateCsrfToken(String csrfToken) {
        // Stored in SdkConfig for the whole process, not in this bean.
        SdkConfig.setCsrfToken(csrfToken);
    }
}

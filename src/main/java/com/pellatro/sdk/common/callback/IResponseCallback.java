/*
 * Declares a callback bound to a JSONObject subtype, with success, fail and raw-body string
 * methods.
 */
package com.pellatro.sdk.common.callback;

import org.json.JSONObject;

public interface IResponseCallback<T extends JSONObject> {
    void success(T result);
    void fail(T result);
    void body(String result);
}

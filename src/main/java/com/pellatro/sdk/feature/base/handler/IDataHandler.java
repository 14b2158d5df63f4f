/*
 * Contract for handlers that send a request built from a parameter map and later resolve the typed
 * reply event T.
 */
package com.pellatro.sdk.feature.base.handler;

import java.util.Map;

public interface IDataHandler<T> {

    void obtainData(Map<String,String> map,Class clazz);

    void obtainData(Map<String, String> map);

    void resolveData(T t);
}

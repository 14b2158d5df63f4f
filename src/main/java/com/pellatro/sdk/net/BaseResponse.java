/*
 * Maps a raw HTTP body to an instance of the class given at construction by reading the whole body
 * as text and parsing it with Gson.
 */
package com.pellatro.sdk.net;

import com.google.gson.Gson;

import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class BaseResponse<J extends ResponseBody, T> implements Function<J, T>  {
    Class<T> tClass;

    public BaseResponse(Class<T> tClass){
        this.tClass = tClass;
    }

    @Override
    public T apply(J t) throws Exception {
        String responseBody = t.string();
        return new Gson().fromJson(responseBody, tClass);
    }
}

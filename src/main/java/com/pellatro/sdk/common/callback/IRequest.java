package com.pellatro.sdk.common.callback;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * API请求接口：
 */
public interface IRequest {

    /**
     * The path is sent with encoded = true, so callers must pass a relative path such as
     * HttpConfig.PELLATRO_INIT without escaping the slashes. The query map goes into the URL and
     * the field map into the form body.
     */
    @FormUrlEncoded
    @POST("{url}")
    Observable<ResponseBody> postJSONResult(@Path(value = "url", encoded = true) String url,
                                        @QueryMap Map<String, String> queryParam,
                                        @FieldMap Map<String, String> formField);
}

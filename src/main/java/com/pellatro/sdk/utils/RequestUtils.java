/*
 * Signs parameter maps and runs requests through Retrofit with RxJava. The request object supplies
 * the Observable and maps the raw result, and a BaseResponse maps it again. The work runs on the
 * io scheduler and the result is delivered back to the request on the Android main thread.
 */
package com.pellatro.sdk.utils;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.TipMessConfig;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.net.BaseResponse;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RequestUtils {

    private static final String TAG = "RequestUtils";

    /**
     * Sorts the keys in String order, joins them as key=value with '&', appends loginKey directly
     * after the last value and digests the whole string. For example, {b=2, a=1} with key K gives
     * "a=1&b=2K". A null value appears as "null", and the map needs at least one entry.
     */
    public static String buildSign(Map<String, String> params, String loginKey) {
        if (params == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        Object[] key = params.keySet().toArray();
        Arrays.sort(key);
        for (int i = 0; i < key.length - 1; i++) {
            sb.append(key[i].toString()).append("=").append(params.get(key[i].toString())).append("&");
        }
        sb.append(key[key.length - 1].toString()).append("=").append(params.get(key[key.length - 1].toString())).append(loginKey);
        return Md5Utils.md5Digest(sb.toString());
    }

    /**
     * 发送网络请求
     */
    public static void sendRequest(BaseRequest baseRequest, Class baseResponse) {
        // Only this overload sets holdBeanClass; the three-argument form leaves it unchanged.
        baseRequest.holdBeanClass = baseResponse;

        sendRequest(baseRequest, baseResponse, HttpConfig.PELLATRO_DOMAIN);
    }


    /**
     * 发送网络请求
     */
    public static void sendRequest(BaseRequest baseRequest, Class baseResponse, String baseUrl) {
        // When offline, a toast is shown and baseRequest is never subscribed, so none of its
        // callbacks run.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show(TipMessConfig.PELLATRO_NETWORK_ERROR);
            return;
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        // baseRequest is both the first map Function and the final Observer, and a BaseResponse
        // built from the response class does the second map.
        baseRequest.getObservable(retrofit)
                .map(baseRequest)
                .map(new BaseResponse<>(baseResponse))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseRequest);
    }
}

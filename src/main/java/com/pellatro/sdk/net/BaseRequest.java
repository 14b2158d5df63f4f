/*
 * Serves as the base for API requests: a subclass names its endpoint in getURLAction and its
 * parameters in getURLParam, and getObservable turns them into a POST through a Retrofit-created
 * IRequest. The same object also acts as the RxJava Observer of the parsed JSON and as a mapping
 * function over the raw body. By default these callbacks only log.
 */
package com.pellatro.sdk.net;

import android.util.Log;

import com.pellatro.sdk.common.callback.IRequest;
import com.pellatro.sdk.common.callback.IResponseCallback;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Retrofit;

public abstract class BaseRequest<J extends ResponseBody, T extends ResponseBody> implements Observer<JSONObject>, Function<J, T> {
    private String TAG = BaseRequest.class.getSimpleName();

    public Class holdBeanClass;
    public Map<String, String> extraParams = new HashMap<>();

    protected IResponseCallback listener;
    protected abstract String getURLAction();
    /**
     * Returns null by default, which getObservable logs as empty params; overriding this is the
     * only way params reach getObservable.
     */
    public Map<String, String> getURLParam() { return null; }

    /**
     * Replaces the map reference rather than merging into the existing map.
     */
    protected void addExtraParams(Map<String, String> _params) { extraParams = _params; }
    protected void setListener(IResponseCallback _callback) { listener = _callback; }

    private int retryCount = 1;

    public Observable getObservable(Retrofit retrofit) {
        IRequest iRequest = retrofit.create(IRequest.class);
        Map<String, String> paras = getURLParam();

        // Null or empty params are only logged; the request is still built and returned with them.
        if (paras == null || paras.isEmpty()) {
            Logger.e("request params is empty !!!!!!!! url = " + getURLAction());
            QdJvLog.error(TAG, "request params is empty !!!!!!!! url = " + getURLAction());
        }

        return iRequest.postJSONResult(getURLAction(), paras, paras);
    }

    /**
     * The Disposable is not kept, so this class has no handle to cancel the request.
     */
    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(JSONObject result) {
        Logger.d("gson解析后的数据 url = " + getURLAction() + ",result = " + result.toString());
        QdJvLog.debug(TAG, "gson解析后的数据 url = " + getURLAction() + ",result = " + result.toString());
    }

    /**
     * Reports the failure through a log and a debug toast; listener is not called here.
     */
    @Override
    public void onError(Throwable e) {
        Logger.e("请求失败 url = " + getURLAction() + ",reason = " + e.getMessage());
        ToastUtils.showWhenDebug("请求" + getURLAction() + "失败，reason=" + e.getMessage());
    }

    @Override
    public void onComplete() {
        Logger.d("请求成功 url = " + getURLAction());
        QdJvLog.error(TAG, "请求成功 url = " + getURLAction());
    }

    /**
     * An OkHttp ResponseBody can be read only once. After string() consumes it, a new body with
     * the same content type and text is returned so the next stage can read it.
     */
    @Override
    public ResponseBody apply(ResponseBody t) throws Exception {
        String responseBody = t.string();
        Logger.d("后台返回的原始数据 responseBody = " + responseBody);
        Log.e("cbl", "后台返回的原始数据 responseBody = " + responseBody);
        return ResponseBody.create(t.contentType(), responseBody);
    }
}

/*
 * Sends a signed purchase request and hands a successful result to the payment flow by posting a
 * PayDataHandler.CallbackEventWrap on the default EventBus; other codes show the server message.
 * apply receives the raw ResponseBody, logs its text and returns a rebuilt body carrying the same
 * content.
 */
package com.pellatro.sdk.net.bl;

import android.util.Log;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class Purchase extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        PurchaseBean bean = (PurchaseBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new PayDataHandler.CallbackEventWrap(bean));
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_PURCHASE;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.putAll(extraParams);
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception
    {
        // string() consumes the body stream, so the body cannot be read a second time; the text is
        // kept in s for logging and rebuilding.
        String s = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + s);
        Log.e("cbl", "后台返回的原始数据 responseBody = " + s);
        // A new body with the same content type is built from the saved text so the next stage
        // still receives readable data.
        responseBody = ResponseBody.create(responseBody.contentType(), s);
        return responseBody;
    }
}

/*
 * Reports data to the server. On a normal status code it marks the SDK initialized by setting the
 * static QdSdkManager.isInit flag and calling success on the init callback held by
 * CallbackManager. On any other code only a debug toast is shown, so neither of those happens. The
 * request map is the common base parameters plus extraParams, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ReportDataBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ReportData extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        ReportDataBean bean = (ReportDataBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            //上报成功，初始化成功
            QdSdkManager.isInit = true;
            // getInitCallback() is dereferenced directly, so an init callback must be registered
            // before this response arrives.
            CallbackManager.getInstance().getInitCallback().success();
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_REPORTDATA;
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
        // Reading the body drains it; the text is logged and a fresh body of the same content type
        // is built from it and returned.
        String s = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + s);
        responseBody = ResponseBody.create(responseBody.contentType(), s);
        return responseBody;
    }
}

/*
 * Sends a signed password-reset request. On a normal code the bean is wrapped in a
 * SupportResetPassViewHandler.ResetPassEventWrap and posted on the default EventBus; otherwise the
 * server message is toasted. The parameter map is the common base parameters overlaid with
 * extraParams, then signed with the login key. apply logs the raw response text and returns a
 * rebuilt body.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.feature.base.handler.SupportResetPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class ResetPass extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        ResetPassBean bean = (ResetPassBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new SupportResetPassViewHandler.ResetPassEventWrap(bean));
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
            // The server message goes through ToastUtils.show, while the status-code notice above
            // goes through showWhenDebug.
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_RESET_PASS;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.putAll(extraParams);
        // Entries from extraParams are already in dataMap here, so the sign covers them along with
        // the base parameters.
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception
    {
        String s = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + s);
        responseBody = ResponseBody.create(responseBody.contentType(), s);
        return responseBody;
    }
}

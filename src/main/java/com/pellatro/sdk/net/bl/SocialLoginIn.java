/*
 * Sends a signed social-login request built from the common base parameters and extraParams. A
 * normal code posts a MainViewHandler.SocialLoginEventWrap with the bean on the default EventBus;
 * any other code shows a debug notice and a toast with the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SocialLoginIn extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        // The cast assumes the response was parsed into a SocialLoginInBean; any other type throws
        // ClassCastException here.
        SocialLoginInBean bean = (SocialLoginInBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new MainViewHandler.SocialLoginEventWrap(bean));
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
        return HttpConfig.PELLATRO_SOCIAL_LOGIN;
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
}

/*
 * Builds and sends a signed phone registration request. A response whose code equals the normal
 * status code is wrapped and posted on the default EventBus for PhoneRegisterViewHandler; any
 * other code shows the server message as a toast.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PhoneRegister extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        PhoneRegisterBean bean = (PhoneRegisterBean) object;
        // equals is called on getCode(), so the parsed bean must carry a non-null code.
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new PhoneRegisterViewHandler.PhoneRegisterEventWrap(bean));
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
        return HttpConfig.PELLATRO_PHONE_REGISTER;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.putAll(extraParams);
        // The sign covers every entry put so far, so "sign" itself is added afterwards and is not
        // part of the signed data.
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }
}

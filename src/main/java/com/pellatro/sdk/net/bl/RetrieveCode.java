/*
 * Requests an SMS code through a signed request of base parameters plus extraParams. A normal
 * response is posted on the default EventBus as a PhoneRegisterViewHandler.PhoneRegisterEventWrap,
 * the same event type PhoneRegister posts, so subscribers to that event receive both results.
 * Other codes show the server message.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.feature.base.handler.PhoneRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

//这里是和注册的验证码重复
public class RetrieveCode extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        RetrieveCodeBean bean = (RetrieveCodeBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            // The RetrieveCodeBean is passed to the same wrapper PhoneRegister builds from a
            // PhoneRegisterBean, so a handler of this event can receive either bean.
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
        return HttpConfig.PELLATRO_SEND_SMS;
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

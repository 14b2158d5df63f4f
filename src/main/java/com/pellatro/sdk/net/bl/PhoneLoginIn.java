/*
 * Sends a signed phone-login request and routes the server's answer. getURLParam merges the common
 * base parameters with extraParams and signs the merged map with the login key. onNext then does
 * one of two things. On the normal code it posts the parsed bean on the default EventBus for
 * PhoneLoginViewHandler. On any other code it reports the message, and the auto flag chooses
 * between reopening the login screen and showing a toast.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PhoneLoginIn extends BaseRequest
{

    /**
     * Set through setAuto before the request runs; when true, a failed login reopens the login UI
     * instead of only toasting the server message.
     */
    private boolean auto = false;

    @Override
    public void onNext(Object object)
    {
        PhoneLoginInBean bean = (PhoneLoginInBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new PhoneLoginViewHandler.PhoneLoginInEventWrap(bean));
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.showWhenDebug(bean.getMessage());
            if (auto)
            {
                //为了失败的话弹出登录界面
                QdSdkManager.getInstance().showLogin();
            }
            else
            {
                ToastUtils.show(bean.getMessage());
            }
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_PHONE_LOGIN_IN;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        // Common parameters go in first, so any key in extraParams with the same name overwrites
        // them.
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.putAll(extraParams);
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }

    public boolean isAuto()
    {
        return auto;
    }

    public void setAuto(boolean auto)
    {
        this.auto = auto;
    }
}

/*
 * Requests the bind-phone status and posts the parsed reply to BindPhoneHandler on the EventBus.
 * Unlike most requests in this package, the event is posted on both outcomes, so the handler sees
 * every reply. Parameters are the common set plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.feature.base.handler.BindPhoneHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BindPhone extends BaseRequest {

    @Override
    public void onNext(Object data) {
        BindPhoneBean bean = (BindPhoneBean) data;
        // The success and failure branches post the same event type, so whoever receives it has to
        // read the bean's code itself to tell the two apart.
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new BindPhoneHandler.BindPhoneEventWrap(bean));
        } else {
            // On failure the message is shown and the bind-phone handler reports the failure.
            ToastUtils.show(bean.getMessage());
            EventBus.getDefault().post(new BindPhoneHandler.BindPhoneEventWrap(bean));
        }
    }

    /**
     * 调用接口->获取绑定手机状态
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // Put last so the signature covers the common entries as well as the extras, with any
        // extra key taking precedence over a common key of the same name.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_BIND_PHONE_STATUS;
    }
}

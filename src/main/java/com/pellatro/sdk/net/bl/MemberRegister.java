/*
 * Sends the member registration request and posts a successful reply to MemberRegisterViewHandler
 * as a MemberRegisterEventWrap on the EventBus. Any other code shows a debug-only toast and then
 * the server message, and no event is posted. Parameters are the common set plus extras, signed
 * with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.feature.base.handler.MemberRegisterViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MemberRegister extends BaseRequest {

    @Override
    public void onNext(Object data) {
        MemberRegisterBean bean = (MemberRegisterBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // Only a reply with the normal status code reaches the handler; on failure the screen
            // gets no event and must rely on the toast.
            EventBus.getDefault().post(new MemberRegisterViewHandler.MemberRegisterEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->注册接口
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The signature covers every common and extra entry, and when a key appears in both, the
        // extra value is the one covered.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_MEMBER_REGISTER;
    }
}

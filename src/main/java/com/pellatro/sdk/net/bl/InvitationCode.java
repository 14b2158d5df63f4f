/*
 * Fetches the invitation code and always posts the reply to InvitationHandler as an
 * InvitationCodeEventWrap. No toast is shown on either branch, so showing any failure to the user
 * is left to the handler. Parameters are the common set plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.InvitationCodeBean;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InvitationCode extends BaseRequest {

    @Override
    public void onNext(Object data) {
        InvitationCodeBean bean = (InvitationCodeBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // Both branches post the same event, so the status check changes nothing here; the
            // handler has to read the code itself.
            EventBus.getDefault().post(new InvitationHandler.InvitationCodeEventWrap(bean));
        } else {
            EventBus.getDefault().post(new InvitationHandler.InvitationCodeEventWrap(bean));
        }
    }

    /**
     * 调用接口->获取邀请码
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The signature is taken over the merged map before "sign" is added, so that key is never
        // part of its own input.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_INVITATION_CODE;
    }
}

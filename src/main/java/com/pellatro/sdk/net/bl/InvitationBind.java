/*
 * Binds an invitation code and posts the reply to InvitationHandler as an InvitationBindEventWrap
 * on both outcomes. On failure, the server message is also shown as a toast before the event is
 * posted. Parameters are the common set plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.InvitationBindBean;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InvitationBind extends BaseRequest {

    @Override
    public void onNext(Object data) {
        InvitationBindBean bean = (InvitationBindBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // Because the same event goes out on success and on failure, the handler has to check
            // the bean's code to tell a completed bind from a rejected one.
            EventBus.getDefault().post(new InvitationHandler.InvitationBindEventWrap(bean));
        } else {
            // The toast comes before the post, so the user sees the message even though the
            // handler is notified as well.
            ToastUtils.show(bean.getMessage());
            EventBus.getDefault().post(new InvitationHandler.InvitationBindEventWrap(bean));
        }
    }

    /**
     * 调用接口->绑定邀请码
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // This is signed last, so extras, including any that replace a common key, are covered by
        // the signature.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_INVITATION_BIND;
    }
}

/*
 * Fetches invitation details and posts the reply to InvitationHandler as an
 * InvitationDetailEventWrap on both outcomes. A failing code also shows the server message as a
 * toast before the event is posted. Parameters are the common set plus extras, signed with the
 * login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.InvitationDetailBean;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InvitationDetail extends BaseRequest {

    @Override
    public void onNext(Object data) {
        InvitationDetailBean bean = (InvitationDetailBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // Success and failure produce the same event type, so the handler has to check the
            // bean's code before it relies on the detail fields.
            EventBus.getDefault().post(new InvitationHandler.InvitationDetailEventWrap(bean));
        } else {
            // This toast appears only on failure, and it is shown before the handler receives the
            // event.
            ToastUtils.show(bean.getMessage());
            EventBus.getDefault().post(new InvitationHandler.InvitationDetailEventWrap(bean));
        }
    }

    /**
     * 调用接口->获取邀请信息
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // Extras merged after the common set win when a key appears in both, and the value that
        // wins is the one that gets signed.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_INVITATION_DETAIL;
    }
}

/*
 * Sends a find-password request for the mail route and posts a successful reply to
 * PhoneFindPassViewHandler as a PhoneFindPassEventWrap. Any other code shows a debug-only toast
 * and then the server message. Parameters are the common set plus extras, signed with the login
 * key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FindPassByMail extends BaseRequest {

    @Override
    public void onNext(Object data) {
        FindPassByMailBean bean = (FindPassByMailBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // This posts the same wrapper type that the SMS request posts, so the handler reacts
            // to both routes in the same way.
            EventBus.getDefault().post(new PhoneFindPassViewHandler.PhoneFindPassEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->通过邮箱找回密码
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // Any extra entry that shares a key with a common entry has already replaced it by this
        // point, so the signature covers the value that is actually sent.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        // The mail and SMS requests use the same action and build their parameters the same way,
        // so whatever makes the two requests differ has to come from the extras the caller sets.
        return HttpConfig.PELLATRO_FIND_PASS;
    }
}

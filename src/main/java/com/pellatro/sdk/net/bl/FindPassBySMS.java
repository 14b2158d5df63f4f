/*
 * Sends a find-password request for the SMS route and posts a successful reply to
 * PhoneFindPassViewHandler as a PhoneFindPassEventWrap. Any other code shows a debug-only toast
 * and then the server message. Parameters are the common set plus extras, signed with the login
 * key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.handler.PhoneFindPassViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FindPassBySMS extends BaseRequest {

    @Override
    public void onNext(Object data) {
        FindPassBySMSBean bean = (FindPassBySMSBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // This uses the same event wrapper as the mail route, so the handler cannot tell from
            // the event type which route produced the reply.
            EventBus.getDefault().post(new PhoneFindPassViewHandler.PhoneFindPassEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->通过短信找回密码
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The sign is computed over all entries gathered so far, then stored under its own key, so
        // it does not cover itself.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        // This action is shared with the mail request; the only thing that can set this request
        // apart is the content of the extras.
        return HttpConfig.PELLATRO_FIND_PASS;
    }
}

/*
 * Sends the become-member request and routes its reply. A reply with the normal status code is
 * wrapped and posted on the default EventBus for SupportBeMemberViewHandler; any other code shows
 * a debug-only toast and then the server's message as a toast. Request parameters are the shared
 * common set plus the caller's extra values, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.feature.base.handler.SupportBeMemberViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BeMember extends BaseRequest {

    @Override
    public void onNext(Object data) {
        BeMemberBean bean = (BeMemberBean) data;
        // Success means an exact string match with the normal status code; every other code,
        // including a near match, takes the toast branch.
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SupportBeMemberViewHandler.SupportBeMemberEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->成为会员
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Extras go in after the common set, so an extra key that repeats a common key replaces
        // it, and the replacing value is the one sent and signed.
        params.putAll(extraParams);
        // The sign is computed over every entry gathered so far and only then stored under "sign",
        // so the signature never covers itself.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_BE_MEMBER;
    }
}

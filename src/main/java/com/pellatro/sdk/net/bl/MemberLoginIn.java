/*
 * Sends the member login request and posts a successful reply to MemberLoginViewHandler. How a
 * failure is handled depends on the auto flag: an automatic login falls back to opening the login
 * screen, while a manual one shows the server message. Parameters are the common set plus extras,
 * signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.MemberLoginInBean;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MemberLoginIn extends BaseRequest {

    /**
     * This has to be set through setAuto before the reply arrives, because onNext reads it when it
     * decides how to handle a failure; it defaults to false.
     */
    private boolean auto;

    @Override
    public void onNext(Object data) {
        MemberLoginInBean bean = (MemberLoginInBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new MemberLoginViewHandler.MemberLoginInEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            // On failure the message is always given as a debug-only toast, whichever branch
            // follows.
            ToastUtils.showWhenDebug(bean.getMessage());
            // A failed automatic login shows no user-facing message and opens the login screen
            // instead; a manual login stays on its screen and shows the message.
            if (auto) {
                QdSdkManager.getInstance().showLogin();
            } else {
                ToastUtils.show(bean.getMessage());
            }
        }
    }

    /**
     * 调用接口->会员登录
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The sign goes in last, so it covers both the common entries and the caller's extras.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_MEMBER_LOGIN_IN;
    }
}

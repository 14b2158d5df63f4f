/*
 * Sends the bind-mail request, logs the raw reply text, and routes the parsed reply. On the normal
 * status code the bean is posted on the EventBus as a BindMailEventWrap for
 * SupportBindMailViewHandler; otherwise the server message is toasted. Parameters are the common
 * set plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.feature.base.handler.SupportBindMailViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class BindMail extends BaseRequest {

    @Override
    public void onNext(Object data) {
        BindMailBean bean = (BindMailBean) data;
        // Only the normal status code reaches the handler; on any other code the screen gets no
        // event, only the toasts.
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            EventBus.getDefault().post(new SupportBindMailViewHandler.BindMailEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->绑定邮箱接口
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // Signing comes last so that both the common entries and any extra entries are covered by
        // the signature.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // An OkHttp body can be read only once, so its text is kept in a local and used for both
        // the log line and the rebuilt body.
        String ans = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + ans);
        // A fresh body with the same content type and the text already read lets later parsing
        // still see the whole reply.
        return ResponseBody.create(responseBody.contentType(), ans);
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_BIND_MAIL;
    }
}

/*
 * Sends the check-account request and delivers a successful reply to one of four screen handlers.
 * Which handler receives it is chosen by one-shot flags in TempInfo, which the calling screen has
 * to set before the reply arrives. A non-normal code shows the server message instead. The raw
 * reply text is logged before parsing.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.feature.base.handler.MemberFindPassViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportMemberViewHandler;
import com.pellatro.sdk.feature.base.handler.SupportPhoneViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class CheckAccount extends BaseRequest {

    @Override
    public void onNext(Object data) {
        CheckAccountBean bean = (CheckAccountBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The flags are tested in a fixed order, member first, then support phone, then
            // support member, and the first one that is set wins. For example, if both the member
            // and the support phone flags are set, only MemberFindPassViewHandler gets the event.
            if (TempInfo.isMemberCheckAccount) {
                EventBus.getDefault().post(new MemberFindPassViewHandler.CheckAccountEventWrap(bean));
                // Clearing the flag after posting makes it one-shot, so the next check with no
                // flag set falls through to the default handler.
                TempInfo.isMemberCheckAccount = false;
            } else if (TempInfo.isSupportPhoneCheckAccount) {
                EventBus.getDefault().post(new SupportPhoneViewHandler.CheckAccountEventWrap(bean));
                TempInfo.isSupportPhoneCheckAccount = false;
            } else if (TempInfo.isSupportMemberCheckAccount) {
                EventBus.getDefault().post(new SupportMemberViewHandler.CheckAccountEventWrap(bean));
                TempInfo.isSupportMemberCheckAccount = false;
            } else {
                // PhoneViewHandler is the default when no flag is set; no flag is touched on this
                // path.
                EventBus.getDefault().post(new PhoneViewHandler.CheckAccountEventWrap(bean));
            }
        } else {
            // On a non-normal code no flag is cleared, so a flag set for this request still
            // applies to the next successful reply.
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->校验账号接口
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception {
        // Because the body can be consumed only once, its text is read a single time and reused
        // for logging and for the rebuilt body.
        String ans = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + ans);
        // The replacement body carries the same content type and text, so parsing after this step
        // works as if the body had never been read.
        return ResponseBody.create(responseBody.contentType(), ans);
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_CHECK_ACCOUNT;
    }
}

/*
 * Runs the start-up request and, on a normal reply, copies the server's settings into SdkConfig
 * and the country-code ranking, then reports an "active" event. A non-normal code shows a
 * debug-only toast and the server message, and stores nothing. Its parameters are only the common
 * set plus the sign, with no extras.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.InitSdkBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InitSdk extends BaseRequest {

    private final static String TAG = "InitSdk";

    @Override
    public void onNext(JSONObject object) {
        InitSdkBean bean = (InitSdkBean) object;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The top country codes from the reply are used to re-rank the country-code list
            // before anything else is stored.
            CountryCodeUtils.refreshCountryCodesRank(bean.getData().getTop_country_code());
            bean.updateCsrfToken(bean.getData().getCsrftoken());
            // The float window is shown only when the status is exactly 1; for example, a status
            // of 0 or 2 both turn it off.
            SdkConfig.setShowFloatWindow(bean.getData().getFloatwin_status() == 1);
            SdkConfig.setThirdPartyLogin(bean.getData().getOther_login());
            SdkConfig.setPre_register_pid(bean.getData().getPre_register_pid());
            SdkConfig.setAndReviewUrl(bean.getData().getAnd_review_url());
            SdkConfig.setContact_us_url(bean.getData().getContact_us_url());
            SdkConfig.setAdjust_config(bean.getData().getAdjust_config());
            // Once every setting is stored, an activation report goes out with the single entry
            // "ac" = "active", which means it is sent only after a successful start-up reply.
            Map<String, String> params = new HashMap<>();
            params.put("ac", "active");
            RequestHelper.doPellatroReportData(params);
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        // Unlike the other requests here, no extras are merged, so the signature covers only the
        // common parameters.
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_INIT;
    }
}

/*
 * Reports role data with a signed request built from the common base parameters and extraParams.
 * The response only produces debug toasts, one for success and one for an abnormal code, and posts
 * no event. apply logs the raw body text and passes on a rebuilt copy.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.ReportRoleBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ReportRole extends BaseRequest
{

    @Override
    public void onNext(Object object)
    {
        ReportRoleBean bean = (ReportRoleBean) object;
        // Only the code is checked; no other field of the bean is used.
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            ToastUtils.showWhenDebug("角色上报成功");
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_REPORT_ROLE;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.putAll(extraParams);
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception
    {
        String s = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + s);
        // The original body was consumed by string(), so a new one is created from s with the same
        // content type for later readers.
        responseBody = ResponseBody.create(responseBody.contentType(), s);
        return responseBody;
    }
}

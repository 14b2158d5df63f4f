/*
 * Performs a visitor login. getURLParam builds its own parameters instead of using extraParams:
 * the common base parameters, login_type "0", and the user name and password of the locally stored
 * visitor account, or empty strings when none is stored, all signed with the login key. A normal
 * response is posted as an ExperienceViewHandler.ExperienceEventWrap on the default EventBus;
 * other codes toast the server message. apply logs and rebuilds the raw body.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.feature.base.handler.ExperienceViewHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VisitorLoginIn extends BaseRequest
{

    private static final String TAG = "VisitorLoginIn";

    @Override
    public void onNext(JSONObject jsonObject)
    {
        VisitorLoginBean bean = (VisitorLoginBean) jsonObject;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE))
        {
            EventBus.getDefault().post(new ExperienceViewHandler.ExperienceEventWrap(bean));
        }
        else
        {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    @Override
    protected String getURLAction()
    {
        return HttpConfig.PELLATRO_VISITOR_LOGIN;
    }

    @Override
    public Map<String, String> getURLParam()
    {
        Map<String, String> dataMap = new HashMap<>();
        dataMap.putAll(RequestParamsUtils.getBaseCommonParams());
        dataMap.put("login_type", "0");
        // A null result means there is no stored visitor account; both credential keys are still
        // sent, as empty strings, so the signed key set is the same either way.
        AccountBean accountBean = AccountUtils.getInstance().selectVisitorAccount();
        if (accountBean != null)
        {
            ToastUtils.showWhenDebug("本地存在账号");
            dataMap.put("plat_user_name", accountBean.getUserName());
            dataMap.put("password", accountBean.getUserPassword());
        }
        else
        {
            dataMap.put("plat_user_name", "");
            dataMap.put("password", "");
        }
        // The sign is computed after the credentials and login_type are added, so all of them are
        // covered by it.
        String sign = RequestUtils.buildSign(dataMap, SdkConfig.getgLoginKey());
        dataMap.put("sign", sign);
        return dataMap;
    }

    @Override
    public ResponseBody apply(ResponseBody responseBody) throws Exception
    {
        String s = responseBody.string();
        Logger.d("后台返回的原始数据 responseBody = " + s);
        responseBody = ResponseBody.create(responseBody.contentType(), s);
        return responseBody;
    }
}

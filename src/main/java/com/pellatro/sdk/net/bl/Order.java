/*
 * Places a purchase order and posts a successful reply to PayDataHandler as a PurchaseEventWrap on
 * the EventBus. Any other code shows a debug-only toast and then the server message, and no event
 * is posted. Parameters are the common set plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Order extends BaseRequest {

    @Override
    public void onNext(Object data) {
        OrderBean bean = (OrderBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The purchase flow continues only on the normal status code; on any other code the
            // handler receives nothing.
            EventBus.getDefault().post(new PayDataHandler.PurchaseEventWrap(bean));
        } else {
            ToastUtils.showWhenDebug("状态码异常");
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * 调用接口->订单接口
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The signature is computed after extras have replaced any common keys they share, then
        // stored under "sign".
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_ORDER;
    }
}

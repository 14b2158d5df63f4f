/*
 * Fetches the face-switch settings and reports them through the face-switch callback held by
 * CallbackManager, not through the EventBus. A normal code passes three values from the reply's
 * data to success; any other code passes the server message to fail. Parameters are the common set
 * plus extras, signed with the login key.
 */
package com.pellatro.sdk.net.bl;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.net.FaceSwitchBean;
import com.pellatro.sdk.net.BaseRequest;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class FaceSwitch extends BaseRequest {

    @Override
    public void onNext(Object data) {
        FaceSwitchBean bean = (FaceSwitchBean) data;
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            // The callback receives face_status, btn_status and num in that order, taken from the
            // same data object.
            CallbackManager.getInstance().getFaceSwitchCallback().success(bean.getData().getFace_status(), bean.getData().getBtn_status(), bean.getData().getNum());
        } else {
            // No toast is shown here; on failure, showing the message is left entirely to the
            // registered callback.
            CallbackManager.getInstance().getFaceSwitchCallback().fail(bean.getMessage());
        }
    }

    /**
     * 调用接口->FaceSwitch接口
     */
    @Override
    public Map<String, String> getURLParam() {
        Map<String, String> params = new HashMap<>();
        params.putAll(RequestParamsUtils.getBaseCommonParams());
        params.putAll(extraParams);
        // The signature covers both the common parameters and the extras, and is then added under
        // "sign".
        params.put("sign", RequestUtils.buildSign(params, SdkConfig.getgLoginKey()));
        return params;
    }

    @Override
    protected String getURLAction() {
        return HttpConfig.PELLATRO_FACEPICTURE_FACESWITCH;
    }
}

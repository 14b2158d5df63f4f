/*
 * Requests the current user's phone-binding status and passes the reply to the bind-phone
 * callback. obtainData builds the request from the static OnlineUserInfo fields and hands it to
 * RequestHelper. The reply arrives later as a BindPhoneEventWrap posted on the default EventBus.
 * resolveBindPhoneData receives it on the main thread, because the constructor registers the
 * instance as a subscriber.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BindPhoneBean;
import com.pellatro.sdk.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindPhoneHandler {

    private static final String TAG = BindPhoneHandler.class.getSimpleName();

    private static BindPhoneHandler sInstance;

    /**
     * Creates the instance lazily and registers it on creation, so replies reach
     * resolveBindPhoneData only after an instance has been built.
     */
    public static BindPhoneHandler getInstance(){
        if (sInstance==null){
            sInstance = new BindPhoneHandler();
        }
        return sInstance;
    }

    public BindPhoneHandler(){
        // EventBus rejects registering the same subscriber twice, so the isRegistered check keeps
        // construction from failing on that.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    public Context mContext;

    public static class BindPhoneEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public BindPhoneEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * The values are read from the static OnlineUserInfo fields, so they must be set before this
     * call. Nothing is returned; the outcome comes back through the event handled below.
     */
    public void obtainData() {
        Map map = new HashMap<>();
        map.put("plat_user_name", OnlineUserInfo.userName);
        map.put("uid", OnlineUserInfo.userId);
        map.put("login_type", OnlineUserInfo.loginType);
        RequestHelper.doPellatroBindPhoneCode(map);
    }

    /**
     * Casts the wrapped bean to BindPhoneBean, so whoever posts a BindPhoneEventWrap must wrap
     * that type. A code equal to HttpConfig.NORMAL_STATUS_CODE sends the data's bind_phone value
     * to success; any other code sends the server message to fail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveBindPhoneData(BindPhoneEventWrap eventWrap) {
        BindPhoneBean bean = (BindPhoneBean) eventWrap.getBaseBean();
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            BindPhoneBean.DetailData detailData = bean.getData();
            CallbackManager.getInstance().getBindPhoneCallback().success(detailData.getBind_phone());
        } else {
            CallbackManager.getInstance().getBindPhoneCallback().fail(bean.getMessage());
        }
    }



}

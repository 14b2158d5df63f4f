/*
 * Sends phone login and phone registration requests, and handles the login reply by storing a
 * PHONE account, possibly reporting a next-day login and calling the login-success callback. Only
 * the login reply has a subscriber in this class, PhoneLoginInEventWrap handled on the main
 * thread. The phone number, area code and password stored with the account come from TempInfo, so
 * they must be filled before the reply is processed. The singleton subscribes itself to the
 * default EventBus in its private constructor.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;
import android.util.Log;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.PhoneLoginInBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.main.QdSdkManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginViewHandler implements IDataHandler<PhoneLoginViewHandler.PhoneLoginInEventWrap> {
    private static final String TAG = "PhoneLoginViewHandler";
    private static PhoneLoginViewHandler sInstance;
    public Context mContext;

    public static PhoneLoginViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneLoginViewHandler();
        }
        return sInstance;
    }

    private PhoneLoginViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * isAuto is passed unchanged to RequestHelper; this class does not use it otherwise.
     */
    public void obtainData(Map<String, String> params, boolean isAuto) {
        RequestHelper.doPellatroPhoneLoginIn(params, isAuto);
    }

    @Override
    public void obtainData(Map<String, String> params) {
        // Same request as the boolean overload with isAuto fixed to false.
        RequestHelper.doPellatroPhoneLoginIn(params, false);
    }

    /**
     * Only the exact PhoneRegisterBean class token sends a registration request, and any other
     * class sends nothing.
     */
    @Override
    public void obtainData(Map<String, String> params, Class targetBeanClass) {
        //手机注册
        if (targetBeanClass == PhoneRegisterBean.class) {
            RequestHelper.doPellatroPhoneRegister(params);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(PhoneLoginInEventWrap pPhoneLoginInEvent) {
        // The record combines reply fields, the SdkConfig channel id and the phone number, area
        // code and password cached in TempInfo. The type is fixed to PHONE.
        PhoneLoginInBean.DetailData detailData = (PhoneLoginInBean.DetailData) pPhoneLoginInEvent.getBaseBean().getData();
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(detailData.getPlat_user_name());
        accountBean.setUserId(detailData.getUid());
        accountBean.setCreateTime(detailData.getCtime());
        accountBean.setGameId(detailData.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setPhoneNumber(TempInfo.tempPhoneNumber);
        accountBean.setPhoneAreaCode(TempInfo.tempAreaCode);
        accountBean.setLoginTime(detailData.getLogin_time());//后台返回的登录时间
        accountBean.setUserToken(detailData.getToken());
        accountBean.setUserPassword(TempInfo.phoneLoginPassword);//登录密码（缓存存储）
        accountBean.setAccountType(AccountBean.AccountType.PHONE.getType());
        //保存帐号信息至数据库
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            // Rows are keyed by user id, so a repeat login updates the existing row. A failed
            // insert only logs and shows a debug toast, and the login still completes.
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountBean)) {
                Log.e("cbl", "save success");
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                Log.e("cbl", "save fail");
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
        // A null result means no registration record is stored for this user id, and then no
        // report is made. Otherwise the string is parsed as epoch milliseconds.
        String registerTimeStr = AccountUtils.getInstance().selectRegisterAccount(accountBean.getUserId());
        if (registerTimeStr != null) {
            Long registerTime = Long.valueOf(registerTimeStr);
            Long loginTime = System.currentTimeMillis();
            if (loginTime > registerTime) {
                // The long division drops partial hours before conversion to float. For example,
                // 30 h 40 min gives 30 and is reported, while 49 h 5 min gives 49 and is not.
                float offSet = (loginTime - registerTime) / 1000L / 60L / 60L;
                if (offSet >= 24.0F && offSet <= 48.0F) {
                    ToastUtils.showWhenDebug("进行次日登录事件上报");
                    // This handler reports the event under the name "nextday_login".
                    QdSdkManager.getInstance().doEventTokenReport("nextday_login");
                }
            }
        }
        // Called after storage regardless of whether the save succeeded.
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    /**
     * Own wrapper type so only this handler receives phone login replies.
     */
    public static class PhoneLoginInEventWrap {
        private BaseBean baseBean;

        public PhoneLoginInEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        public BaseBean getBaseBean() {
            return baseBean;
        }
    }
}

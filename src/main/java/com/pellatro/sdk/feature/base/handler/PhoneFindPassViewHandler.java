/*
 * Requests a password reset by mail or by SMS and shows the matching success message when the
 * reply arrives. obtainData picks the request from a bean class token. The reply comes back as a
 * PhoneFindPassEventWrap and is handled on the main thread by resolveData. That method branches on
 * the runtime type of the wrapped bean. mContext must be set before a reply arrives, because both
 * branches read string resources through it.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.FindPassByMailBean;
import com.pellatro.sdk.entity.net.FindPassBySMSBean;
import com.pellatro.sdk.feature.base.view.PhoneFindPassView;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneFindPassViewHandler implements IDataHandler<PhoneFindPassViewHandler.PhoneFindPassEventWrap> {
    private static final String TAG = "PhoneFindPassViewHandler";
    private static PhoneFindPassViewHandler sInstance;
    public Context mContext;

    /**
     * Creates and EventBus-registers the single instance on the first call only.
     */
    public static PhoneFindPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneFindPassViewHandler();
        }
        return sInstance;
    }

    private PhoneFindPassViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Class tokens are compared by identity, so only the exact FindPassByMailBean or
     * FindPassBySMSBean classes send a request. Any other class, or null, sends nothing.
     */
    @Override
    public void obtainData(Map<String, String> params, Class targetBeanClass) {
        //目标类型为邮箱找回
        if (targetBeanClass == FindPassByMailBean.class) {
            RequestHelper.doPellatroFindPassByMail(params);
        }
        //目标类型为短信找回
        else if (targetBeanClass == FindPassBySMSBean.class) {
            RequestHelper.doPellatroFindPassBySMS(params);
        }
    }

    /**
     * Required by IDataHandler but sends no request; use the class-token overload.
     */
    @Override
    public void obtainData(Map<String, String> params) {
        //do nothing
    }

    /**
     * An SMS success also posts a PhoneFindPassView.PhoneFindPassCountTime event for subscribers
     * of that type. Mail success only shows a toast, and any other bean type is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(PhoneFindPassEventWrap pPhoneFindPassEvent) {
        BaseBean baseBean = pPhoneFindPassEvent.getBaseBean();
        if (baseBean instanceof FindPassBySMSBean) {
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_pass_found_by_sms_success));
            EventBus.getDefault().post(new PhoneFindPassView.PhoneFindPassCountTime());
        } else if (baseBean instanceof FindPassByMailBean) {
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_pass_found_by_mail_success));
        }
    }

    /**
     * Own wrapper type so EventBus routes recovery replies only here.
     */
    public static class PhoneFindPassEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public PhoneFindPassEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}

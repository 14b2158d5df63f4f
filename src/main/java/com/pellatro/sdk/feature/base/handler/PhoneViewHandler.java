/*
 * Chooses between the phone login and phone register screens. obtainData(params) asks the server
 * whether the account exists. resolveData, run on the main thread for each CheckAccountEventWrap,
 * opens the login view when the result is true and the register view otherwise. The class also
 * hands out area codes and reads or deletes saved phone accounts through AccountUtils.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Activity;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneViewHandler implements IDataHandler<PhoneViewHandler.CheckAccountEventWrap> {

    public static PhoneViewHandler sInstance;
    public Activity activity;

    //获取单例
    public static PhoneViewHandler getInstance() {
        if (sInstance == null) {
            // The constructor subscribes the new instance to EventBus once, so results are only
            // received after this first call.
            sInstance = new PhoneViewHandler();
        }
        return sInstance;
    }

    /**
     * 构造函数
     */
    private PhoneViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * The raw Map goes unchanged to the check-account request.
     */
    @Override
    public void obtainData(Map params) {
        //检查该账号是否注册
        RequestHelper.doPellatroCheckAccount(params);
    }

    /**
     * Does nothing here. This handler only supports the check-account request.
     */
    @Override
    public void obtainData(Map<String, String> params, Class clazz) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CheckAccountEventWrap eventWrap) {
        BaseBean baseBean = eventWrap.getBaseBean();
        // The cast expects the bean's data to be a CheckAccountBean.DetailData. Any other payload
        // throws ClassCastException on the main thread.
        CheckAccountBean.DetailData detailData = (CheckAccountBean.DetailData) baseBean.getData();
        QdJvLog.debug("cbl", "手机号注册与否:" + detailData.isResult());
        //判断是否注册,已注册界面跳转到手机登陆页面,否则跳转到注册界面
        if (detailData.isResult()) {
            ViewManager.getInstance().showPhoneLoginView();
        }else {
            ViewManager.getInstance().showPhoneRegisterView();
        }
    }




    /**
     * Returns the shared static list itself, not a copy, so a caller that changes it changes it
     * for every other reader of CountryCodeUtils.countryCodeBeans.
     */
    public List generateAreaCode(){
        return CountryCodeUtils.countryCodeBeans;
    }


    //查询本地保存的手机账号
    public List<AccountBean> getPhoneAccount() {
        // Returns the phone accounts saved locally. deletePhoneAccount removes an account by its
        // user id.
        return AccountUtils.getInstance().selectPhoneAccount();
    }

    //删除手机账号
    public void deletePhoneAccount(String userId){
        AccountUtils.getInstance().deleteAccount(userId);
    }


    public static class CheckAccountEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CheckAccountEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

}

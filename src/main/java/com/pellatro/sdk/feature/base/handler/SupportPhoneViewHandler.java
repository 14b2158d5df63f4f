/*
 * The phone version of the in-game registration check. obtainData(params) asks the server whether
 * the account exists. resolveData, run on the main thread, sends a registered account to the
 * bind-mail view when TempInfo.isSupportBindMail is set, and otherwise to the reset-password view.
 * An unregistered account gets a toast. The class also hands out area codes and reads or deletes
 * saved phone accounts.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.CheckAccountBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CountryCodeUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SupportPhoneViewHandler implements IDataHandler<SupportPhoneViewHandler.CheckAccountEventWrap> {

    public static SupportPhoneViewHandler sInstance;
    /**
     * Called context here, not mContext. The unregistered toast reads it, so it must be assigned
     * before a check result arrives.
     */
    public Context context;

    //获取单例
    public static SupportPhoneViewHandler getInstance() {
        // The first call creates the instance and subscribes it to EventBus.
        if (sInstance == null) {
            sInstance = new SupportPhoneViewHandler();
        }
        return sInstance;
    }

    /**
     * 构造函数
     */
    private SupportPhoneViewHandler() {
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
     * Does nothing here. This handler only sends the check-account request.
     */
    @Override
    public void obtainData(Map<String, String> params, Class clazz) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CheckAccountEventWrap eventWrap) {
        BaseBean baseBean = eventWrap.getBaseBean();
        // The cast expects a CheckAccountBean.DetailData. Any other payload throws
        // ClassCastException on the main thread.
        CheckAccountBean.DetailData detailData = (CheckAccountBean.DetailData) baseBean.getData();
        
        //判断是否注册,已注册跳转到绑定邮箱或找回密码界面，否则提示该账号未注册
        if (detailData.isResult()) {
        	//跳转到绑定邮箱界面/跳转到找回密码界面,如果开关打开的情况，先绑定邮箱,再找回密码
			if (TempInfo.isSupportBindMail) {
				ViewManager.getInstance().showSupportBindMailView();	
			}else {
				ViewManager.getInstance().showSupportResetPassView();
			}
		}else {
			//提示该账号未注册
			ToastUtils.show(context.getResources().getString(R.string.pellatro_account_unregistered));
		}
    }

    /**
     * Returns the shared static list, not a copy, so changes made by a caller are seen by every
     * other reader.
     */
    public List generateAreaCode(){
        return CountryCodeUtils.countryCodeBeans;
    }


    //查询本地保存的手机账号
    public List<AccountBean> getPhoneAccount() {
        // Returns the phone accounts saved locally. deletePhoneAccount removes one by its user id.
        return AccountUtils.getInstance().selectPhoneAccount();
    }

    //删除手机账号
    public void deletePhoneAccount(String userId){
        AccountUtils.getInstance().deleteAccount(userId);
    }


    /**
     * Separate from the identically named class in PhoneViewHandler. EventBus dispatches by exact
     * type, so the two handlers do not receive each other's results.
     */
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

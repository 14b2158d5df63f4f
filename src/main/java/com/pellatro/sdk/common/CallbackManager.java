/*
 * Keeps the SDK's result listeners (login, logout, pay, register, invitation, bind-phone, face,
 * gift, account switch, init) in one shared instance, created on the first getInstance call and
 * reused after that. Callers store listeners through the setters. The pellatro*Success/Fail
 * methods are called when an operation ends; they do any UI or stored-state work first and then
 * forward the outcome to the stored listener. Login and logout listeners must be set before their
 * result methods run. setContext must be called before a pay result is delivered, because the pay
 * methods pass the stored context to GooglePay.getInstance.
 */
package com.pellatro.sdk.common;

import android.content.Context;

import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdGiftResultCallback;
import com.pellatro.sdk.common.callback.IQdInitCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.common.callback.IQdLoginCallback;
import com.pellatro.sdk.common.callback.IQdLogoutCallback;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.common.callback.IQdRegisterCallback;
import com.pellatro.sdk.common.callback.IQdSwitchAccountCallback;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.feature.base.pay.GooglePay;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

/**
 * @Filename : CallbackManager
 * @Description : 回调管理器
 */
public class CallbackManager {
    /**
     * Set only by setContext and read only by the two pay result methods; it stays null until
     * setContext is called.
     */
    private Context mContext;

    private IQdRegisterCallback mRegisterCallback;
    private IQdLoginCallback mLoginCallback;
    /**
     * Logout and pay listeners are null-checked before use, so leaving them unset only skips the
     * notification.
     */
    private IQdLogoutCallback mLogoutCallback = null;
    private IQdPayCallback mPayCallback = null;
    private IQdInvitationCallback mInvitationCallback;
    private IQdBindPhoneCallback mBindPhoneCallback;
    private IQdFaceSwitchCallback mFaceSwitchCallback;
    private IQdGiftResultCallback mGiftResultCallback;
    private IQdSwitchAccountCallback mSwitchAccountCallback;
    private IQdInitCallback mInitCallback;

    /**
     * The shared instance that getInstance creates and returns; nothing in this class resets it.
     */
    private static CallbackManager callbackManager = null;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private CallbackManager() {
    }

    public static CallbackManager getInstance() {
        if (callbackManager == null) {
            callbackManager = new CallbackManager();
        }
        return callbackManager;
    }

    /**
     * Must be called before pellatroPaySuccess or pellatroPayFail, since both pass this context to
     * GooglePay.getInstance.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public void setRegisterCallback(IQdRegisterCallback mRegisterCallback) {
        this.mRegisterCallback = mRegisterCallback;
    }

    public IQdRegisterCallback getRegisterCallback() {
        return mRegisterCallback;
    }

    public void setLoginCallback(IQdLoginCallback mLoginCallback) {
        this.mLoginCallback = mLoginCallback;
    }

    public IQdLoginCallback getmLoginCallback() {
        return mLoginCallback;
    }

    public void setmLogoutCallback(IQdLogoutCallback callback) {
        this.mLogoutCallback = callback;
    }

    public IQdLogoutCallback getmLogoutCallback() {
        return mLogoutCallback;
    }

    public void setPayCallback(IQdPayCallback callback) {
        this.mPayCallback = callback;
    }

    public void pellatroLoginSuccess(AccountBean accountBean) {
        // Both SDK dialogs are closed before user info is stored and the listener is told.
        ViewManager.getInstance().dismissDialog();
        ViewManager.getInstance().dismissTipDialog();
        // User info is filled before the listener runs, so it is already updated when success is
        // called.
        OnlineUserInfo.fillUserInfo(accountBean);
        //第一次一键登录成功
        if (!accountBean.getAccountType().equals(AccountBean.AccountType.VISITOR.getType())
                && SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")) {
            // Runs only when the account type is not the visitor type and the stored
            // ONE_CLICK_LOGIN value is still "DEFAULT". For example, the first non-visitor login
            // changes "DEFAULT" to "true", and every later login sees "true" and skips this step.
            // Visitor logins never change the value.
            SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN, "true");
        }
        // Called without a null check, so setLoginCallback must have stored a listener before a
        // login succeeds.
        mLoginCallback.success(accountBean);
    }

    public void pellatroLogoutSuccess() {
        if (mLogoutCallback != null) {
            mLogoutCallback.success();
        }
    }

    public void pellatroPaySuccess() {
        // The GooglePay dialog is dismissed even when no pay listener is set; only the
        // notification depends on mPayCallback.
        GooglePay.getInstance(mContext).dimissDialog();
        if (mPayCallback != null) {
            mPayCallback.success();
        }
    }

    public void pellatroPayFail(String message) {
        // Same order as the success path: dismiss the dialog first, then pass the failure message
        // on if a listener is set.
        GooglePay.getInstance(mContext).dimissDialog();
        if (mPayCallback != null) {
            mPayCallback.fail(message);
        }
    }

    public void setInvitationCallback(IQdInvitationCallback invitationCallback) {
        this.mInvitationCallback = invitationCallback;
    }

    public IQdInvitationCallback getInvitationCallback() {
        return mInvitationCallback;
    }

    public void setBindPhoneCallback(IQdBindPhoneCallback mBindPhoneCallback) {
        this.mBindPhoneCallback = mBindPhoneCallback;
    }

    public IQdBindPhoneCallback getBindPhoneCallback() {
        return mBindPhoneCallback;
    }

    public void setFaceSwitchCallback(IQdFaceSwitchCallback callback) {
        this.mFaceSwitchCallback = callback;
    }

    public IQdFaceSwitchCallback getFaceSwitchCallback() {
        return mFaceSwitchCallback;
    }

    public void setGiftResultCallback(IQdGiftResultCallback mGiftResultCallback) {
        this.mGiftResultCallback = mGiftResultCallback;
    }

    public IQdGiftResultCallback getGiftResultCallback() {
        return mGiftResultCallback;
    }

    public void setSwitchAccountCallback(IQdSwitchAccountCallback mSwitchAccountCallback) {
        this.mSwitchAccountCallback = mSwitchAccountCallback;
    }

    public IQdSwitchAccountCallback getSwitchAccountCallback() {
        return mSwitchAccountCallback;
    }

    public void setInitCallback(IQdInitCallback mInitCallback) {
        this.mInitCallback = mInitCallback;
    }

    public IQdInitCallback getInitCallback() {
        return mInitCallback;
    }
}

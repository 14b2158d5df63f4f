/*
 * Public entry point for the host game. Almost every method forwards its arguments unchanged to
 * the shared QdSdkManager instance. A few methods first store a listener in CallbackManager and
 * then start the operation. setSwitchAccountCallback and setRegisterCallback go only to
 * CallbackManager. The lifecycle methods at the end pass the host activity's events through, so
 * the game must call them from the matching activity callbacks. The shared instance is created on
 * the first getInstance call and reused after that.
 */
package com.pellatro.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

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
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.base.handler.BindPhoneHandler;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.main.QdSdkManager;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * @Filename : SdkManager
 * @Description : sdk管理类
 */
public class SdkManager {
    /**
     * sdk管理类对象
     */
    private static SdkManager sdkManager;

    /**
     * 获取SdkManager单例对象
     */
    public static SdkManager getInstance() {
        // getInstance only ever builds a plain SdkManager; an instance made through the protected
        // constructor by a subclass is not stored here.
        if (sdkManager == null) {
            sdkManager = new SdkManager();
        }
        return sdkManager;
    }

    /**
     * Protected rather than private, so subclasses can be created, but getInstance never returns
     * them.
     */
    protected SdkManager() {
    }

    /**
     * 初始化sdk
     *
     * @param debug        是否开启debug模式
     * @param appID        分配的appId
     * @param appKey       分配的appKey
     * @param gameName     游戏名称
     * @param channelID    渠道号
     * @param callback
     */
    public void init(boolean debug, Activity activity, String appID, String appKey,String gameName,String channelID, IQdInitCallback callback) {
        // Activity-based overload; the flag comes before the activity here, while the Context
        // overload below takes the context first.
        QdSdkManager.getInstance().init(debug,activity, appID, appKey, gameName,channelID, callback);
    }

    /**
     * 初始化sdk
     *
     * @param context      上下文
     * @param debug        是否开启debug模式
     * @param appID        分配的appId
     * @param appKey       分配的appKey
     * @param gameName     游戏名称
     * @param channelID    渠道号
     * @param callback
     */
    public void init(Context context , boolean debug, String appID, String appKey,String gameName,String channelID, IQdInitCallback callback) {
        // Context-based overload; it forwards the same app, game and channel arguments together
        // with the init listener.
        QdSdkManager.getInstance().init(context, debug, appID, appKey, gameName,channelID, callback);
    }

    /**
     * 设置登录和退出回调
     * @param loginCallback
     * @param logoutCallback
     */
    public void setCallback(IQdLoginCallback loginCallback, IQdLogoutCallback logoutCallback){
        // Login and logout listeners are always set together; passing null for one replaces it
        // along with the other.
        QdSdkManager.getInstance().setCallback(loginCallback,logoutCallback);
    }

    /**
     * 设置邀请码回调
     * @param invitationCallback 回调接口
     */
    public void setInvitationCallback(IQdInvitationCallback invitationCallback) {
        QdSdkManager.getInstance().setInvitationCallback(invitationCallback);
    }

    /**
     * 登录
     */
    public void login() {
        QdSdkManager.getInstance().login();
    }

    /**
     * 支付
     * @param payInfoBean
     * @param payCallback
     */
    public void pay(PayInfoBean payInfoBean, IQdPayCallback payCallback) {
        // The pay listener goes straight to QdSdkManager and is not stored in CallbackManager
        // here, unlike the gift and face listeners.
        QdSdkManager.getInstance().pay(payInfoBean,payCallback);
    }

    /**
     * 角色信息上报
     * @param roleInfoBean
     */
     public void reportRoleInfo(RoleInfoBean roleInfoBean){
         QdSdkManager.getInstance().reportRoleInfo(roleInfoBean);
     }

    /**
     * 登出
    *作用：如果在登入成功后需要切换账号，则先调用此接口，然后callbak里面重新开始login()流程
    */
    public void logout() {
        QdSdkManager.getInstance().logout();
    }

    /**
     * 切换语言
     * @param languages
     */
    public void switchLanguage(Languages languages) {
        QdSdkManager.getInstance().switchLanguage(languages);
    }
    //切换账号
    public void switchAccount() {
        QdSdkManager.getInstance().switchAccount();
    }
    //邀请码
    public void getInvitation(InvitationBaseBean baseBean) {
        QdSdkManager.getInstance().getInvitation(baseBean);
    }

    /**
     * 获取绑定手机号状态
     */
    public void getBindPhoneStatus(IQdBindPhoneCallback bindPhoneCallback) {
        // The listener is stored before the request starts, so it is already in place when
        // BindPhoneHandler produces a result.
        QdSdkManager.getInstance().setBindPhoneCallback(bindPhoneCallback);
        // Only starts the request; the status arrives through the listener stored on the line
        // above, not as a return value.
        BindPhoneHandler.getInstance().obtainData();
    }

    /**
     * 调用facebook Share功能
     *
     * @param imagePath 分享图片的本地路径
     * @param authority 图片的FileProvider authority
     */
    public void doFaceBookShare(String imagePath, String authority) {
        QdSdkManager.getInstance().doFaceBookShare(imagePath, authority);
    }

    /**
     * 调用评分功能
     */
    public void doAssess() {
        QdSdkManager.getInstance().doAssess();
    }

    /**
     * 人脸识别
     *
     * @param roleId    角色ID
     * @param roleLevel 角色等级
     * @param callback  人脸识别结果回调
     */
    public void doFaceSwitch(String roleId, String roleLevel, IQdFaceSwitchCallback callback) {
        // The face listener is stored in CallbackManager and also passed to QdSdkManager, so both
        // places hold the same object.
        CallbackManager.getInstance().setFaceSwitchCallback(callback);
        QdSdkManager.getInstance().doFaceSwitch(roleId, roleLevel, callback);
    }

    /**
     * 唤起人脸验证页面
     */
    public void showFaceWebView() {
        QdSdkManager.getInstance().showFaceWebView();
    }

    /**
     * 数据分析-tokenId
     *
     * @param tokenId
     */
    public void doEventTokenReport(String tokenId) {
        // Overload with only a token id; the one below adds amount, currency, order id, channel
        // and a purchase flag.
        QdSdkManager.getInstance().doEventTokenReport(tokenId);
    }

    /**
     * 数据分析上报(带代币)
     * @param tokenId
     * @param amount
     * @param currency
     * @param orderId
     * @param channel
     * @param isPurchase
     */
    public void doEventTokenReport(String tokenId, BigDecimal amount, Currency currency, String orderId, String channel, boolean isPurchase) {
        QdSdkManager.getInstance().doEventTokenReport(tokenId, amount, currency, orderId, channel, isPurchase);
    }

    /**
     * 绑定手机号
     */
    public void openWebBindPhone() {
        QdSdkManager.getInstance().openWebBindPhone();
    }

    /**
     * 注册送钻领取
     */
    public void GoogleRegisterGift(PayInfoBean payInfoBean, IQdGiftResultCallback giftResultCallback) {
        // Only CallbackManager receives the gift listener; QdSdkManager is given just the pay
        // info.
        CallbackManager.getInstance().setGiftResultCallback(giftResultCallback);
        QdSdkManager.getInstance().GoogleRegisterGift(payInfoBean);
    }

    /**
     * 唤起悬浮按钮
     */
    public void showFloatWindow() {
        QdSdkManager.getInstance().showFloatWindow();
    }

    /**
     * 隐藏悬浮按钮
     */
    public void hideFloatWindow() {
        QdSdkManager.getInstance().hideFloatWindow();
    }

    /**
     * 提交游戏内角色信息
     */
    public void setGameUserInfo(RoleInfoBean roleInfoBean) {
        QdSdkManager.getInstance().setGameUserInfo(roleInfoBean);
    }

    //生命周期
    public void Create(AppCompatActivity activity) {
        // Takes an AppCompatActivity, while the other lifecycle methods accept any Activity.
        QdSdkManager.getInstance().Create(activity);
    }

    public void onDestroy(Activity activity) {
        QdSdkManager.getInstance().onDestroy(activity);
    }

    public void onStop(Activity activity) {
        QdSdkManager.getInstance().onStop(activity);
    }

    public void onResume(Activity activity) {
        QdSdkManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        QdSdkManager.getInstance().onPause(activity);
    }

    public void onStart(Activity activity) {
        QdSdkManager.getInstance().onStart(activity);
    }

    public void onRestart(Activity activity) {
        QdSdkManager.getInstance().onRestart(activity);
    }

    /**
     * Forwards the host activity's new intent unchanged.
     */
    public void onNewIntent(Intent intent) {
        QdSdkManager.getInstance().onNewIntent(intent);
    }

    /**
     * Forwards the request code, result code and data unchanged, so the host must pass along every
     * activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QdSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void setSwitchAccountCallback(IQdSwitchAccountCallback switchAccountCallback) {
        // Stored directly in CallbackManager; QdSdkManager is not involved.
        CallbackManager.getInstance().setSwitchAccountCallback(switchAccountCallback);
    }

    public void setRegisterCallback(IQdRegisterCallback registerCallback) {
        // Stored directly in CallbackManager, in the same way as the account-switch listener.
        CallbackManager.getInstance().setRegisterCallback(registerCallback);
    }

    public void restartApp() {
        QdSdkManager.getInstance().restartApp();
    }
}

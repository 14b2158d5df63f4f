/*
 * Acts as the single entry point a game uses to drive the SDK, keeping the current context and
 * activity on a lazily created singleton. Either init overload stores game settings in SdkConfig,
 * picks a language from the saved preference or the device locale, registers the init callback and
 * starts CoreManager; checkPermission then finishes startup with unitInit and the server init
 * request. login waits on the init check and then either opens the login view or logs in again
 * silently from the latest saved account, depending on the ONE_CLICK_LOGIN preference. User, role
 * and server data live in the static OnlineUserInfo, which reportRoleInfo, setGameUserInfo and the
 * official pay path write and which pay, the float window and the reports read. The lifecycle and
 * onActivityResult hooks pass events on to PayManager, the plugin and the social login handlers,
 * so the host activity must call them.
 */
package com.pellatro.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.common.callback.IQdBindPhoneCallback;
import com.pellatro.sdk.common.callback.IQdFaceSwitchCallback;
import com.pellatro.sdk.common.callback.IQdInitCallback;
import com.pellatro.sdk.common.callback.IQdInvitationCallback;
import com.pellatro.sdk.common.callback.IQdLoginCallback;
import com.pellatro.sdk.common.callback.IQdLogoutCallback;
import com.pellatro.sdk.common.callback.IQdPayCallback;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.base.floatwindow.MyWindowManager;
import com.pellatro.sdk.feature.base.handler.InvitationHandler;
import com.pellatro.sdk.feature.base.handler.MainViewHandler;
import com.pellatro.sdk.feature.base.handler.MemberLoginViewHandler;
import com.pellatro.sdk.feature.base.handler.PhoneLoginViewHandler;
import com.pellatro.sdk.feature.base.pay.GooglePay;
import com.pellatro.sdk.feature.base.pay.PayManager;
import com.pellatro.sdk.feature.languages.LanguageManager;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.feature.permission.PermissionSettingDialog;
import com.pellatro.sdk.feature.permission.PermissionStatus;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.CheckSdkInitUtils;
import com.pellatro.sdk.utils.FormatCheckUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.StringUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.initCallback;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class QdSdkManager {
    /**
     * Created on the first getInstance call; the context, activity and flags below live on this
     * one instance, so every caller shares them.
     */
    private static QdSdkManager sdkManager;
    private static final String TAG = "QdSdkManager";
    private static boolean isShow = false;
    //SDK是否初始化成功
    public static boolean isInit = false;
    //是否第一次登陆
    private boolean isFirstLogin = true;
    /**
     * Set by either init overload and replaced by Create; used for dialogs, starting activities,
     * analytics loggers and PayManager init, so nearly every method needs init to have run first.
     */
    private Context mContext;
    private Intent mFloatWindowIntent;
    /**
     * Always set by the Activity overload of init, but by the Context overload only when that
     * context is an Activity; every runOnUiThread call below dereferences it.
     */
    private Activity mActivity;
    private boolean isShowExitDialog=false;
    private String exitMsg="";//退出提示语
    /**
     * Not synchronized: the first caller creates the instance and later calls return that same
     * object.
     */
    public static QdSdkManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new QdSdkManager();
        }
        return sdkManager;
    }
    public Activity getActivity() {
        return mActivity;
    }
    /**
     * SDK初始化
     *  @param isDebug     输入参数，是否显示debug模式
     * @param activity    SDK启动的activity
     * @param gameId      SDK的游戏id
     * @param loginkey    登陆校验key
     * @param gamename    SDK拥有权限的游戏包名
     * @param gChannelID  官方渠道
     * @param callback    SDK初始化接口
     */
    public void init(boolean isDebug,Activity activity, String gameId,
                     String loginkey, String gamename, String gChannelID,
                     IQdInitCallback callback) {
        // Here context and activity are the same object, so code that casts mContext to Activity,
        // such as socialOneClickLogin, works after this overload.
        mContext = activity;
        mActivity = activity;
        CoreManager.initLog(mContext);
        CallbackManager.getInstance().setContext(mContext);
        ViewManager.init(mActivity);
        Logger.d("初始化参数：gameid = " + gameId
                + ",gamename = " + gamename);
        // SET GAMEID
        SdkConfig.setgGameId(gameId);
        SdkConfig.setgLoginKey(loginkey);
        SdkConfig.setgGameName(gamename);
        // An empty or invalid channel id is ignored, leaving whatever channel SdkConfig already
        // holds.
        if (StringUtils.isStringValid(gChannelID)) {
            SdkConfig.setgChannelId(gChannelID);
        }
        //设置debug模式
        SdkConfig.setDebugState(isDebug);
        // Assigned before the preference reads that follow, so those reads have a context.
        SharedPreferencesUtils.sContext = mContext;
        // "DEFAULT" marks that no language was saved; then the device locale's language code is
        // used, e.g. "en" for an English locale, otherwise the saved code is used.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            SdkConfig.setLanguage(Locale.getDefault().getLanguage());
        }else{
            SdkConfig.setLanguage(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
        // Runs only after SdkConfig.setLanguage above, so the chosen language is the one applied.
        LanguageManager.initLanguage(mContext);
        FormatCheckUtils.context= mContext;
        // The init callback is registered before CoreManager.init starts, so a result reported
        // during that startup has a receiver.
        CallbackManager.getInstance().setInitCallback(callback);
        CoreManager.init(mContext);
    }
    /**
     * 检查权限
     * */
    public void checkPermission(Map<String, PermissionStatus> permissionMap){
        // The loop never stops or returns early: one warning dialog is requested for each entry
        // not GRANTED, and the init steps after the loop run whether or not any permission is
        // missing.
        for (String permission : permissionMap.keySet()){
            if (permissionMap.get(permission) != PermissionStatus.GRANTED){
                QdJvLog.debug(TAG, "跳转手动权限申请页面");
                PermissionSettingDialog.showWarningDialog(mContext);
            }
        }
        Log.e("wutest","申请权限完成");
        // Second stage of startup, run after the first stage in init; it uses the mContext saved
        // there.
        CoreManager.unitInit(mContext);
        RequestHelper.doPellatroInit();
        QdJvLog.info(TAG,"Succeed to initialize QdJvLog.");
    }
    /** 设置登录、注销回调
     * @param logincallback
     * @param logoutCallback
     */
    public void setCallback(IQdLoginCallback logincallback, IQdLogoutCallback logoutCallback){
        // Both callbacks are stored on the CallbackManager singleton, not on this object.
        CallbackManager.getInstance().setLoginCallback(logincallback);
        CallbackManager.getInstance().setmLogoutCallback(logoutCallback);
    }
    /**切换账号（同logout）*/
    public void switchUser(){
        // Only clears the user and reports logout; unlike switchAccount it leaves the one-click
        // flag alone and does not reopen the login screen.
        logout();
    }
    //登录(初始化或注销后的登陆)
    public void login(){
        //初始化状态提示框
        CheckSdkInitUtils.showWaitingDialog(mContext, new initCallback() {
            @Override
            public void checkEnd() {
                if (!isInit){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("初始化未成功，请检查网络");
                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //--判断是否有自动登录状态
                            if (SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")) {//第一次登录或注销后登录
                                showLogin();
                            } else {//下次打开游戏（自动登录）
                                oneClickLogin();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * 一键登录*/
    private void oneClickLogin() {
        // Dispatches on the saved account's type string; a type other than member, phone,
        // Facebook, Google or Twitter matches no branch and no login is started.
        AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
        if(accountBean.getAccountType().equals(AccountBean.AccountType.MEMBER.getType())){
            memberOneClickLogin(accountBean);
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.PHONE.getType())){
            phoneOneClickLogin(accountBean);
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.FACEBOOK.getType()) | accountBean.getAccountType().equals(AccountBean.AccountType.GOOGLE.getType()) | accountBean.getAccountType().equals(AccountBean.AccountType.TWITTER.getType())){
            socialOneClickLogin(accountBean);
        }
    }
    /**
     * 自动进行会员登录*/
    private void memberOneClickLogin(AccountBean accountBean) {
        ToastUtils.showWhenDebug("会员账号自动登录");
        MemberLoginViewHandler memberLoginViewHandler = MemberLoginViewHandler.getInstance();
        // The shared handler is given the context before obtainData runs.
        memberLoginViewHandler.mContext = mContext;
        Map<String, String> memberLoginInfo = new HashMap<>();
        // Member requests send login_type "1" and phone requests send "2", with the saved user
        // name and password.
        memberLoginInfo.put("login_type","1");
        memberLoginInfo.put("plat_user_name",accountBean.getUserName());
        memberLoginInfo.put("password",accountBean.getUserPassword());
        // The password is also kept in TempInfo next to the request.
        TempInfo.memberLoginPassword=accountBean.getUserPassword();
        memberLoginViewHandler.obtainData(memberLoginInfo, true);
    }
    /**
     * 自动进行手机登录*/
    private void phoneOneClickLogin(AccountBean accountBean) {
        ToastUtils.showWhenDebug("手机账号自动登录");
        PhoneLoginViewHandler phoneLoginViewHandler = PhoneLoginViewHandler.getInstance();
        phoneLoginViewHandler.mContext = mContext;
        Map<String, String> phoneLoginInfo = new HashMap<>();
        // Sends the saved phone number, area code and password, mirroring the member path.
        phoneLoginInfo.put("login_type","2");
        phoneLoginInfo.put("phone",accountBean.getPhoneNumber());
        phoneLoginInfo.put("area_code",accountBean.getPhoneAreaCode());
        phoneLoginInfo.put("password",accountBean.getUserPassword());
        TempInfo.phoneLoginPassword=accountBean.getUserPassword();
        phoneLoginViewHandler.obtainData(phoneLoginInfo, true);
    }
    /**
     * 自动进行Facebook、Google,Twitter登录
     * */
    private void socialOneClickLogin(AccountBean accountBean) {
        MainViewHandler mainViewHandler= MainViewHandler.getInstance();
        mainViewHandler.context=mContext;
        // The cast requires mContext to be an Activity; if init received a non-Activity Context,
        // this throws ClassCastException.
        mainViewHandler.activity=(Activity) mContext;
        if(accountBean.getAccountType().equals(AccountBean.AccountType.FACEBOOK.getType())){
            ToastUtils.showWhenDebug("Facebook自动登录");
            mainViewHandler.doFacebookLoginIn();
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.GOOGLE.getType())){
            ToastUtils.showWhenDebug("Google自动登录");
            mainViewHandler.doGoogleLoginIn();
        }else if(accountBean.getAccountType().equals(AccountBean.AccountType.TWITTER.getType())){
            ToastUtils.showWhenDebug("Twitter自动登录");
            // Twitter is initialized on every automatic login, just before the login call.
            mainViewHandler.doInitTwitter();
            mainViewHandler.doTwitterLoginIn();
        }
    }
    /**
     * SDK注销当前角色的登陆
     */
    public void logout() {
        // User data is cleared before the logout callback fires, so the callback sees the
        // logged-out state.
        OnlineUserInfo.clearUserInfo();
        CallbackManager.getInstance().pellatroLogoutSuccess();
    }
    /** 用户主动切换账号（注销到登陆界面）*/
    public void switchAccount(){
        // Only an active auto-login is reset to "DEFAULT" and logged out; then login() reads
        // "DEFAULT" and shows the login view rather than logging in again silently.
        if(!SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN).equals("DEFAULT")){
            SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.ONE_CLICK_LOGIN,"DEFAULT");
            logout();
        }
        login();
    }
    /**支付
     * @param payCallback     支付回调接口
     * @param pellatroPayInfoBean  支付参数bean
     */
    public void pay(PayInfoBean pellatroPayInfoBean,IQdPayCallback payCallback) {
        // Visitor accounts get a toast and no purchase; OnlineUserInfo.accountType must be
        // non-null here.
        if (OnlineUserInfo.accountType.equals(AccountBean.AccountType.VISITOR.getType())){
            ToastUtils.show(mContext.getString(R.string.pellatro_visitor_forbid_pay));
            return;
        }
        //1)判断支付渠道
        if (pellatroPayInfoBean.getPayChannel().equals(PayInfoBean.PayChannel.GOOGLE)) {
            ToastUtils.showWhenDebug("google支付渠道");
            // Only the Google channel registers the pay callback; the official channel opens a web
            // page and does not register it.
            CallbackManager.getInstance().setPayCallback(payCallback);
            //如果参数中没有指定等级信息,设置当前角色等级
            if (pellatroPayInfoBean.getRoleLevel() == null) {
                pellatroPayInfoBean.setRoleLevel(OnlineUserInfo.getRoleLevel());
            }
            // PayManager is initialized again right before every Google purchase.
            PayManager.getInstance().doInit(mContext);
            PayManager.getInstance().doPellatroPurchase(pellatroPayInfoBean);
        }else if (pellatroPayInfoBean.getPayChannel().equals(PayInfoBean.PayChannel.OFFICIAL)){
            // A payment channel other than GOOGLE or OFFICIAL matches neither branch and nothing
            // happens.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showWhenDebug("官网支付渠道");
                    // The role and server of the payment replace those in OnlineUserInfo before
                    // the web page opens.
                    OnlineUserInfo.setRoleId(pellatroPayInfoBean.getRoleId());
                    OnlineUserInfo.setRoleName(pellatroPayInfoBean.getRoleName());
                    OnlineUserInfo.setRoleLevel(pellatroPayInfoBean.getRoleLevel());
                    OnlineUserInfo.setServerId(pellatroPayInfoBean.getServerId());
                    OnlineUserInfo.setServerName(pellatroPayInfoBean.getServerName());
                    // createfloatWindow runs first because the static floatWindow is used on the
                    // next line; the official pay page passes "2", while openWebBindPhone passes
                    // "3".
                    MyWindowManager.createfloatWindow(mContext);
                    MyWindowManager.floatWindow.openWebEdit("2");
                }
            });
        }
    }
    /**打开web进行手机绑定*/
    public void openWebBindPhone(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.createfloatWindow(mContext);
                MyWindowManager.floatWindow.openWebEdit("3");
            }
        });
    }
    /** 显示浮窗 */
    public void showFloatWindow(){
        // Skipped when loginType is "0" or the config turns the float window off; comparing
        // "0".equals first means a null loginType does not throw.
        if ("0".equals(OnlineUserInfo.loginType) || !SdkConfig.isShowFloatWindow()){return;}
        Log.e("浮窗的执行","执行打开悬浮窗逻辑");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.showFloatWindow(mActivity);
            }
        });
    }
    /**隐藏浮窗 */
    public void hideFloatWindow() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyWindowManager.dismissFloatWindow();
            }
        });
    }
    /**
     * 上报角色信息
     * */
    public void reportRoleInfo(RoleInfoBean roleInfoBean){
        // User name and id come from OnlineUserInfo, role and server fields from the bean, and
        // "ac" carries the report type string.
        Map<String, String> infoParam = new HashMap<>();
        infoParam.put("plat_user_name", OnlineUserInfo.userName);
        infoParam.put("uid", OnlineUserInfo.userId);
        infoParam.put("server_id", roleInfoBean.getServerId());
        infoParam.put("server_name", roleInfoBean.getServerName());
        infoParam.put("role_id", roleInfoBean.getRoleId());
        infoParam.put("role_name", roleInfoBean.getRoleName());
        infoParam.put("level", roleInfoBean.getRoleLeveL());
        infoParam.put("ac", roleInfoBean.getReportType().getType());

        //保存角色信息,方便SDK其他功能使用（如上报，支付等）
        setGameUserInfo(roleInfoBean);
        RequestHelper.doPellatroReportRole(infoParam);
    }

    /**
     * 设置游戏用户角色信息
     * 更新SDK在线用户信息OnlineUserInfo
     */
    public void setGameUserInfo(RoleInfoBean roleInfoBean) {
        OnlineUserInfo.setRoleId(roleInfoBean.getRoleId());
        OnlineUserInfo.setRoleName(roleInfoBean.getRoleName());
        OnlineUserInfo.setRoleLevel(roleInfoBean.getRoleLeveL());
        OnlineUserInfo.setServerId(roleInfoBean.getServerId());
        OnlineUserInfo.setServerName(roleInfoBean.getServerName());
        //上报类型为进入服务器时，判定为进入服务器
        if(roleInfoBean.getReportType().equals(RoleInfoBean.ReportType.ENTER_SERVICE)){
            OnlineUserInfo.setIsEnterService(true);
            //并初始化Google服务
            PayManager.getInstance().doInit(mContext);
        }
    }

    /**
     * SDK显示登陆界面
     */
    public void showLogin() {
        ViewManager.getInstance().showLoginView();
    }
    /**初始化时切换成某种语言
     * @param targetLanguage*/
    public void switchLanguageWhenInit(Languages targetLanguage){
        // Unlike switchLanguage, this does not call initLanguage, so the new language takes effect
        // at the next initLanguage call, such as the one in init.
        LanguageManager.switchLanguage(targetLanguage);
    }
    /**切换成某种语言
     * @param targetLanguage*/
    public void switchLanguage(Languages targetLanguage){
        // The new language is applied immediately by reading it again with initLanguage.
        LanguageManager.switchLanguage(targetLanguage);
        LanguageManager.initLanguage(mContext);
    }
    /**重启APP*/
    public void restartApp(){
        // The restart intent targets mContext's own class, so mContext must be an Activity; the
        // process is killed right after startActivity returns.
        Intent intent = new Intent(mContext, mContext.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**重置数据 */
    private void reset() {
        // Clears the static init flag and resets the view, float window and pay singletons.
        isInit = false;//SDK初始化成功标志
        ViewManager.reset();
        MyWindowManager.reset();
        PayManager.reset();
        GooglePay.reset();
    }

    /**
     * 调用生命周期函数
     * Activity.onCreate
     */
    public void Create(AppCompatActivity activity) {
        // Only mContext is replaced; mActivity keeps the activity from init.
        mContext = activity;

        Log.e("生命周期", "onCreate");
    }
    /**
     * 调用生命周期函数
     * activity.onDestroy
     */
    public void onDestroy(Activity activity){

        Log.e("生命周期", "onDestroy");
        // Dismisses any SDK dialog so it does not outlive the activity.
        ViewManager.getInstance().dismissDialog();
    }
    /**
     * 调用生命周期函数
     * activity.onStop()
     */
    public void onStop(Activity activity){

        Log.e("生命周期", "onStop");
    }
    /**
     * 调用生命周期函数
     * activity.onResume()
     */
    public void onResume(Activity activity){

        Log.e("生命周期", "onResume");
        //重新设置Google服务
        if(OnlineUserInfo.getIsEnterService()){
            PayManager.getInstance().doInit(mContext);
        }
    }
    /**
     * 调用生命周期函数
     * activity.onPause()
     */
    public void onPause(Activity activity){
        Log.e("生命周期", "onPause");
        // Pause and restart are forwarded to the current plugin; other hooks only log.
        Plugins.getInstance().getPlugin().onPause();
    }
    /**
     * 调用生命周期函数
     * activity.onStart()
     */
    public void onStart(Activity activity){
        Log.e("生命周期", "onStart");
    }
    /**
     * 调用生命周期函数
     * activity.onRestart()
     */
    public void onRestart(Activity activity){

        Log.e("生命周期", "onRestart");
        Plugins.getInstance().getPlugin().onRestart();
    }
    /**
     * 调用生命周期函数
     * activity.onNewIntent()
     */
    public void onNewIntent(Intent intent){

    }
    /**
     * 调用生命周期函数
     * activity.onActivityResult(int requestCode, int resultCode, Intent data)
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("生命周期", "onActivityResult");
        // Handle Of Social login In
        MainViewHandler.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 is read as a Google sign-in result; an ApiException gives a debug
        // toast and a log entry, and no login continues.
        if ( 5 == requestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful
                GoogleSignInAccount account = task.getResult(ApiException.class);
                MainViewHandler.getInstance().buildPellatroGoogleLoginIn(account);
            } catch (ApiException e) {
                ToastUtils.showWhenDebug("googleSignIn retrieved account from intent data meet APIException");
                // Google Sign In failed
                Log.e("cbl",e.getMessage());
            }
        }
        if(140==requestCode){
            // Request code 140 results are passed to the Twitter auth client.
            MainViewHandler.getInstance().twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
    //第三方接口传入回调参数
    public void setInvitationCallback(IQdInvitationCallback invitationCallback) {
        CallbackManager.getInstance().setInvitationCallback(invitationCallback);
    }
    //获取邀请信息
    public void getInvitation(InvitationBaseBean invitationBaseBean) {
        // The answer goes to the callback set through setInvitationCallback, which should be
        // registered first.
        InvitationHandler.getInstance().obtainData(invitationBaseBean);
    }
    /**设置绑定手机号码回调*/
    public void setBindPhoneCallback(IQdBindPhoneCallback bindPhoneCallback) {
        CallbackManager.getInstance().setBindPhoneCallback(bindPhoneCallback);
    }
    /**
     * facebook官方的图片分享（非分享链接）
     * 代码思路
     * 1.要分享的图片先保存到本地，
     * 2.SDK传入图片地址和授权地址，然后打开facebook分享
     * @param imagePath 要分享的图片路径
     * @param authority FileProvider授权地址
     * */
    public void doFaceBookShare(String imagePath,String authority) {
        // A missing file only logs and shows a toast; no share is started.
        File newFile = new File(imagePath); // imagePath是图片本地地址
        if(newFile.exists()){
            Log.e("图片存在，分享的图片路径：",newFile.getAbsolutePath());
            Uri imgUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imgUri = FileProvider.getUriForFile(this.getActivity(), authority, newFile);//android7.0权限适配
            } else {
                imgUri = Uri.fromFile(newFile);
            }
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            sendIntent.setType("image/*");
            // The intent is restricted to the Facebook app package and wrapped in a chooser titled
            // "title".
            sendIntent.setPackage("com.facebook.katana");
            mContext.startActivity(Intent.createChooser(sendIntent, "title"));
        }else{
            Log.e("图片不存在，分享的图片路径：",newFile.getAbsolutePath());
            ToastUtils.show("图片不存在");
        }
    }
    /**
     * 跳转应用市场评价页面
     */
    public void doAssess() {
        // The review URL comes from SdkConfig; if no app can open it, ActivityNotFoundException is
        // caught and a toast is shown.
        Uri uri = Uri.parse(SdkConfig.getAndReviewUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ToastUtils.show("您的手机没有安装Android应用市场");
        }
    }
    /**
     * 在需要的操作上报统计平台
     * @param eventName：事件名
     * @param amount:价格
     * @param currency：币种
     * @param orderId：订单号
     * @param channel：渠道
     * @param isPurchase：是否是购买*/
    public void doEventTokenReport(String eventName, BigDecimal amount, Currency currency,
                                                   String orderId, String channel, boolean isPurchase) {
        //上报Facebook代币
        if(channel.equals("FACEBOOK")){
            AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
            if(isPurchase){
                Bundle eventParams = new Bundle();
                // Currency.toString gives the ISO code, so amount 4.99 in dollars yields params
                // amount "4.99" and currency "USD".
                eventParams.putString("amount", amount.toString());
                eventParams.putString("currency", currency.toString());
                eventParams.putString("orderId", orderId);
                //logEvent
                logger.logEvent(eventName,amount.doubleValue(),eventParams);
                //logPurchase
                logger.logPurchase(amount,currency,eventParams);
            }else{//非购买支出上报
                Bundle eventParams = new Bundle();
                eventParams.putString("amount", amount.toString());
                eventParams.putString("currency", currency.toString());
                eventParams.putString("orderId", orderId);
                //logEvent
                logger.logEvent(eventName,eventParams);
            }
        }
        //上报Adjust代币
        if(channel.equals("ADJUST")){
            if(isPurchase){
                //构造adjustEvent
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.getAdjust_config().get(eventName));
                // Revenue is passed as a float, so 4.99 becomes 4.99f with the ISO currency code.
                adjustEvent.setRevenue(amount.floatValue(),currency.toString());
                adjustEvent.setOrderId(orderId);
                Adjust.trackEvent(adjustEvent);
            }else{//非购买支出上报
                //构造adjustEvent
                AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.getAdjust_config().get(eventName));
                Adjust.trackEvent(adjustEvent);
            }
        }
        //统计firebase
        if(channel.equals("FIREBASE")){
            if(isPurchase){
                // Firebase purchases carry amount, currency and order id; non-purchase events
                // below send an empty bundle.
                Bundle params = new Bundle();
                params.putString("amount", amount.toString());
                params.putString("currency", currency.toString());
                params.putString("orderId", orderId);
                FirebaseAnalytics.getInstance(mContext).logEvent(eventName, params);
            }else{//非购买支出上报
                Bundle params = new Bundle();
                FirebaseAnalytics.getInstance(mContext).logEvent(eventName, params);
            }
        }
    }
    /**
     * 在不是购买的情景上报Token统计平台（如注册点击加载等）*/
    public void doEventTokenReport(String eventName) {
        //adjust
        //构造adjustEvent
        AdjustEvent adjustEvent = new AdjustEvent(SdkConfig.getAdjust_config().get(eventName));
        Adjust.trackEvent(adjustEvent);
        //facebook
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
        logger.logEvent(eventName);
        //firebase
        Bundle params = new Bundle();
        FirebaseAnalytics.getInstance(mContext).logEvent(eventName, params);
    }
    /**
     * 上报换绑信息
     *@param roleId  角色ID
     *@param roleLevel 用户等级
     *@param faceSwitchCallback 换绑回调
     *
     */
    public void doFaceSwitch(String roleId ,String roleLevel,IQdFaceSwitchCallback faceSwitchCallback) {
        //需要请求上报服务
        Map<String, String> infoParam = new HashMap<>();
        // The user name and id come from OnlineUserInfo, so a user must be logged in before this
        // call.
        infoParam.put("plat_user_name", OnlineUserInfo.userName);
        infoParam.put("role_id", roleId);
        infoParam.put("role_level", roleLevel);
        infoParam.put("uid", OnlineUserInfo.userId);
        // The callback is registered before the request is sent, so the response has a receiver.
        CallbackManager.getInstance().setFaceSwitchCallback(faceSwitchCallback);
        RequestHelper.doPellatroFaceSwitch(infoParam);
    }
    /**显示Web界面进行换绑*/
    public void showFaceWebView(){
        ViewManager.getInstance().showFaceWebView();
    }
    /**
     * Google预注册奖励
     * @param pre_register_payInfo 支付参数bean
     * */
    public void GoogleRegisterGift(PayInfoBean pre_register_payInfo) {
        //1)补充玩家等级
        if (pre_register_payInfo.getRoleLevel() == null) {
            pre_register_payInfo.setRoleLevel(OnlineUserInfo.getRoleLevel());
        }
        // Money, product id, description, CP order and extra are all overwritten, the last three
        // set from the configured pre-register product id; e.g. pid "gift_01" becomes productId,
        // cpOrder and extra alike.
        pre_register_payInfo.setMoney("1");
        pre_register_payInfo.setProductId(SdkConfig.getPre_register_pid());
        pre_register_payInfo.setItemDesc("preregister.reward");
        pre_register_payInfo.setCpOrder(SdkConfig.getPre_register_pid());
        pre_register_payInfo.setExtra(SdkConfig.getPre_register_pid());
        //2)执行支付
        PayManager.getInstance().doInit(mContext);
        GooglePay.getInstance(mContext).queryGiftSkus(pre_register_payInfo);
    }
    /**
     * SDK初始化（传入Context）
     * @param context     SDK启动的context
     * @param isDebug     是否显示debug模式
     * @param gameId      SDK的游戏id
     * @param loginkey    登陆校验key
     * @param gamename    SDK拥有权限的游戏包名
     * @param gChannelID  官方渠道
     * @param callback    SDK初始化接口
     */
    public void init(Context context, boolean isDebug, String gameId,
                     String loginkey, String gamename, String gChannelID,
                     IQdInitCallback callback) {
        // Same steps as the Activity overload, but the activity is taken only when the context is
        // one.
        mContext = context;
        // The screens run on the activity's UI thread, as with the Activity overload.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        CoreManager.initLog(mContext);
        CallbackManager.getInstance().setContext(mContext);
        // ViewManager receives the context here instead of an activity.
        ViewManager.init(mContext);
        Logger.d("初始化参数：gameid = " + gameId
                + ",gamename = " + gamename);
        SdkConfig.setgGameId(gameId);
        SdkConfig.setgLoginKey(loginkey);
        SdkConfig.setgGameName(gamename);
        if (StringUtils.isStringValid(gChannelID)) {
            SdkConfig.setgChannelId(gChannelID);
        }
        //设置debug模式
        SdkConfig.setDebugState(isDebug);
        SharedPreferencesUtils.sContext = mContext;
        // The language is chosen as in the Activity overload: the saved code, or the device locale
        // when "DEFAULT" is stored.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE).equals("DEFAULT")){
            SdkConfig.setLanguage(Locale.getDefault().getLanguage());
        }else{
            SdkConfig.setLanguage(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE));
        }
        LanguageManager.initLanguage(mContext);
        FormatCheckUtils.context= mContext;
        CallbackManager.getInstance().setInitCallback(callback);
        CoreManager.init(mContext);
    }
}

/*
 * Handles sign-in through the Facebook, Google and Twitter SDKs and exchanges each platform
 * identity for an SDK account. Each doXxxLoginIn records the platform in
 * TempInfo.socialAccountType and starts that platform's flow. On success, the flow builds a map
 * with its own login_type and passes it to obtainData, which sends it through RequestHelper. The
 * reply arrives as a SocialLoginEventWrap on the default EventBus. resolveData stores it as a
 * local account typed from TempInfo.socialAccountType, so that field must still name the platform
 * that produced the reply.
 */
package com.pellatro.sdk.feature.base.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.SocialLoginInBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.Md5Utils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainViewHandler implements IDataHandler<MainViewHandler.SocialLoginEventWrap> {

    private static MainViewHandler mInstance;

    public AccessToken accessToken;

    GoogleSignInOptions googleSignInOptions;
    GoogleSignInAccount googleSignInAccount;
    GoogleSignInClient googleSignInClient;

    public TwitterAuthClient twitterAuthClient;
    public Callback<TwitterSession> twitterSessionCallback;

    /**
     * This is the Facebook SDK's CallbackManager, not the SDK's own class of the same name. The
     * hosting Activity's results must be forwarded to it for the Facebook callback registered in
     * the constructor to fire.
     */
    public CallbackManager callbackManager;

    /**
     * activity must be set before doGoogleLoginIn and doTwitterLoginIn, which start their flows
     * from it. context must be set before doInitTwitter, doFacebookLoginIn, doGoogleLoginIn and
     * needDisableExperience.
     */
    public Activity activity;
    public Context context;

    public static MainViewHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MainViewHandler();
        }
        return mInstance;
    }

    /**
     * Besides registering with EventBus, the constructor hooks the Facebook LoginManager to
     * callbackManager a single time. A successful Facebook login leads straight to the server
     * login request; cancel and error only produce debug output.
     */
    private MainViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        ToastUtils.showWhenDebug("facebook login success called");
                        // The token is kept in the public field and then used to build the request
                        // from its user id.
                        accessToken = loginResult.getAccessToken();
                        // 构建facebook二次登录
                        buildPellatroFacebookLogin(accessToken);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showWhenDebug("facebook login cancel called");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtils.showWhenDebug("facebook login meet error");
                        Log.e("cbl",error.getMessage());
                    }
                });
    }

    /**
     * Must run with context set, and before doTwitterLoginIn, which uses the twitterAuthClient and
     * twitterSessionCallback created here. Calling it again initializes Twitter anew and replaces
     * both.
     */
    public void doInitTwitter() {
        TwitterConfig config = new TwitterConfig.Builder(context)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig("", ""))
                .debug(true)//enable debug mode
                .build();

//init twitter
        Twitter.initialize(config);

        twitterAuthClient = new TwitterAuthClient();
        twitterSessionCallback = new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                ToastUtils.showWhenDebug("twitter login success");
                TwitterSession twitterSession = result.data;
                buildPellatroTwitterLoginIn(twitterSession);
            }

            @Override
            public void failure(TwitterException exception) {
                ToastUtils.showWhenDebug("twitter login failure");
                Log.e("cbl",exception.getMessage());
            }
        };
    }

    /**
     * context is cast to Activity here, so it must be one. The account type is set before the flow
     * starts because resolveData reads it when the reply comes back.
     */
    public void doFacebookLoginIn() {
        ToastUtils.showWhenDebug("do facebook login in");
        TempInfo.socialAccountType = AccountBean.AccountType.FACEBOOK;
        LoginManager.getInstance().logInWithReadPermissions((Activity) context, Arrays.asList("email", "public_profile", "user_friends"));
    }

    /**
     * Sends login_type "3" with the Facebook user id as plat_user_name.
     */
    private void buildPellatroFacebookLogin(AccessToken accessToken) {
        Map<String, String> map = new HashMap<>();
        map.put("login_type", "3");
        map.put("plat_user_name", accessToken.getUserId());
        obtainData(map);
    }

    /**
     * If the device already has a last signed-in Google account, its data is sent at once.
     * Otherwise the sign-in screen is started with request code 5. Nothing in this class reads
     * that result, so the hosting Activity has to pass the returned account to
     * buildPellatroGoogleLoginIn.
     */
    public void doGoogleLoginIn() {
        ToastUtils.showWhenDebug("do google login in");
        TempInfo.socialAccountType = AccountBean.AccountType.GOOGLE;
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        googleSignInClient = GoogleSignIn.getClient(context, googleSignInOptions);
        googleSignInAccount = GoogleSignIn.getLastSignedInAccount(context);
        if (googleSignInAccount == null) {
            Intent signInIntent = googleSignInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, 5);
        } else {
            buildPellatroGoogleLoginIn(googleSignInAccount);
        }
    }

    /**
     * Public so the account returned by the sign-in screen can be fed in from outside. Sends
     * login_type "5" with the Google account id and its email.
     */
    public void buildPellatroGoogleLoginIn(GoogleSignInAccount googleSignInAccount) {
        Map<String, String> map = new HashMap<>();
        map.put("login_type", "5");
        map.put("plat_user_name", googleSignInAccount.getId());
        map.put("mail_addr", googleSignInAccount.getEmail());
        obtainData(map);
    }

    /**
     * Needs doInitTwitter to have run; before that, twitterAuthClient is null and this call throws
     * NullPointerException.
     */
    public void doTwitterLoginIn() {
        ToastUtils.showWhenDebug("do twitter login in");
        TempInfo.socialAccountType = AccountBean.AccountType.TWITTER;
        twitterAuthClient.authorize(activity, twitterSessionCallback);
    }

    /**
     * The numeric Twitter user id is converted with String.valueOf to fit the string map, and
     * login_type "6" is sent.
     */
    public void buildPellatroTwitterLoginIn(TwitterSession twitterSession) {
        Map<String, String> map = new HashMap<>();
        map.put("login_type", "6");
        map.put("plat_user_name", String.valueOf(twitterSession.getUserId()));
        obtainData(map);
    }

    /**
     * Parses the stored visitor account's over-time as an int. 0 shows the adjusted experience
     * view, 1 to 5 show the normal one, and anything else, such as 6 or -1, shows nothing. With no
     * visitor account stored, the normal view is shown. A non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public void showExperienceView() {
        AccountBean visitorBean = AccountUtils.getInstance().selectVisitorAccount();
        if (visitorBean != null) {
            int remaining = Integer.parseInt(visitorBean.getOverTime());
            if (remaining == 0) {
                ViewManager.getInstance().showExperienceAdjustedView();
            }else if (remaining > 0 && remaining <= 5){
                ViewManager.getInstance().showExperienceView();
            }
        }else {
            ViewManager.getInstance().showExperienceView();
        }
    }

    /**
     * True exactly when StorageUtils.doQueryFileDir reports bind.txt for this context, false
     * otherwise.
     */
    public boolean needDisableExperience() {
        if (StorageUtils.doQueryFileDir(context,"bind.txt")) {
            return true;
        }
        return false;
    }

    /**
     * All three social flows end here, and the map is sent unchanged.
     */
    @Override
    public void obtainData(Map<String, String> map) {
        RequestHelper.doPellatroSocialAccountLogin(map);
    }

    /**
     * The reply data is cast to SocialLoginInBean.DetailData without comparing a status code
     * first. The stored password is Md5Utils.md5Digest of the platform user name, so it is derived
     * from the name rather than taken from the reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(SocialLoginEventWrap eventWrap) {

        SocialLoginInBean.DetailData detailData = (SocialLoginInBean.DetailData) eventWrap.getBaseBean().getData();

        AccountBean accountInfo = new AccountBean();
        accountInfo.setUserName(detailData.getPlat_user_name());
        accountInfo.setUserId(detailData.getUid());
        accountInfo.setCreateTime(detailData.getCtime());

        accountInfo.setGameId(detailData.getGame_id());
        // Unlike the visitor path, this path stores the channel id from SdkConfig with the
        // account.
        accountInfo.setChannelId(SdkConfig.getgChannelId());
        accountInfo.setLoginTime(detailData.getLogin_time());
        accountInfo.setUserToken(detailData.getToken());

        accountInfo.setAccountType(TempInfo.socialAccountType.getType());
        accountInfo.setUserPassword(Md5Utils.md5Digest(detailData.getPlat_user_name()));

        // 如果是已存在的账号则执行更新,否则执行插入
        if (AccountUtils.getInstance().isExistsAccount(accountInfo.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountInfo);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountInfo)) {
                Log.e("cbl", "save success");
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                Log.e("cbl", "save fail");
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }

        // 返回结果成功
        com.pellatro.sdk.common.CallbackManager.getInstance().pellatroLoginSuccess(accountInfo);
    }

    @Override
    public void obtainData(Map<String, String> map, Class clazz) {

    }

    /**
     * Its distinct class is what makes EventBus deliver social-login replies only to resolveData
     * here.
     */
    public static class SocialLoginEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public SocialLoginEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

}

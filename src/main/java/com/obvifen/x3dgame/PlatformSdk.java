/*
 * Bridges the game's platform layer to an account and payment SDK reached through the SdkManager
 * singleton, and also to Facebook app events and a rewarded-ad manager. Construction runs _Qdinit,
 * which registers script-callable functions, installs the SDK's login, logout, register and
 * invitation listeners, initialises the SDK and builds the set of event names to forward. Login
 * results flow from the SDK listener through loginCheck to PlatformHelper, while game statistics
 * arrive in _QdSendStatistic and are dispatched by type. Role and server details cached by the
 * enter-server and level-change handlers are reused later by the face-switch and register-gift
 * queries, and activity lifecycle calls are forwarded to the SDK.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pellatro.sdk.common.SdkManager;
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
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.InvitationBindInfoBean;
import com.pellatro.sdk.entity.InvitationCodeInfoBean;
import com.pellatro.sdk.entity.InvitationDetailInfoBean;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.entity.RoleInfoBean;
import com.pellatro.sdk.feature.languages.Languages;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.elvishew.xlog.XLog;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvifen.x3dgame.ad.AdManager;
import com.obvifen.x3dgame.ad.AdRewardParamEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is tied to one Activity, held in mContext, which the lifecycle forwards, the
 * Facebook logger and the quit handler all use.
 */
public class PlatformSdk extends IQdSDKAbstract {
    private static final String TAG = "PlatformSdk";

    /**
     * Set in _Qdinit; the quit handler casts it to X3DGameActivity, so it must be that activity
     * type.
     */
    private Activity mContext = null;
    /**
     * Set to success in loginCheck and passed to PlatformHelper.loginResult; nothing in this class
     * sets it back to not-logged-in.
     */
    private int mLoginState = LOGIN_STATE_NOT_LOGIN;

    /**
     * Cached role and server details, defaulting to level "1" and empty strings until enterServer
     * or levelChange overwrite them; the face-switch and register-gift functions read them.
     */
    private String mRoleLevel = "1";
    private String mServerId = "";
    private String mServerName = "";
    private String mRoleId = "";
    private String mRoleName = "";

    /**
     * Holds the event types that _QdSendStatistic also sends as token reports. It is built by
     * registCpEvent at the end of _Qdinit and read without a null check, so it must exist before
     * any statistic arrives.
     */
    private HashSet<String> extraCpEvent;

    /**
     * The constructor does all set-up through _Qdinit, so callers need no separate init call.
     */
    public PlatformSdk(Activity context) {
        _Qdinit(context);
    }

    @Override
    public void _Qdinit(Activity context) {
        super._Qdinit(context);

        XLog.d("_Qdinit : ");

        mContext = context;

        // Script functions and SDK listeners are registered first, before the SDK itself is
        // initialised.
        initRegistPlatformFunc();

        initSdkCallBack();

        // The debug flag comes from a resource via AppUtils; the success callback only logs, and
        // no failure handler is passed.
        SdkManager.getInstance().init(AppUtils.isDebugByRes(), mContext, "YOUR_GAME_ID", "YOUR_APP_KEY", "战斗吧龙魂", "1120", new IQdInitCallback() {
            @Override
            public void success() {
                XLog.d("Abjuice初始化成功");
            }
        });

        // extraCpEvent is created only here, after SDK init, and _QdSendStatistic depends on it.
        registCpEvent();
    }

    /**
     * Builds a fresh set on each call. Membership is an exact, case-sensitive match against the
     * statistic type, so "join_guild" is reported but "Join_Guild" is not.
     */
    private void registCpEvent() {
        extraCpEvent = new HashSet<>();
        extraCpEvent.add("createdRole");
        extraCpEvent.add("firstpurchase");
        extraCpEvent.add("battlepass");
        extraCpEvent.add("join_guild");
        extraCpEvent.add("unlocked_s3");
        extraCpEvent.add("unlocked_s5");
    }

    @Override
    public void _QdopenLogin() {
        super._QdopenLogin();

        XLog.d("Abjuice登录");
        // Starts SDK login; the result comes back asynchronously in the IQdLoginCallback installed
        // by initSdkCallBack, not as a return value.
        SdkManager.getInstance().login();
    }

    //参数校验接口
    private void loginCheck(Bundle bundle) {
        // Marks the login as successful before building the result, because the only caller is the
        // SDK login success listener.
        mLoginState = LOGIN_STATE_SUCCESS;
        // Flattens the bundle into alternating key and value entries, sorted by key, so the array
        // layout does not depend on Bundle iteration order.
        ArrayList<String> arrayListPairs = new ArrayList<String>();
        ArrayList<String> arrayListKeys = new ArrayList<String>();
        for (String key : bundle.keySet()) {
            arrayListKeys.add(key);
        }
        // Example: the seven keys from the login listener sort to ctime, game_id, login_time,
        // login_type, plat_user_name, token, uid, which gives a 14-entry array starting "ctime",
        // its value, "game_id", its value.
        Collections.sort(arrayListKeys);

        for (int i = 0; i < arrayListKeys.size(); ++i) {
            String key = arrayListKeys.get(i);
            // The cast assumes every value is a String, which holds for the bundle built by the
            // login listener because it only uses putString.
            String value = (String) bundle.get(key);

            arrayListPairs.add(key);
            arrayListPairs.add(value);
        }

        String[] result = arrayListPairs.toArray(new String[arrayListPairs.size()]);

        //加入map -> string[] params ,sdk登录回调成功
        XLog.e("回调游戏登录成功接口");
        // The three empty strings are passed unchanged; the user data travels only in the
        // flattened array.
        PlatformHelper.loginResult(mLoginState, "", "", "", result);
    }



    /**
     * Reads EVENT_PARAM_LANGUAGE_TYPE from the JSON payload and switches the SDK's language to
     * match.
     */
    private void setLanguage(String data) {
        JsonObject jsonObject = new JsonParser().parse(data).getAsJsonObject();
        final String langStr = jsonObject.get("EVENT_PARAM_LANGUAGE_TYPE").getAsString();
        // Maps the game's language code to the SDK enum; any other code, such as "fr" or "zh-TW",
        // falls back to ENGLISH. The map is rebuilt on every call.
        final Languages lang = getOrDefault(new HashMap<String, Languages>(){
            {
                put("en", Languages.ENGLISH);
                put("zh-CN", Languages.CHINESE);
                put("zh-rTW", Languages.CHINESE_TAIWAN);
            }
        },langStr,Languages.ENGLISH);
        XLog.d("lang = " + lang);
        SdkManager.getInstance().switchLanguage(lang);
    }

    /**
     * Returns the mapped value only when the key is present and maps to non-null, and defaultVal
     * otherwise. The key is typed String whatever K is, so the method fits String-keyed maps like
     * the two used here.
     */
    public  <K,V> V getOrDefault(Map<K,V> map,  String key, V defaultVal){
        if (map.containsKey(key) && map.get(key) != null){
            return map.get(key);
        }

        return defaultVal;
    }

    @Override
    public void _QdSendStatistic(String type, String data) {
        // Entry point for every named game event: known actions are dispatched first, and listed
        // event names are then forwarded separately as token reports.
        XLog.d("type= %s, msg = %s",type,data);

        // Types missing from PlatformSdkAction.sHashMap resolve to 0, so the switch runs no branch
        // unless an action constant equals 0.
        int op = getOrDefault(PlatformSdkAction.sHashMap,type,0).intValue();
        switch (op) {
            case PlatformSdkAction.Enter_Server:
                enterServer(data);
                break;

            case PlatformSdkAction.Level_Change_Action:
                levelChange(data);
                break;

            case PlatformSdkAction.Set_Language:
                setLanguage(data);
                break;

            case PlatformSdkAction.App_Scoring:
                SdkManager.getInstance().doAssess();
                break;

            case PlatformSdkAction.Facebook_Share:
                // A share failure is caught and logged, so it cannot stop the token-report check
                // that follows the switch.
                try {
                    SdkManager.getInstance().doFaceBookShare(data,"com.pellatro.westward.fileProvider");
                }catch (Exception e){
                    XLog.e("fb share exception");
                    e.printStackTrace();
                }
                break;

            case PlatformSdkAction.Open_Web_Bind_Phone: {
                SdkManager.getInstance().openWebBindPhone();
                break;
            }

            case PlatformSdkAction.Open_Face_Web_View: {
                SdkManager.getInstance().showFaceWebView();
                break;
            }
        }

        QdJvLog.info(TAG,String.format("接收到事件：%s",type));

        // This runs for every type, whether or not the switch handled it, so a type can be both
        // dispatched and reported.
        if (extraCpEvent.contains(type)){
            QdJvLog.info(TAG,String.format("上报事件：%s",type));

            SdkManager.getInstance().doEventTokenReport(type);
        }
    }

    /**
     * Parses the role JSON, caches its five fields for later queries and reports them to the SDK
     * as an ENTER_SERVICE event.
     */
    private void enterServer(String data){
        JSONObject jsonObject = null;
        try {
            if(data != null){
                jsonObject = new JSONObject(data);
            }

            // All five keys are required. A missing key throws JSONException, which is caught
            // below before the cache is written, so the values from the previous call stay
            // unchanged.
            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String server_id = jsonObject.getString("server_id");
            String server_name = jsonObject.getString("server_name");
            String roleLevel = jsonObject.getString("role_level");

            mRoleLevel = roleLevel;
            mServerId = server_id;
            mServerName= server_name;
            mRoleId= roleId;
            mRoleName= roleName;

            RoleInfoBean roleInfoBean = new RoleInfoBean();
            roleInfoBean.setServerId(server_id);
            roleInfoBean.setServerName(server_name);
            roleInfoBean.setRoleId(roleId);
            roleInfoBean.setRoleName(roleName);
            roleInfoBean.setRoleLevel(roleLevel);
            roleInfoBean.setReportType(RoleInfoBean.ReportType.ENTER_SERVICE);
            SdkManager.getInstance().reportRoleInfo(roleInfoBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same parsing and caching as enterServer, but the report type depends on the level
     * value.
     */
    private void levelChange(String data) {
        try {
            JSONObject jsonObject = null;
            if(data != null){
                jsonObject = new JSONObject(data);
            }

            String roleId = jsonObject.getString("role_id");
            String roleName = jsonObject.getString("role_name");
            String server_id = jsonObject.getString("server_id");
            String server_name = jsonObject.getString("server_name");
            String roleLevel = jsonObject.getString("role_level");

            mRoleLevel = roleLevel;
            mServerId = server_id;
            mServerName= server_name;
            mRoleId= roleId;
            mRoleName= roleName;
            RoleInfoBean roleInfoBean = new RoleInfoBean();
            roleInfoBean.setServerId(server_id);
            roleInfoBean.setServerName(server_name);
            roleInfoBean.setRoleId(roleId);
            roleInfoBean.setRoleName(roleName);
            roleInfoBean.setRoleLevel(roleLevel);
            // The level is compared as a string: "1" reports CREATE_ROLE, and any other value,
            // such as "5" or "01", reports LEVEL_UP.
            if (data != null && jsonObject.getString("role_level").equals("1")) {
                roleInfoBean.setReportType(RoleInfoBean.ReportType.CREATE_ROLE);
                SdkManager.getInstance().reportRoleInfo(roleInfoBean);
            } else if (data != null && !jsonObject.getString("role_level").equals("1")) {
                roleInfoBean.setReportType(RoleInfoBean.ReportType.LEVEL_UP);
                SdkManager.getInstance().reportRoleInfo(roleInfoBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void _QdopenPay(final int money, int rmbMoney, int userVar, int point, int isMouth, int mouthType,
                           String userServerId, String roleId, String serverName, String payType, float price,
                           String roleName, String orderId,  String itemName, String productId, final String purchaseData) {
        // Builds the order passed to the SDK on the Google pay channel. productId must parse as a
        // decimal number because the reports below also use it as the amount.
        PayInfoBean payInfoBean = new PayInfoBean();
        payInfoBean.setServerId("" + isMouth);
        payInfoBean.setServerName(serverName);
        payInfoBean.setRoleId("" + mouthType);
        payInfoBean.setRoleName(roleName);//角色名称
        payInfoBean.setMoney(productId);
        payInfoBean.setProductId(itemName);//商品ID
        payInfoBean.setItemDesc(payType);//商品描述
        payInfoBean.setCpOrder(orderId);//CP订单号
        payInfoBean.setExtra(itemName);//扩展字段
        payInfoBean.setPayChannel(PayInfoBean.PayChannel.GOOGLE);
        // Checkout start is reported to three channels with the same order id, but only the
        // FACEBOOK report carries the amount and the others send zero. new BigDecimal throws
        // NumberFormatException for a non-numeric productId before pay is ever called.
        SdkManager.getInstance().doEventTokenReport("initiated_checkout",new BigDecimal(productId),Currency.getInstance("USD"),orderId, "FACEBOOK",false);
        SdkManager.getInstance().doEventTokenReport("initiated_checkout",BigDecimal.valueOf(0),Currency.getInstance("USD"),orderId, "ADJUST",false);
        SdkManager.getInstance().doEventTokenReport("initiated_checkout",BigDecimal.valueOf(0),Currency.getInstance("USD"),orderId, "FIREBASE",false);

        String eventData = new Gson().toJson(payInfoBean);
        Log.i(TAG, "Abjuice支付 :" + eventData);

        // Also logs the checkout directly to Facebook app events, separately from the SDK report
        // above.
        fbEventTokenReport("Initiated Checkout",new BigDecimal(productId),Currency.getInstance("USD"),orderId);

        // The payment result arrives asynchronously. Success sends purchase reports with the same
        // amount and order id; failure only logs and tells the game nothing.
        SdkManager.getInstance().pay(payInfoBean, new IQdPayCallback() {
            @Override
            public void success() {
                Log.i(TAG, "支付成功");
                // Example: productId "4.99" and orderId "A1" produce four reports of 4.99 USD for
                // A1, namely finish_purchase to each of the three channels and in_app_purchase to
                // FIREBASE only.
                SdkManager.getInstance().doEventTokenReport("finish_purchase",new BigDecimal(productId),Currency.getInstance("USD"),orderId,"FACEBOOK",true);
                SdkManager.getInstance().doEventTokenReport("finish_purchase",new BigDecimal(productId),Currency.getInstance("USD"),orderId,"ADJUST",true);
                SdkManager.getInstance().doEventTokenReport("finish_purchase",new BigDecimal(productId),Currency.getInstance("USD"),orderId,"FIREBASE",true);
                SdkManager.getInstance().doEventTokenReport("in_app_purchase",new BigDecimal(productId),Currency.getInstance("USD"),orderId,"FIREBASE",true);
            }

            @Override
            public void fail(String message) {
                Log.i(TAG, "支付失败" + message);
            }
        });

    }

    /**
     * Each call logs two Facebook events: first the named event with a value of 0.0 and the
     * amount, currency and order id as string parameters, then a purchase for the amount. For
     * example, 4.99 and USD give parameters "4.99" and "USD" and a purchase of 4.99.
     */
    public void fbEventTokenReport(String token, BigDecimal amount, Currency currency, String orderId){
        // A new logger is created from the stored activity on every call.
        AppEventsLogger logger = AppEventsLogger.newLogger(mContext);

        Bundle params = new Bundle();
        params.putString("amount", amount.toString());
        params.putString("currency", currency.toString());
        params.putString("orderId",orderId);
        logger.logEvent(token,0.0,params);

        logger.logPurchase(amount,currency,params);
    }


    @Override
    public void _QdsetUserInfo (int userOnlyId, int serverId, int serverType, String serverName, String userServerId,
                                String userServerName, String roleName, int viplevel, String strEtx) {
        XLog.d("_QdsetUserInfo");

        RoleInfoBean roleInfoBean = new RoleInfoBean();
        roleInfoBean.setRoleId(serverType + "");
        roleInfoBean.setRoleName(roleName);
        roleInfoBean.setRoleLevel(viplevel + "");
        roleInfoBean.setServerId(serverId + "");
        roleInfoBean.setServerName(userServerName);
    }


    @Override
    public void _Qdlogout(String data) {
        XLog.d("_Qdlogout");
        // The game's logout request calls the SDK's account switch, not its logout.
        SdkManager.getInstance().switchAccount();
    }

    @Override
    public void _Qdexit() {
        XLog.d("_Qdexit");

        // Exit calls SDK logout. When the SDK reports logout success, the listener from
        // initSdkCallBack notifies PlatformHelper and hides the float window.
        SdkManager.getInstance().logout();
    }

    @Override
    public void _QdonResume() {
        XLog.d("_QdonResume");
        // The base class is notified before the SDK, as in the other lifecycle forwards that call
        // super.
        super._QdonResume();
        SdkManager.getInstance().onResume(mContext);
    }



    @Override
    public void _QdonPause() {
        super._QdonPause();
        SdkManager.getInstance().onPause(mContext);
    }

    @Override
    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
        // Unlike the other lifecycle forwards, this one passes results only to the SDK and makes
        // no super call.
        SdkManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void _QdonStop() {
        super._QdonStop();
        SdkManager.getInstance().onStop(mContext);
    }

    @Override
    public void _QdonRestart() {
        super._QdonRestart();
        SdkManager.getInstance().onRestart(mContext);
    }

    @Override
    public void _QdonNewIntent(Intent intent) {
        super._QdonNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    public void _QdonDestory() {
        super._QdonDestory();
        SdkManager.getInstance().onDestroy(mContext);
    }


    /**
     * Registers named functions the Lua side can call. Each returns "" at once and answers later
     * by calling the script function named in callback.
     */
    private void initRegistPlatformFunc() {
        //注册lua调用的方法

        //获取邀请码
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_InvationCode", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                XLog.d("data = " + data + " callback = " + callback);
                // The invitation functions keep their callback name in a shared static field read
                // by the IQdInvitationCallback in initSdkCallBack. A second request of the same
                // kind made before the first answers overwrites it, so both answers go to the
                // newer callback.
                ToLuaCallback.getInvitationCodeCallback = callback;

                InvitationCodeInfoBean getInvitationCodeBean = new InvitationCodeInfoBean();
                // The three invitation functions differ only in the bean they pass to
                // getInvitation.
                SdkManager.getInstance().getInvitation(getInvitationCodeBean);
                return "";
            }
        });

        //绑定邀请码
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Bind_InvitationCode", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                ToLuaCallback.bindInvitationCodeCallback = callback;

                InvitationBindInfoBean bindInvitationCodeBean = new InvitationBindInfoBean();
                // The raw data string from the script is used as the invitation code without any
                // parsing.
                bindInvitationCodeBean.setCode(data);
                SdkManager.getInstance().getInvitation(bindInvitationCodeBean);
                return "";
            }
        });

        //获取邀请解除总金额
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Invitation_Statistic", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                ToLuaCallback.getInvitationStatisticCallback = callback;

                InvitationDetailInfoBean invitationDetailInfoBean = new InvitationDetailInfoBean();
                SdkManager.getInstance().getInvitation(invitationDetailInfoBean);
                return "";
            }
        });


        //获取手机号绑定状态
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Phone_Bind_Status", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                // callback string: "1" "0"
                SdkManager.getInstance().getBindPhoneStatus(new IQdBindPhoneCallback() {
                    @Override
                    public void success(String data) {
                        XLog.e("success, bind_phone：" + data);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, data);
                    }

                    @Override
                    public void fail(String message) {
                        XLog.e("[getBindPhoneStatus] fail：" + message);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                    }
                });
                return "";
            }
        });


        //获取拍脸图开关
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Get_Face_Switch", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                // callback 回调string: "0" | Json{"face_status","btn_status","num"}
                SdkManager.getInstance().doFaceSwitch(mRoleId, mRoleLevel, new IQdFaceSwitchCallback() {
                    @Override
                    public void fail(String fail_msg) {
                        XLog.d("获取拍脸图开关失败" + fail_msg);
                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                    }

                    @Override
                    public void success(String face_status, String btn_status, int num) {
                        XLog.d("获取拍脸图开关成功：face_status=" + face_status + "  btn_status=" + btn_status + "  num=" + num);

                        // Example: face_status "1", btn_status "0" and num 3 become a JSON object
                        // with three string fields, with num sent as "3".
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("face_status", face_status);
                        map.put("btn_status", btn_status);
                        map.put("num", String.valueOf(num));

                        PlatformInterfaceManager.Instance().CallScriptFunc(callback, new Gson().toJson(map));
                    }
                });
                return "";
            }
        });


        //查询注册奖励
        PlatformInterfaceManager.Instance().RegistPlatformFunc("Google_Register_Gift", new PlatformInterface() {
            @Override
            public String PlatformFunc(String data, String callback)  //返回值 固定为"", 其他返回通过callback回调
            {
                // callback 1：查询到奖品，0：没有查询到奖品
                PayInfoBean payInfoBean = new PayInfoBean();
                payInfoBean.setServerId(mServerId);
                payInfoBean.setServerName(mServerName);
                payInfoBean.setRoleId(mRoleId);
                payInfoBean.setRoleName(mRoleName);//角色名称
                SdkManager.getInstance().GoogleRegisterGift(payInfoBean, new IQdGiftResultCallback() {
                    @Override
                    public void OnResult(boolean result) {
                        if (result) {
                            XLog.d("查询到奖品：result=" + result);
                            PlatformInterfaceManager.Instance().CallScriptFunc(callback, "1");
                        } else {
                            XLog.d("没有查询到奖品：result=" + result);
                            PlatformInterfaceManager.Instance().CallScriptFunc(callback, "0");
                        }
                    }
                });
                return "";
            }
        });

    }

    /**
     * Installs the SDK listeners: login and logout in one call, then account switch, register and
     * invitation.
     */
    private void initSdkCallBack() {
        SdkManager.getInstance().setCallback(new IQdLoginCallback() {
            @Override
            public void success(AccountBean accountBean) {
                XLog.d("Abjuice登录成功");

                // Login data is copied into a Bundle of strings so that loginCheck can flatten it
                // into the sorted key and value array the game receives.
                Bundle bundle = new Bundle();
                bundle.putString("plat_user_name", accountBean.getUserName());
                bundle.putString("uid", accountBean.getUserId());
                bundle.putString("login_time", accountBean.getLoginTime());
                bundle.putString("game_id", accountBean.getGameId());
                bundle.putString("ctime", accountBean.getCreateTime());
                bundle.putString("token", accountBean.getUserToken());
                bundle.putString("login_type", accountBean.getAccountType());

                loginCheck(bundle);

                //SDK 浮标
                SdkManager.getInstance().showFloatWindow();
            }

            @Override
            public void fail(String msg) {
                // Failure only logs, so the game receives no login result and mLoginState keeps
                // its previous value.
                XLog.d("Abjuice登录失败");
            }
        },new IQdLogoutCallback() {
            @Override
            public void success() {
                XLog.d("Abjuice登出成功");

                // Notifies the game first, then hides the float window that was shown on login.
                PlatformHelper.logoutCallback();
                SdkManager.getInstance().hideFloatWindow();
            }
        });

        SdkManager.getInstance().setSwitchAccountCallback(new IQdSwitchAccountCallback() {
            @Override
            public void doSwitchAccount() {
                XLog.d("切换账号成功");
            }
        });

        SdkManager.getInstance().setRegisterCallback(new IQdRegisterCallback() {
            @Override
            public void success() {
                XLog.d("注册成功");

                // A registration sends two token reports under different event names.
                SdkManager.getInstance().doEventTokenReport("registration");
                SdkManager.getInstance().doEventTokenReport("Complete Registration");
            }


        });
        SdkManager.getInstance().setInvitationCallback(new IQdInvitationCallback() {
            @Override
            public void getcodesuccess(String code) {//获取code码回调
                XLog.d("Get_InvationCode code = " + code);
                // Reads the callback name stored by Get_InvationCode; a failure sends "0" to that
                // same callback.
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationCodeCallback, code);
            }

            @Override
            public void getcodefail(String msg) {//获取code码失败
                XLog.d("Get_InvationCode getcodefail :  " + msg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationCodeCallback, "0");
            }

            @Override
            public void getdetailsuccess(String total_amount, String total_people) {//获取详情成功
                Map<String, String> map = new HashMap<String, String>();
                map.put("total_amount", total_amount);
                map.put("total_people", total_people);

                XLog.d("Get_Invitation_Statistic getdetailsuccess " + new Gson().toJson(map));
                // Example: total_amount "12.5" and total_people "3" are sent as a JSON object with
                // those two string fields.
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationStatisticCallback, new Gson().toJson(map));
            }

            @Override
            public void getdetailfail(String msg) {//获取详情失败
                XLog.d("Get_Invitation_Statistic getdetailfail " + msg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.getInvitationStatisticCallback, "0");
            }

            @Override
            public void getbindsuccess(boolean getbind) {//获取绑定结果成功回调
                XLog.d("Bind_InvitationCode getbindsuccess " + getbind);
                // Sends "1" whenever this method fires; the getbind flag is only logged.
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.bindInvitationCodeCallback, "1");
            }

            @Override
            public void getbindfail(String msg) {//获取绑定结果失败回调
                XLog.d("Bind_InvitationCode getbindfail : " + msg);
                PlatformInterfaceManager.Instance().CallScriptFunc(ToLuaCallback.bindInvitationCodeCallback, "0");
            }
        });
    }

    @Override
    public void _QdOpenWebus(Map<String, Object> event){
        XLog.d("_QdOpenWebus");
    }

    /**
     * 加载激励广告
     */
    public static void LoadRewardAd(String data) {
        // Reads five required fields, and reward_number must be an integer. A missing field or bad
        // JSON is logged and no ad is loaded.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String userId = jsonObject.getString("user_id");
            String rewardName = jsonObject.getString("reward_name");
            int rewardNumber = jsonObject.getInt("reward_number");
            String introType = jsonObject.getString("intro_type");
            String adUnitId = jsonObject.getString("adUnitId");
            // Debug builds replace the requested ad unit with a fixed id, so the JSON value is
            // used only outside debug builds.
            if (AppUtils.isDebugByRes()) {
                adUnitId = "ca-app-pub-3940256099942544/5224354917";
            }
            AdManager.loadRewardVideo(new AdRewardParamEntity(userId, adUnitId, introType, rewardName, rewardNumber));
        } catch (JSONException e) {
            com.obvifen.x3dgame.ad.log.QdJvLog.error(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 观看激励广告
     */
    public static boolean ShowRewardAd(String data) {
        com.obvifen.x3dgame.ad.log.QdJvLog.info(TAG, "_QdShowRewardAd, data: " + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            // Returns AdManager's result, or false when the JSON is bad or lacks either field.
            return AdManager.showRewardVideo(jsonObject.getString("intro_type"), jsonObject.getString("intro_desc"));
        } catch (JSONException e) {
            com.obvifen.x3dgame.ad.log.QdJvLog.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    //是否需要退出提示
    @Override
    public boolean _QdisSdkQuit() {
        // Always true, so callers of this check always take the quit-prompt path.
        return true;
    }

    //退出提示：游戏自身的退出确认框，确认后通知游戏 QuitGame
    @Override
    public void _QddoSdkQuit(Runnable finishRunnable) {
        // Requires mContext to be an X3DGameActivity, since the cast throws ClassCastException
        // otherwise; the handler is posted to run on the UI thread.
        mContext.runOnUiThread(((X3DGameActivity) mContext).exitDialogHandler);
    }

}

/*
 * Static facade between the game and one IQdSDKAbstract adapter. init stores the adapter and
 * context. Until then, each forwarding method does nothing and each query returns a fallback:
 * LOGIN_STATE_NOT_INIT, an empty string or a fixed fatal-error text. Lifecycle events, login,
 * logout, payment, notifications and web pages pass straight through to the matching _Qd method.
 * Results go the other way: loginResult sends the kv pairs to Unity's GameMain object,
 * logoutCallback raises the logout script function, and callScriptFunc goes to native code.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformHelper
{
    private final static String TAG = "PlatformHelper";
	/**
	 * Replaced on each init call and read afresh by every forwarding method, so calls made before
	 * init are dropped.
	 */
	private static IQdSDKAbstract mSdk = null;
	private static Context mContext = null;
	/**
	 * Maps a script callback name to its id; registering the same name again in SetLuaCallback
	 * overwrites the earlier id.
	 */
	private static HashMap<String,Integer> CallbackList = new HashMap<String,Integer>();

    //! 初始化
    public static void init(IQdSDKAbstract sdk, Context context)
    {
        Log.d(TAG, "init");
        mSdk = sdk;
		mContext = context;
    }
    
    //! 打开平台登陆
    public static void openLogin()
    {
        Log.d(TAG, "openLogin");
        // Every forwarding method repeats this null check, so calls made before init, or after
        // init with a null adapter, are ignored instead of failing.
        if (mSdk != null)
        {
            mSdk._QdopenLogin();
        }
    }
    
    //! 预打开登陆界面
    public static void PreOpenLogin()
    {
        Log.d(TAG, "openLogin");
        if (mSdk != null)
        {
            mSdk._QdpreOpenLogin();
        }
    }
    
    //! 打开平台桌面入口登陆
    public static void openYYBLogin(int loginType)
    {
        Log.d(TAG, "openYYBLogin");
        if (mSdk != null)
        {
            mSdk._QdopenYYBLogin(loginType);
        }
    }
    
    //退出时调用，SDK是否提供退出
    public static boolean isSdkExit()
    {
    	Log.d(TAG, "isSdkExit");
    	if(mSdk != null)
    	{
    		Log.d(TAG, "doSdkQuit");
    		return mSdk._QdisSdkQuit();
    	}
    	
    	// With no adapter the answer is false, the same as an adapter that offers no quit flow.
    	return false;
    }
    
    //点击退出，SDK消息退出
    public static void doSdkQuit(Runnable finishRunnable)
    {
    	Log.d(TAG, "doSdkQuit");
    	if(mSdk != null)
    	{
    		Log.d(TAG, "doSdkQuit");
    		// With no adapter the runnable is not run here, so a caller that relies on it to
    		// finish must handle that case itself.
    		mSdk._QddoSdkQuit(finishRunnable);
    	}
    }

    //! 游戏消息转递
    public static void onResume()
    {
        if (mSdk != null)
        {
            mSdk._QdonResume();
        }
    }

    public static void onPause()
    {
        if (mSdk != null)
        {
            mSdk._QdonPause();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (mSdk != null)
        {
            mSdk._QdonActivityResult(requestCode, resultCode ,data);
        }
    }

    public static void showDialog(String title, String message)
    {
        if (mSdk != null)
        {
            mSdk._QdshowDialog(title, message);
        }
    }

    //! 打开充值界面
    public static void openPay(int ZoneId, int RoleId, int RoleLevel, int VipLevel, int GoodsId, int GoodsCount, String GoodsName, String GoodsDesc, String RoleName, String ServerName, float PriceRMB, String ext1, String ext2, String ext3, String ext4, String packname )
    {
        if (mSdk != null)
        {
            mSdk._QdopenPay(ZoneId, RoleId, RoleLevel, VipLevel, GoodsId, GoodsCount, GoodsName, GoodsDesc, RoleName, ServerName, PriceRMB, ext1, ext2, ext3, ext4 ,packname);
        }
    }

    //! 平台管理界面
    public static void openUserPanel()
    {
        if (mSdk != null)
        {
            mSdk._QdopenUserPanel();
        }
    }
    
    //!拉起QQVIP
    public static void callQQVPlus()
    {
    	if (mSdk != null)
        { 
            mSdk._QdQQVPlus();
        }
    }

    //! 发送统计事件
    public static void sendSDKStatistic(String sub, String param)
    {
        if (mSdk != null)
        {
            mSdk._QdSendStatistic(sub, param);
        }
    }

    //! 设置角色注册信息
    public static void setUserInfo(int zoneId, int roleId, int roleLevel, String roleName, String roleRefName, String noidea, String vipInfo, int zeroInt, String noIdea2)
    {
        if (mSdk != null)
        {
            // Passed by position, so zoneId arrives as the adapter's cn, roleId as sid, roleLevel
            // as lv and roleName as roleid.
            mSdk._QdsetUserInfo(zoneId, roleId, roleLevel, roleName, roleRefName, noidea, vipInfo, zeroInt, noIdea2);
        }
    }

    //! 登陆
    public static void login(String username, String password, String gateway, Object cb)
    {
        Log.d(TAG, "login");
        if (mSdk != null)
        {
            // The four login arguments reach the adapter as ext1, ext2, ext3 and ext4.
            mSdk._Qdlogin(username, password, gateway, cb);
        }
    }

    //! 登出
    public static void logout(String info)
    {
        Log.d(TAG, "logout");
        if (mSdk != null)
        {
            mSdk._Qdlogout(info);
        }
    }
    
    public static void onStart()
    {
        Log.d(TAG, "onStart");
        if (mSdk != null)
        {
            mSdk._QdonStart();
        }
    }
    
    public static void onStop()
    {
        Log.d(TAG, "onStop");
        if (mSdk != null)
        {
        	mSdk._QdonStop();
        }
    }
    
    public static void onRestart()
    {
        Log.d(TAG, "onRestart");
        if (mSdk != null)
        {
        	mSdk._QdonRestart();
        }
    }
    
    public static void onNewIntent(Intent intent)
    {
        Log.d(TAG, "onNewIntent");
        if (mSdk != null)
        {
        	mSdk._QdonNewIntent(intent);
        }
    }
    
    public static void onDestory()
    {
        Log.d(TAG, "onDestory");
        if (mSdk != null)
        {
        	mSdk._QdonDestory();
        }
    }
    
    //! 强制退出，如果使用游戏SDK退出请忽略
    public static void exit()
    {
        Log.d(TAG, "exit");
        if (mSdk != null)
        {
            mSdk._Qdexit();
        }
    }
    
    //! 获取登陆状态
    public static int getLoginState(String platformId)
    {
    	Log.d(TAG, "getLoginState");
        if (mSdk != null)
        {
            return mSdk._QdgetLoginState(platformId);
        }
        
        // Returns -3 instead of LOGIN_STATE_NOT_LOGIN (0), so a caller can tell a missing adapter
        // from a logged-out user.
        return IQdSDKAbstract.LOGIN_STATE_NOT_INIT;
    }
    
    
    //! 错误码转换为字符串
    public static String getError(String errorCode)
    {
        Log.d(TAG, "getError");
        if (mSdk != null)
        {
            return mSdk._QdgetError(errorCode);
        }
        
        // String queries return this text when no adapter is set, so a non-null result is not
        // always a real value; getAnti_Addiction returns an empty string instead.
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    public static String getAnti_Addiction()
    {
    	if (mSdk != null)
        {
            return mSdk._QdGetAntiAddiction();
        }
    	return "";
    }
    
    //! 获取平台渠道号
    public static String getChannelId()
    {
        Log.d(TAG, "getChannelId");
        if (mSdk != null)
        {
            return mSdk._QdgetChannelId();
        }
        
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    //! 获取平台的应用ID
    public static String getPlatformAppId()
    {
        Log.d(TAG, "getPlatformAppId");
        if (mSdk != null)
        {
            return mSdk._QdgetPlatformAppId();
        }
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }

    //! 动画播放完成
    public static void playAnimation()
    {
        Log.d(TAG, "playAnimation");
        if (mSdk != null)
        {
            mSdk._QdplayAnimation();
        }
    }
    
    //! 原生接口回调
    public static void loginResult(int resultCode, String userId, String userName, String token, String[] kv)
    {
        Log.d(TAG, "native loginResult");
        nativeLoginCallback(resultCode, userId, userName, token, kv);
    }
    
    public static void logoutCallback()
    {
        Log.d(TAG, "native logoutCallback");
        nativeLogoutCallback();
    }
    
    //! 登出结果通知至脚本
    private static void nativeLogoutCallback() {
        Log.e("x3dgame", "nativeLogoutCallback call");
        // Sends a null parameter, so the logout script function receives only the event.
        PlatformInterfaceManager.Instance().CallScriptFunc("logout", null);
    }
    
    /**
     * Only kv is forwarded to Unity; the result code, user id, user name and token are dropped.
     */
    private static void nativeLoginCallback(int resultCode, String userId, String userName, String token,
            String[] kv) {
    	//将键值对数组转为 json 发送给 Unity 的 GameMain
    	JSONObject jso = new JSONObject();
    	try
    	{
	 		// kv holds keys and values in turn and must have an even length:
	 		// {"uid","42","sdk","x"} becomes {"uid":"42","sdk":"x"}. An odd length throws
	 		// ArrayIndexOutOfBoundsException and a null kv throws NullPointerException; neither is
	 		// caught here. A repeated key keeps its last value.
	 		for(int i =0; i < kv.length ;i += 2)
	 			jso.put(kv[i],kv[i + 1]);
	 		// Reached only if every pair was added; a JSONException ends the loop and nothing is
	 		// sent to GameMain.
	 		UnityPlayer.UnitySendMessage("GameMain", "LoginResult", jso.toString());
    	} 
    	catch (JSONException e)
    	{
			e.printStackTrace();
		}
    }
    
    //lua请求原生接口call_sdk_func
    public static void callSdkFunc(int channelidnumber, String functionName, int param)
    {
        if (mSdk != null)
        {
            mSdk._QdCallSdkFuncFromLua(channelidnumber, functionName, param);
        }
    }
    
   // lua回调通过call_script_func
    public static void callScriptFunc(final int iID, final String lpParam)
    {
        // Passes the id and parameter straight to native code without checking for an adapter, so
        // it works even before init.
        nativeCallScriptFunc(iID, lpParam);
    }
    
    public static void SetLuaCallback(String name, int id)
	{
		CallbackList.put(name, id);
	}
    
    public static void showExitDialog(String data)
    {
    	// Forwards data unchanged to the script function showExitDialog; no adapter is involved.
    	PlatformInterfaceManager.Instance().CallScriptFunc("showExitDialog", data);
    }
    
    /**
     * 是否允许通知
     */
    public static String callCheckNotification()
    {
    	if (mSdk != null){
            return mSdk._QdCheckNotification();
        }
    	       
        return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    /**
     * 打开通知渠道入口
     */
    public static void callOpenNotification()
    {
    	if (mSdk != null){
            mSdk._QdOpenNotification();
        }
    	
    }
    
    /**
     * 跳转至渠道引导界面
     * @param webViewConfig json 格式的配置
     */
    public static void callOpenGuideWebview(String webViewConfig)
    {
    	if (mSdk != null){
            // The JSON config is passed through without being parsed.
            mSdk._QdOpenGuideWebview(webViewConfig);
        }
        
    }
    
    /**
     * 检测通知推送是否开启
     */
    public static String callIsCheckPushOpen()
    {
    	if (mSdk != null){
            return mSdk._QdIsCheckPushOpen();
        }
    	
    	return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    /**
     * 检测是否开启新消息推送
     */
    public static String callIsCheckPushNew()
    {
    	if (mSdk != null){
            return mSdk._QdIsCheckPushNew();
        }
    	
    	return "[FATAL ERROR] Platform SDK is not inited yet.";
    }
    
    /**
     * 渠道指定的网页接口
     */
    public static void openWebus(Map<String, Object> params)
    {
    	if (mSdk != null)
        {
        	mSdk._QdOpenWebus(params);
        }
    }
    
    /**
     * Supplied by a native library that must be loaded before callScriptFunc is first called, or
     * the call throws UnsatisfiedLinkError.
     */
    private static native  void nativeCallScriptFunc(final int iID, final String lpParam);
}

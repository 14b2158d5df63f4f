/*
 * Base class for a platform SDK adapter: every _Qd method here either does nothing or returns a
 * fixed default, and a subclass overrides the ones its platform supports. PlatformHelper holds one
 * instance and forwards lifecycle events, login, payment and queries to it, so a method left
 * unoverridden silently does nothing. In the constants, errors and unknown states are negative,
 * while normal login and pay states are zero or positive.
 */
package com.obvifen.x3dgame;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class IQdSDKAbstract
{
	/**
	 * PlatformHelper.getLoginState returns LOGIN_STATE_NOT_INIT when no adapter is set, which
	 * keeps it apart from LOGIN_STATE_NOT_LOGIN, the value this base class returns.
	 */
	protected static final int LOGIN_STATE_ERROR = -1; // 错误状态

	protected static final int LOGIN_STATE_UNKNOWN = -2; // 未知状态（不初始化时）

	protected static final int LOGIN_STATE_NOT_INIT = -3; // 未初始化

	protected static final int PAY_ERROR = -1; // 充值接口统一错误码

	protected static final int PAY_ERROR_UNKNOWN = -2; // 未知错误

	protected static final int PAY_ERROR_NOT_INIT = -3; // 未初始化

	protected static final int PAY_ERROR_NOT_LOGIN = -4; // 未登录

	protected static final int PAY_ERROR_NO_ROLE = -5; // 没有角色

	protected static final int PAY_ERROR_PLATFORM_ERROR = -6; // 渠道接口错误

	protected static final int PAY_ERROR_ORDER_ERROR = -7; // 获取订单错误

	protected static final int PAY_ERROR_GAME_ERROR = -8; // 与游戏服务器通信错误
	
	protected static final int LOGIN_STATE_NOT_LOGIN = 0; // 登陆状态：未登陆

	protected static final int LOGIN_STATE_SUCCESS = 1; // 登陆状态：成功

	protected static final int LOGIN_STATE_DOING_LOGIN = 2; // 登陆状态：正在登陆

	protected static final int LOGIN_STATE_PENDING = 3; // 登陆状态：异常，例如登出时等待

	protected static final int PAY_STATE_SUCCESS = 1; // 充值成功

	protected static final int PAY_STATE_DOING_PAY = 2; // 正在充值

	protected static final int PAY_STATE_PENDING = 3; // 异常，例如充值等待凭证

	protected static final int LOGIN_BUTTON_LEFT = 1; // 渠道按钮位置：左边

	protected static final int LOGIN_BUTTON_RIGHT = 2; // 渠道按钮位置：右边

	public void _Qdinit(Activity activity)
	{

	}

	public void _QdplayAnimation()
	{

	}

	public void _QdopenLogin()
	{

	}

	public void _QdopenYYBLogin(int loginType)
	{

	}

	public void _Qdlogout(String logoutCp)
	{

	}

	public void _Qdlogin(final String ext1, final String ext2, final String ext3, final Object ext4)
	{

	}

	public void _QdpreOpenLogin()
	{

	}

	public String _QdgetError(String errorCode)
	{
		return null;
	}

	/**
	 * PlatformHelper.openPay passes its arguments in this order, so the names do not match: ZoneId
	 * arrives as server, RoleId as AccountId, GoodsId as Label, GoodsCount as feetype and
	 * GoodsName as orderId.
	 */
	public void _QdopenPay(int server, int AccountId, int Level, int VipLevel, int Label, int feetype, String orderId, String LabelId, String Name, String channelcode, float PRMB, String promotion, String param, String Details, String _strDiscount, String packname)
	{

	}

	public void _QdonRestart()
	{

	}

	public void _Qdexit()
	{

	};

	public void _QdonStop()
	{

	}

	public void _QdshowDialog(final String name, final String message)
	{

	}

	public void _QdonDestory()
	{

	}

	public void _QdopenUserPanel()
	{

	}

	public void _QdonResume()
	{

	}

	public void _QdonStart()
	{

	}

	public void _QdonPause()
	{

	}

	public void _QdonNewIntent(Intent intent)
	{

	}

	public void _QdonActivityResult(int requestCode, int resultCode, Intent data)
	{

	}

	public void _QdSendStatistic(String name, String msg)
	{

	}

	public void _QdsetUserInfo(int cn, int sid, int lv, String roleid, String rn, String sn, String Vip, int Vlv, String sex)
	{

	}

	public String _QdgetPlatformAppId()
	{
		return null;
	}

	public String _QdgetChannelId()
	{
		return null;
	}

	public void _QdQQVPlus()
	{

	}

	/**
	 * The default false makes PlatformHelper.isSdkExit report that the platform has no quit flow
	 * of its own.
	 */
	public boolean _QdisSdkQuit()
	{
		return false;
	}

	/**
	 * The default never runs finishRunnable.
	 */
	public void _QddoSdkQuit(Runnable finishRunnable)
	{

	}

	public int _QdgetLoginState(String platformId)
	{
		return LOGIN_STATE_NOT_LOGIN;
	}

	/**
	 * These answers are the strings "true" or "false", not booleans, and PlatformHelper returns
	 * them unchanged.
	 */
	public String _QdCheckNotification()
	{
		return "true"; 
	}
	
	public void _QdOpenNotification()
	{

	}
	
	public String _QdIsCheckPushOpen()
	{
		return "true"; 
	}
	
	public String _QdIsCheckPushNew()
	{
		return "false"; 
	}
	
	public void _QdCallSdkFuncFromLua(int channelidnumber, String functionName, int param)
	{
	}
	
	public String _QdGetAntiAddiction() 
	{
		return "";
	}
	
	public void _QdOpenWebus(Map<String, Object> params)
	{

	}

	public void _QdOpenGuideWebview(String jsonPlatformConfig) 
	{

	}
}

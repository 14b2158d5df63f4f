/*
 * Sends the member request and, when the response arrives, saves the returned account and logs it
 * in. resolveData runs on the main thread for each SupportBeMemberEventWrap: it builds an
 * AccountBean of type MEMBER, updates or inserts it by user id, and then calls
 * pellatroLoginSuccess. The password comes from TempInfo.beMemberPassword, which must be set
 * before the response arrives. getLatestAccountUid reads back the newest local account.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BeMemberBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏内绑定账号界面
 */
public class SupportBeMemberViewHandler implements IDataHandler<SupportBeMemberViewHandler.SupportBeMemberEventWrap> {
	private static final String TAG = SupportBeMemberViewHandler.class.getSimpleName();
	public Context mContext;

	//获取单例
	private static SupportBeMemberViewHandler sInstance;
	/**
	 * Creates the instance lazily. Events are only received once this has been called, because the
	 * constructor does the EventBus registration.
	 */
	public static SupportBeMemberViewHandler getInstance() {
		if (sInstance == null) {
			sInstance = new SupportBeMemberViewHandler();
		}
		return sInstance;
	}

	/**
	 * 构造函数
	 */
	private SupportBeMemberViewHandler() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainData(Map<String, String> params) {
		// The response reaches resolveData as a SupportBeMemberEventWrap.
		RequestHelper.doPellatroBeMember(params);
	}

	/**
	 * Does nothing here. Only the one-argument request is used.
	 */
	@Override
	public void obtainData(Map<String, String> params, Class clazz) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resolveData(SupportBeMemberEventWrap eventWrap) {
		BaseBean baseBean = eventWrap.getBaseBean();
		// The cast expects the data to be a BeMemberBean.DetailData. Any other payload throws
		// ClassCastException.
		BeMemberBean.DetailData detailData = (BeMemberBean.DetailData)baseBean.getData();
		//创建accountBean实体类,并给其赋值
		AccountBean accountBean = new AccountBean();
		// No phone number or area code is set here, unlike the phone registration flow, so those
		// fields keep the AccountBean defaults.
		accountBean.setUserName(detailData.getPlat_user_name());
		accountBean.setUserId(detailData.getUid());
		accountBean.setCreateTime(detailData.getCtime());
		accountBean.setGameId(detailData.getGame_id());
		accountBean.setChannelId(SdkConfig.getgChannelId());
		accountBean.setLoginTime(detailData.getLogin_time());
		accountBean.setUserToken(detailData.getToken());
		accountBean.setUserPassword(TempInfo.beMemberPassword);
		accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());
		//判断是否存在数据库存在该数据
		boolean isExists = AccountUtils.getInstance().isExistsAccount(accountBean.getUserId());
		if (isExists) {
			ToastUtils.showWhenDebug("存在该账号，执行更新");
			AccountUtils.getInstance().updateAccount(accountBean);
		}else {
			ToastUtils.showWhenDebug("不存在该账号,执行插入");
			// A failed insert only changes the debug toast. The login callback below still runs
			// with this account.
			boolean isRegisterSuccess = AccountUtils.getInstance().insertAccount(accountBean);
			if (isRegisterSuccess) {
				ToastUtils.showWhenDebug("账号保存成功");
			}else {
				ToastUtils.showWhenDebug("账号保存失败");
			}
		}
		//进行登录操作
		CallbackManager.getInstance().pellatroLoginSuccess(accountBean);

	}

	/**
	 * Wraps the member response so EventBus can route it to this handler's resolveData.
	 */
	public static class SupportBeMemberEventWrap{
		private BaseBean baseBean;

		public SupportBeMemberEventWrap(BaseBean baseBean) {
			this.baseBean = baseBean;
		}

		public BaseBean getBaseBean() {
			return baseBean;
		}

		
	}
	
	/**
	 * Returns an empty string rather than null when no local account exists. Otherwise it returns
	 * the user id of the account selectLatestAccount gives.
	 */
	public String getLatestAccountUid(){
		AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
		if(accountBean != null){
			return accountBean.getUserId();
		}
		return "";
	}

}

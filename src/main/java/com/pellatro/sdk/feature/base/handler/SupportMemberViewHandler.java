/*
 * Checks in game whether an account is registered before recovery. obtainData(params) sends the
 * check-account request, and resolveData reads the result on the main thread. A registered account
 * goes to the bind-mail view when TempInfo.isSupportBindMail is set, and otherwise to the
 * reset-password view. An unregistered one gets a toast built from mContext, so mContext must be
 * set first.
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
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏内检查账号是否注册处理类
 */
public class SupportMemberViewHandler implements IDataHandler<SupportMemberViewHandler.CheckAccountEventWrap> {
	private static final String TAG = SupportMemberViewHandler.class.getSimpleName();
	public Context mContext;

	//获取单例
	private static SupportMemberViewHandler sInstance;
	/**
	 * Lazily creates the instance, which registers itself with EventBus once in its constructor.
	 */
	public static SupportMemberViewHandler getInstance() {
		if (sInstance == null) {
			sInstance = new SupportMemberViewHandler();
		}
		return sInstance;
	}

	/**
	 * 构造函数
	 */
	private SupportMemberViewHandler() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainData(Map<String, String> params) {
		// Uses the same check-account request as the phone handlers. The result comes back wrapped
		// in this class's own CheckAccountEventWrap type.
		RequestHelper.doPellatroCheckAccount(params);
	}

	@Override
	public void obtainData(Map<String, String> params, Class clazz) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resolveData(CheckAccountEventWrap eventWrap) {
		BaseBean baseBean = eventWrap.getBaseBean();
		// The cast expects a CheckAccountBean.DetailData. Any other payload throws
		// ClassCastException.
		CheckAccountBean.DetailData detailData = (CheckAccountBean.DetailData)baseBean.getData();
		QdJvLog.debug("cbl", "账号号注册与否:"+detailData.isResult());
		//判断是否注册,已注册跳转到绑定邮箱或找回密码界面,否则，提示该账号未注册
		if (detailData.isResult()) {	
			//跳转到绑定邮箱界面/跳转到找回密码界面,如果开关打开的情况，先绑定邮箱,再找回密码
			if (TempInfo.isSupportBindMail) {
				ViewManager.getInstance().showSupportBindMailView();	
			}else {
				ViewManager.getInstance().showSupportResetPassView();
			}
		}else {
			//提示该账号未注册
			ToastUtils.show(mContext.getResources().getString(R.string.pellatro_account_unregistered));
		}
	}

	/**
	 * Returns member accounts from the local store. deleteMemberAccount removes by user id, the
	 * same key the member save path checks.
	 */
	public List<AccountBean> getMemberAccount() {
		return AccountUtils.getInstance().selectMemberAccount();
	}
	
	public void deleteMemberAccount(String userId){
		AccountUtils.getInstance().deleteAccount(userId);
	}


	/**
	 * Its simple name matches the wrap classes in PhoneViewHandler and SupportPhoneViewHandler.
	 * EventBus routes by the exact nested class, so only this resolveData gets events posted with
	 * this type.
	 */
	public static class CheckAccountEventWrap{
		private BaseBean baseBean;

		public BaseBean getBaseBean() {
			return baseBean;
		}

		public CheckAccountEventWrap(BaseBean baseBean) {
			this.baseBean = baseBean;
		}
	}

}

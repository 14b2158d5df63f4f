/*
 * Sends the password reset request and reacts to its reply. resolveData runs on the main thread
 * for each ResetPassEventWrap. It clears TempInfo.isPhoneResetPass, closes the current dialog and
 * opens the login view so the user can sign in with the new password. The reply's data is cast but
 * its fields are not read.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.ResetPassBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 找回密码处理类
 */
public class SupportResetPassViewHandler implements IDataHandler<SupportResetPassViewHandler.ResetPassEventWrap> {
	private static final String TAG = SupportResetPassViewHandler.class.getSimpleName();
	public Context mContext;

	//获取单例
	private static SupportResetPassViewHandler sInstance;
	/**
	 * Lazily creates the instance. Replies are only received after this call, because the
	 * constructor registers with EventBus.
	 */
	public static SupportResetPassViewHandler getInstance() {
		if (sInstance == null) {
			sInstance = new SupportResetPassViewHandler();
		}
		return sInstance;
	}

	/**
	 * 构造函数
	 */
	private SupportResetPassViewHandler() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainData(Map<String, String> params) {
		// The reply reaches resolveData as a ResetPassEventWrap.
		RequestHelper.doPellatroResetPass(params);
	}

	/**
	 * Does nothing here. The reset only uses the one-argument request.
	 */
	@Override
	public void obtainData(Map<String, String> params, Class clazz) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resolveData(ResetPassEventWrap eventWrap) {
		BaseBean baseBean = eventWrap.getBaseBean();
		ResetPassBean.DetailData detailData = (ResetPassBean.DetailData)baseBean.getData();
		ToastUtils.showWhenDebug("密码重置成功返回");
		// The phone flag stays set through failed tries, so a retry is still a phone reset.
		TempInfo.isPhoneResetPass = false;
		// The dialog is closed before showLoginView is called, so the reset screen is gone before
		// login opens.
		ViewManager.getInstance().dismissDialog();
		//最后跳转登录界面进行登录
		ViewManager.getInstance().showLoginView();
	}

	/**
	 * Wraps the reset reply for routing to this handler's resolveData.
	 */
	public static class ResetPassEventWrap{
		private BaseBean baseBean;

		public BaseBean getBaseBean() {
			return baseBean;
		}

		public ResetPassEventWrap(BaseBean baseBean) {
			this.baseBean = baseBean;
		}
	}

}

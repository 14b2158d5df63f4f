/*
 * Sends the in-game mail-binding request and reacts to its reply. resolveData runs on the main
 * thread for each BindMailEventWrap. It clears TempInfo.isPhoneBindMail, closes the current dialog
 * and opens the login view. The reply's data is cast but its fields are not read.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.BindMailBean;
import com.pellatro.sdk.main.ViewManager;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏中绑定邮箱处理类
 */
public class SupportBindMailViewHandler implements IDataHandler<SupportBindMailViewHandler.BindMailEventWrap> {
	private static final String TAG = SupportBindMailViewHandler.class.getSimpleName();
	public Context mContext;

	//获取单例
	private static SupportBindMailViewHandler sInstance;
	/**
	 * Lazily creates the instance. The constructor registers it with EventBus, so replies are only
	 * handled after this has been called.
	 */
	public static SupportBindMailViewHandler getInstance() {
		if (sInstance == null) {
			sInstance = new SupportBindMailViewHandler();
		}
		return sInstance;
	}

	/**
	 * 构造函数
	 */
	private SupportBindMailViewHandler() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainData(Map<String, String> params) {
		// The reply reaches resolveData as a BindMailEventWrap.
		RequestHelper.doPellatroBindMail(params);
	}

	/**
	 * Does nothing here. Binding only uses the one-argument request.
	 */
	@Override
	public void obtainData(Map<String, String> params, Class clazz) {
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resolveData(BindMailEventWrap eventWrap) {
		BaseBean baseBean = eventWrap.getBaseBean();
		BindMailBean.DetailData detailData = (BindMailBean.DetailData)baseBean.getData();
		ToastUtils.showWhenDebug("绑定邮箱成功返回");
		// The phone flag stays set through failed tries, so a retry is still a phone bind.
		TempInfo.isPhoneBindMail = false;
		// The dialog is dismissed before showLoginView is called, so the binding screen is closed
		// before the login view opens.
		ViewManager.getInstance().dismissDialog();
		//绑定成功，跳转到登录界面
		ViewManager.getInstance().showLoginView();
	}

	/**
	 * Wraps the bind reply for routing to this handler's resolveData.
	 */
	public static class BindMailEventWrap{
		private BaseBean baseBean;

		public BaseBean getBaseBean() {
			return baseBean;
		}

		public BindMailEventWrap(BaseBean baseBean) {
			this.baseBean = baseBean;
		}
	}

}

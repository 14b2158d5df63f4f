/*
 * Drives phone registration in two requests. obtainData(params) asks for an SMS code, and
 * obtainData(params, PhoneRegisterBean.class) sends the registration itself. Results come back as
 * PhoneRegisterEventWrap events, and resolveData handles them on the main thread: a code result
 * shows a toast and starts the view's countdown, while a register result builds an AccountBean,
 * saves it locally, reports success and logs the user in. Both branches read through mContext, so
 * it must be set before any result arrives.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.PhoneRegisterBean;
import com.pellatro.sdk.entity.net.RetrieveCodeBean;
import com.pellatro.sdk.feature.base.view.PhoneRegisterView;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneRegisterViewHandler implements IDataHandler<PhoneRegisterViewHandler.PhoneRegisterEventWrap> {
	private static final String TAG = PhoneRegisterViewHandler.class.getSimpleName();
	/**
	 * Set from outside the class. It is read for string resources in the code branch and for
	 * saving the bind file in the register branch.
	 */
	public Context mContext;

	//获取单例
	private static PhoneRegisterViewHandler sInstance;
	/**
	 * Creates the instance lazily on the first call. The constructor subscribes it to the default
	 * EventBus, so resolveData gets no events until getInstance has been called at least once.
	 */
	public static PhoneRegisterViewHandler getInstance() {
		if (sInstance == null) {
			sInstance = new PhoneRegisterViewHandler();
		}
		return sInstance;
	}

	/**
	 * 构造函数
	 */
	private PhoneRegisterViewHandler() {
		// The isRegistered check matters because EventBus throws if the same subscriber object is
		// registered a second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * 获取网络数据
	 */
	@Override
	public void obtainData(Map<String, String> params) {
		// The one-argument overload always requests a verification code. Its reply reaches
		// resolveData as a RetrieveCodeBean.
		RequestHelper.doPellatroRetrieveCode(params);
	}

	@Override
	public void obtainData(Map<String, String> params, Class clazz) {
		// Only PhoneRegisterBean.class starts the registration request. Any other class, including
		// null, sends nothing.
		if(clazz == PhoneRegisterBean.class){
			RequestHelper.doPellatroPhoneRegister(params);
		}
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void resolveData(PhoneRegisterEventWrap eventWrap) {
		// The bean's runtime type picks the branch. A bean that is neither RetrieveCodeBean nor
		// PhoneRegisterBean falls through both checks and nothing happens.
		BaseBean baseBean = eventWrap.getBaseBean();
		//判断数据是否为验证获取验证码
		if (baseBean instanceof RetrieveCodeBean) {
			// The ttl in the response is posted as a PhoneRegisterCountTime event, so the length
			// of the view's countdown comes from the server reply.
			RetrieveCodeBean retrieveCodeBean = (RetrieveCodeBean)baseBean;
			//提示用户发送短信成功
			String toastMsg = mContext.getResources().getString(R.string.pellatro_send_sms_success);
			ToastUtils.show(toastMsg);
			//进行倒计时
			EventBus.getDefault().post(new PhoneRegisterView.PhoneRegisterCountTime(retrieveCodeBean.getData().getTtl()));
		}else if (baseBean instanceof PhoneRegisterBean) {
			PhoneRegisterBean phoneRegisterBean = (PhoneRegisterBean)baseBean;
			PhoneRegisterBean.DetailData detailData = phoneRegisterBean.getData();
			// Identity, token and times come from the server reply. Phone number, area code and
			// password come from TempInfo, so the register view must fill those before sending the
			// request, or older values are stored with the new account.
			AccountBean accountBean = new AccountBean();
			accountBean.setUserName(detailData.getPlat_user_name());
			accountBean.setUserId(detailData.getUid());
			accountBean.setCreateTime(detailData.getCtime());
			accountBean.setGameId(detailData.getGame_id());
			accountBean.setChannelId(SdkConfig.getgChannelId());
			accountBean.setPhoneNumber(TempInfo.tempPhoneNumber);
			accountBean.setPhoneAreaCode(TempInfo.tempAreaCode);
			accountBean.setLoginTime(detailData.getLogin_time());
			accountBean.setUserToken(detailData.getToken());
			accountBean.setUserPassword(TempInfo.phoneRegisterPassword);
			accountBean.setAccountType(AccountBean.AccountType.PHONE.getType());
			// After insertRegisterAccount, the account is checked by user id and then either
			// updated or inserted.
			AccountUtils.getInstance().insertRegisterAccount(accountBean);
			//判断是否存在数据库存在该数据
			boolean isExists = AccountUtils.getInstance().isExistsAccount(accountBean.getUserId());
			if (isExists) {
				ToastUtils.showWhenDebug("存在该账号，执行更新");
				AccountUtils.getInstance().updateAccount(accountBean);
			}else {
				ToastUtils.showWhenDebug("不存在该账号,执行插入");
				// A false result here only changes the debug toast. The register callback, the
				// bind file and the login below still run.
				boolean isRegisterSuccess = AccountUtils.getInstance().insertAccount(accountBean);
				if (isRegisterSuccess) {
					ToastUtils.showWhenDebug("账号保存成功");
				}else {
					ToastUtils.showWhenDebug("账号保存失败");
				}
			}
			//注册成功
			CallbackManager.getInstance().getRegisterCallback().success();
			//保存手机绑定标记文件
			StorageUtils.doSaveFileDir(mContext, "bind", 
					"bind.txt");
			//进行登录操作
			CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
		}
	}

	/**
	 * Carries one network result to resolveData. Whether the bean is a RetrieveCodeBean or a
	 * PhoneRegisterBean decides which branch runs.
	 */
	public static class PhoneRegisterEventWrap{
		private BaseBean baseBean;

		public BaseBean getBaseBean() {
			return baseBean;
		}

		public PhoneRegisterEventWrap(BaseBean baseBean) {
			this.baseBean = baseBean;
		}
	}

}

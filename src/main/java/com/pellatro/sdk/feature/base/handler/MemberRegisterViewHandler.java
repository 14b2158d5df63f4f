/*
 * Sends member registration requests and, on a successful reply, stores the new account and then
 * reports it as both registered and logged in. obtainData fires the request, and RequestHelper
 * later posts a MemberRegisterEventWrap that resolveData handles on the main thread. The mail
 * address and password are taken from TempInfo.memberRegisterMail and
 * TempInfo.memberRegisterPassword, which must be set before the reply arrives. mContext must also
 * be set, because the bind file is written with it.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.config.TempInfo;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.MemberRegisterBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberRegisterViewHandler implements IDataHandler<MemberRegisterViewHandler.MemberRegisterEventWrap> {
    private static final String TAG = "MemberRegisterViewHandler";
    private static MemberRegisterViewHandler sInstance;
    public Context mContext;

    /**
     * Creates the instance on the first call, which also subscribes it to EventBus, and returns
     * that same object afterwards.
     */
    public static MemberRegisterViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MemberRegisterViewHandler();
        }
        return sInstance;
    }

    private MemberRegisterViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Required by IDataHandler but sends no request.
     */
    @Override
    public void obtainData(Map<String, String> params, Class targetBeanClass) {
        //do nothing
    }

    @Override
    public void obtainData(Map<String, String> params) {
        // Only entry that starts a registration; the outcome is delivered to resolveData, not
        // returned.
        RequestHelper.doPellatroMemberRegister(params);
    }

    //备注: 存储错误 不影响登录
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(MemberRegisterEventWrap pMemberRegisterEvent) {
        // The cast assumes MemberRegisterBean.DetailData, and any other payload throws
        // ClassCastException.
        MemberRegisterBean.DetailData detailData = (MemberRegisterBean.DetailData) pMemberRegisterEvent.getBaseBean().getData();
        AccountBean accountBean = new AccountBean();
        accountBean.setUserName(detailData.getPlat_user_name());
        accountBean.setUserId(detailData.getUid());
        accountBean.setCreateTime(detailData.getCtime());
        accountBean.setGameId(detailData.getGame_id());
        accountBean.setChannelId(SdkConfig.getgChannelId());
        accountBean.setLoginTime(detailData.getLogin_time());//后台返回的登录时间
        accountBean.setUserToken(detailData.getToken());

        accountBean.setMailAddress(TempInfo.memberRegisterMail);
        accountBean.setUserPassword(TempInfo.memberRegisterPassword);
        // With the type set, the account is first written to the registration record.
        // MemberLoginViewHandler and PhoneLoginViewHandler read that record's time for their
        // next-day check. It is then inserted or updated by user id in the account table.
        accountBean.setAccountType(AccountBean.AccountType.MEMBER.getType());
        //保存注册账号记录
        AccountUtils.getInstance().insertRegisterAccount(accountBean);
        //保存帐号信息至数据库
        if (AccountUtils.getInstance().isExistsAccount(accountBean.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountBean);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountBean)) {
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
        //通知注册成功
        CallbackManager.getInstance().getRegisterCallback().success();
        //加入绑定状态逻辑
        StorageUtils.doSaveFileDir(mContext, "bind", "bind.txt");

        // The register callback and the bind file come before this call, so the game learns of the
        // new account as a login without a separate login request.
        CallbackManager.getInstance().pellatroLoginSuccess(accountBean);
    }

    /**
     * Own wrapper type so EventBus delivers registration replies only to this handler.
     */
    public static class MemberRegisterEventWrap {
        private BaseBean baseBean;

        public MemberRegisterEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

        public BaseBean getBaseBean() {
            return baseBean;
        }
    }
}

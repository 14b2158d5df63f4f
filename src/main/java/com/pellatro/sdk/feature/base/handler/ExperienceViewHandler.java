/*
 * Drives the visitor login. obtainData logs the newest locally stored account and fires the
 * request through RequestHelper. resolveData is registered on the default EventBus and runs on the
 * main thread. It turns the reply's VisitorLoginBean data into an AccountBean, saves it through
 * AccountUtils and reports login success to CallbackManager. getRemainingExperienceTime reads back
 * the over-time value of the stored visitor account from the same AccountUtils store.
 */
package com.pellatro.sdk.feature.base.handler;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.VisitorLoginBean;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.AccountUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExperienceViewHandler implements IDataHandler<ExperienceViewHandler.ExperienceEventWrap> {

    private static final String TAG = ExperienceViewHandler.class.getSimpleName();

    private static ExperienceViewHandler sInstance;

    /**
     * The constructor is private, so this lazy accessor is the only way the instance is created
     * and registered with EventBus.
     */
    public static ExperienceViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new ExperienceViewHandler();
        }
        return sInstance;
    }

    private ExperienceViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * This overload does nothing in this handler; requests go through obtainData(map).
     */
    @Override
    public void obtainData(Map<String, String> map,Class clazz) {

    }

    /**
     * The map argument is ignored. The logging block only prints the latest saved account, if
     * there is one, before the request is sent.
     */
    @Override
    public void obtainData(Map<String, String> map) {
        QdJvLog.debug(TAG, "本地最新账号信息如下:");
        AccountBean accountBean = AccountUtils.getInstance().selectLatestAccount();
        if (accountBean != null) {
            QdJvLog.debug(TAG, accountBean.getUserName());
            QdJvLog.debug(TAG, accountBean.getUserId());
            QdJvLog.debug(TAG, accountBean.getLoginTime());
            QdJvLog.debug(TAG, accountBean.getGameId());
            QdJvLog.debug(TAG, accountBean.getCreateTime());
            QdJvLog.debug(TAG, accountBean.getOverTime());
        }
        QdJvLog.debug(TAG, "本地账号信息完结");
        RequestHelper.doPellatroExperience();
    }

    /**
     * The data is cast to VisitorLoginBean.DetailData straight away, so the posted wrap must carry
     * a visitor-login reply. Unlike the bind-phone and invitation handlers, this one does not
     * compare a status code first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void resolveData(ExperienceEventWrap eventWrap) {
        QdJvLog.debug(TAG, "cbl miss you");

        BaseBean baseBean = eventWrap.getBaseBean();
        VisitorLoginBean.DetailData data = (VisitorLoginBean.DetailData) baseBean.getData();

        QdJvLog.debug(TAG, "plat_user_name:" + data.getPlat_user_name());
        QdJvLog.debug(TAG, "uid:" + data.getUid());
        QdJvLog.debug(TAG, "login_time:" + data.getLogin_time());
        QdJvLog.debug(TAG, "game_id:" + data.getGame_id());
        QdJvLog.debug(TAG, "ctime:" + data.getCtime());
        QdJvLog.debug(TAG, "over_time:" + data.getOver_time());

        // 处理登录成功后的数据
        AccountBean accountInfo = new AccountBean();
        // Numeric reply fields such as uid, login time, creation time and over time are turned
        // into strings by appending to a string, because the account setters receive text here.
        accountInfo.setUserName(data.getPlat_user_name());
        accountInfo.setUserId(data.getUid()+ "");
        accountInfo.setLoginTime(data.getLogin_time() + "");
        accountInfo.setGameId(data.getGame_id());
        accountInfo.setCreateTime(data.getCtime() + "");
        accountInfo.setUserToken(data.getToken());
        accountInfo.setUserPassword(data.getPassword());
        accountInfo.setOverTime(data.getOver_time() + "");
        // The record is always marked as a visitor account in this path.
        accountInfo.setAccountType(AccountBean.AccountType.VISITOR.getType());

        // 如果是已存在的账号则执行更新,否则执行插入
        if (AccountUtils.getInstance().isExistsAccount(accountInfo.getUserId())) {
            ToastUtils.showWhenDebug("存在该账号，执行更新");
            AccountUtils.getInstance().updateAccount(accountInfo);
        } else {
            ToastUtils.showWhenDebug("不存在该账号,执行插入");
            if (AccountUtils.getInstance().insertAccount(accountInfo)) {
                ToastUtils.showWhenDebug("账号保存成功");
            } else {
                ToastUtils.showWhenDebug("账号保存失败");
            }
        }
        // 返回结果成功
        CallbackManager.getInstance().pellatroLoginSuccess(accountInfo);
    }

    /**
     * Returns the stored visitor account's over-time string as it is, for example "3" stays "3".
     * With no visitor account stored, it returns the fixed string "5".
     */
    public String getRemainingExperienceTime() {
        AccountBean visitorBean = AccountUtils.getInstance().selectVisitorAccount();
        if (visitorBean != null) {
            return visitorBean.getOverTime();
        }
        return "5";
    }

    /**
     * EventBus dispatches by event class, so this wrapper type is what routes the visitor reply to
     * resolveData and not to another handler's subscriber.
     */
    public static class ExperienceEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public ExperienceEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }

    }

}

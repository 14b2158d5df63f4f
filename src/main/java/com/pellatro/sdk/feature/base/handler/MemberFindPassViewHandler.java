/*
 * Checks whether an account is registered before opening the phone password recovery view, and
 * reads or deletes the stored member accounts. obtainData sends the check request. The reply comes
 * back later on the EventBus as a CheckAccountEventWrap, and resolveData handles it on the main
 * thread. It either shows the recovery view or shows a toast. The single instance subscribes
 * itself to the default EventBus when it is first built. mContext has to be set before a negative
 * reply arrives, because that toast reads a string resource through it.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;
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

public class MemberFindPassViewHandler implements IDataHandler<MemberFindPassViewHandler.CheckAccountEventWrap> {
    private static final String TAG = MemberFindPassViewHandler.class.getSimpleName();
    private static MemberFindPassViewHandler sInstance;
    public Context mContext;

    /**
     * Builds the instance on the first call and returns that same object on every later call, so
     * only one subscriber exists.
     */
    public static MemberFindPassViewHandler getInstance() {
        if (sInstance == null) {
            sInstance = new MemberFindPassViewHandler();
        }
        return sInstance;
    }

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice.
     */
    private MemberFindPassViewHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Required by IDataHandler but sends no request; use the single-map overload.
     */
    @Override
    public void obtainData(Map<String, String> params, Class targetBeanClass) {
        //do nothing
    }

    /**
     * Starts the check; the answer never returns here but arrives asynchronously in resolveData.
     */
    @Override
    public void obtainData(Map<String, String> params) {
        //注册结果检测
        RequestHelper.doPellatroCheckAccount(params);
    }

    /**
     * The cast assumes the wrapped bean carries CheckAccountBean.DetailData, and any other payload
     * throws ClassCastException. A true result opens the phone recovery view, while false leaves
     * the current view and only shows the unregistered toast.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CheckAccountEventWrap pCheckAccountEvent) {
        //注册结果检测
        CheckAccountBean.DetailData detailData = (CheckAccountBean.DetailData) pCheckAccountEvent.getBaseBean().getData();
        //isResult() 为 true 表示账号已注册
        QdJvLog.debug("cbl", "账号号注册与否:" + detailData.isResult());
        if (detailData.isResult()) {
            ViewManager.getInstance().showPhoneFindPassView();
        } else {
            ToastUtils.show(mContext.getResources().getString(R.string.pellatro_account_unregistered));
        }
    }


    //获取数据库存储的会员账号
    public List<AccountBean> getMemberAccount() {
        // Reads through the shared AccountUtils instance, so the list reflects whatever the login
        // and register handlers have saved.
        return AccountUtils.getInstance().selectMemberAccount();
    }

    //删除一个会员账号
    public void deleteMemberAccount(String userId) {
        AccountUtils.getInstance().deleteAccount(userId);
    }


    /**
     * Wrapping the BaseBean in its own class lets EventBus route this reply by type to this
     * handler alone.
     */
    public static class CheckAccountEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CheckAccountEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}

/*
 * Runs three invitation requests: fetch the user's code, fetch the invitation totals, and bind a
 * code. Each reply goes to the shared invitation callback. obtainData picks the request from the
 * runtime subclass of the InvitationBaseBean it receives and fills user name and id from
 * OnlineUserInfo. Each reply returns on the default EventBus as its own wrapper type. The matching
 * subscriber runs on the main thread, compares the status code with HttpConfig.NORMAL_STATUS_CODE
 * and calls the success or fail method.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.InvitationBaseBean;
import com.pellatro.sdk.entity.InvitationBindInfoBean;
import com.pellatro.sdk.entity.InvitationCodeInfoBean;
import com.pellatro.sdk.entity.InvitationDetailInfoBean;
import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.InvitationBindBean;
import com.pellatro.sdk.entity.net.InvitationCodeBean;
import com.pellatro.sdk.entity.net.InvitationDetailBean;
import com.pellatro.sdk.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InvitationHandler {

    private static final String TAG = InvitationHandler.class.getSimpleName();

    private static InvitationHandler sInstance;

    /**
     * Lazy creation; registration with EventBus happens inside the constructor, so subscribers are
     * live once this has run.
     */
    public static InvitationHandler getInstance(){
        if (sInstance==null){
            sInstance = new InvitationHandler();
        }
        return sInstance;
    }

    public InvitationHandler(){
        // Guards against the exception EventBus throws when one object registers twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
    public Context mContext;

    /**
     * The three wrapper classes have the same shape and differ only in type, because EventBus
     * delivers each event class only to the resolve method that takes it.
     */
    public static class InvitationCodeEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public InvitationCodeEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    public static class InvitationDetailEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public InvitationDetailEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
    public static class InvitationBindEventWrap {

        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public InvitationBindEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * The instanceof branches are tried in order and at most one runs. A bean of any other
     * subclass, or null, sends no request. Only the bind branch adds a third entry, the code taken
     * from the InvitationBindInfoBean.
     */
    public void obtainData(InvitationBaseBean baseBean) {
        Map map = new HashMap<>();
        if (baseBean instanceof InvitationCodeInfoBean) {
            map.clear();
            map.put("plat_user_name", OnlineUserInfo.userName);
            map.put("uid", OnlineUserInfo.userId);
            RequestHelper.doPellatroInvitationCode(map);
        }else if (baseBean instanceof InvitationDetailInfoBean) {
            map.clear();
            map.put("plat_user_name", OnlineUserInfo.userName);
            map.put("uid", OnlineUserInfo.userId);
            RequestHelper.doPellatroInvitationDetail(map);
        }else if (baseBean instanceof InvitationBindInfoBean) {
            map.clear();
            map.put("plat_user_name", OnlineUserInfo.userName);
            map.put("uid", OnlineUserInfo.userId);
            // The cast cannot fail because the instanceof test for this branch has already passed.
            map.put("code",((InvitationBindInfoBean)baseBean).getCode());
            RequestHelper.doPellatroInvitationBind(map);
        }

    }

    /**
     * Casts to InvitationCodeBean. On the normal status code it sends the invitation code to
     * getcodesuccess; otherwise it sends the server message to getcodefail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveCodeData(InvitationCodeEventWrap eventWrap) {
        InvitationCodeBean bean = (InvitationCodeBean) eventWrap.getBaseBean();
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            InvitationCodeBean.DetailData detailData = bean.getData();
            CallbackManager.getInstance().getInvitationCallback().getcodesuccess(detailData.getCode());
        } else {
            CallbackManager.getInstance().getInvitationCallback().getcodefail(bean.getMessage());
        }
    }

    /**
     * On the normal status code, the total amount and total people from the reply data go to the
     * callback together in one call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveDetailData(InvitationDetailEventWrap eventWrap) {
        InvitationDetailBean bean = (InvitationDetailBean) eventWrap.getBaseBean();
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            InvitationDetailBean.DetailData detailData = bean.getData();
            CallbackManager.getInstance().getInvitationCallback().getdetailsuccess(detailData.getTotal_amount(),detailData.getTotal_people());
        } else {
            CallbackManager.getInstance().getInvitationCallback().getdetailfail(bean.getMessage());
        }
    }

    /**
     * On the normal status code, the boolean result from the data goes to getbindsuccess, so a
     * successful reply can still report false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveBindData(InvitationBindEventWrap eventWrap) {
        InvitationBindBean bean = (InvitationBindBean) eventWrap.getBaseBean();
        if (bean.getCode().equals(HttpConfig.NORMAL_STATUS_CODE)) {
            InvitationBindBean.DetailData detailData = bean.getData();
            CallbackManager.getInstance().getInvitationCallback().getbindsuccess(detailData.isResult());
        } else {
            CallbackManager.getInstance().getInvitationCallback().getbindfail(bean.getMessage());
        }
    }





}

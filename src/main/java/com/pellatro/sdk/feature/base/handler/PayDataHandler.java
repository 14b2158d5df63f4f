/*
 * Drives a purchase through two server calls around Google Play Billing. obtainData with
 * "doPellatroPurchase" places an order through RequestHelper.doPellatroOrder. The order reply
 * arrives as a PurchaseEventWrap and starts the Google purchase for the returned product and
 * order. obtainData with "doPellatroCallback" calls RequestHelper.doPellatroPurchase for delivery.
 * That reply arrives as a CallbackEventWrap and consumes the purchase token. Both replies build
 * GooglePay from mContext, so init must run first.
 */
package com.pellatro.sdk.feature.base.handler;

import android.content.Context;

import com.pellatro.sdk.entity.net.BaseBean;
import com.pellatro.sdk.entity.net.OrderBean;
import com.pellatro.sdk.entity.net.PurchaseBean;
import com.pellatro.sdk.feature.base.pay.GooglePay;
import com.pellatro.sdk.net.RequestHelper;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 普通请求
 * 以方法名为参考对象
 */

public class PayDataHandler implements IDataHandler<PayDataHandler.PurchaseEventWrap> {
    private static final String TAG = PayDataHandler.class.getSimpleName();
    private static PayDataHandler sInstance;
    public Context mContext;

    public static PayDataHandler getInstance() {
        if (sInstance == null) {
            sInstance = new PayDataHandler();
        }
        return sInstance;
    }

    private PayDataHandler() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * Stores the context later passed to GooglePay.getInstance in both reply handlers.
     */
    public void init(Context pContext) {
        mContext = pContext;
    }

    @Override
    public void obtainData(Map<String, String> params, Class targetBeanClass) {
        //do nothing
    }

    /**
     * The method name picks the request by exact, case-sensitive match. Any other name sends
     * nothing, and a null name throws NullPointerException. The two names differ, so at most one
     * request is sent per call.
     */
    public void obtainData(Map<String, String> pParams, String methodName) {
        //下单
        if (methodName.equals("doPellatroPurchase")) {
            RequestHelper.doPellatroOrder(pParams);
        }
        //发货
        if (methodName.equals("doPellatroCallback")) {
            RequestHelper.doPellatroPurchase(pParams);
        }
    }


    /**
     * Uses the product id and order returned by the server to start the Google purchase. The debug
     * toast shows only after that flow has been started.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(PurchaseEventWrap pPayEvent) {
        //下单结果
        OrderBean.DetailData detailData = (OrderBean.DetailData) pPayEvent.getBaseBean().getData();
        //发起 Google 支付
        GooglePay.getInstance(mContext).querySkuDetailsAndPurchase(detailData.getProduct_id(), detailData.getOrder());

        ToastUtils.showWhenDebug("Pellatro 下单成功返回:" + detailData.getProduct_id());
    }

    /**
     * Required by IDataHandler but sends no request; purchases go through the String overload.
     */
    @Override
    public void obtainData(Map<String, String> params) {
        //do nothing
    }

    /**
     * A second subscriber method, chosen by EventBus from its event type rather than through
     * IDataHandler. It consumes the purchase only after the server reports delivery, and consuming
     * a Play purchase lets the product be bought again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void resolveData(CallbackEventWrap pCallbackEvent) {
        PurchaseBean.DetailData detailData = (PurchaseBean.DetailData) pCallbackEvent.getBaseBean().getData();
        ToastUtils.showWhenDebug("Pellatro 发货回调成功返回:" + detailData.getProductId());
        GooglePay.getInstance(mContext).doConsumePurchase(detailData.getPurchaceToken(), detailData.getProductId());
    }


    /**
     * Carries order replies; the distinct type keeps them away from the delivery handler.
     */
    public static class PurchaseEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public PurchaseEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }

    /**
     * Carries delivery replies and routes them to the CallbackEventWrap subscriber.
     */
    public static class CallbackEventWrap {
        private BaseBean baseBean;

        public BaseBean getBaseBean() {
            return baseBean;
        }

        public CallbackEventWrap(BaseBean baseBean) {
            this.baseBean = baseBean;
        }
    }
}

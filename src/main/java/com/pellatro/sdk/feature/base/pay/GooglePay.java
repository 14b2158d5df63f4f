/*
 * Wraps the Play Billing client for one-time in-app products. doInit connects the shared client
 * and, once it is ready, replays owned purchases through PayManager.doPellatroCallback.
 * querySkuDetailsAndPurchase looks up one product and launches the purchase flow; the outcome
 * arrives in onPurchasesUpdated and is reported to CallbackManager. A file named gift.txt links
 * the pre-register product across methods: queryGiftSkus writes it when that product is owned,
 * queryCachedSkus forwards that product's purchase only while the file exists, and
 * doConsumePurchase deletes it after that product is consumed. doInit must run before the other
 * billing methods, because they all use the client it builds.
 */
package com.pellatro.sdk.feature.base.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pellatro.sdk.common.CallbackManager;
import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.utils.ResUtil;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class GooglePay implements PurchasesUpdatedListener {

    /**
     * Set by getInstance and cleared by reset(). doInit hands it to the client as the purchase
     * listener, so getInstance must have created it first.
     */
    public static GooglePay sInstance;
    /**
     * Static and built only once in doInit, so every instance shares it and it outlives reset().
     */
    private static BillingClient mBillingClient;
    /**
     * Must be an Activity by the time a purchase is launched, because doPurchase casts it. It also
     * backs the waiting dialog and the gift.txt file access.
     */
    private Context context;
    private Dialog dialog;

    /**
     * Lazy singleton: the context from the first call is kept until reset(), and the arguments of
     * later calls are ignored.
     */
    public static GooglePay getInstance(Context mContext) {
        if (sInstance == null) {
            sInstance = new GooglePay(mContext);
        }
        return sInstance;
    }

    private GooglePay(Context mContext) {
        this.context = mContext;
    }

    public static void reset() {
        sInstance = null;
    }

    public void doInit() {
        if (mBillingClient == null) {
            // The builder is given sInstance as its PurchasesUpdatedListener, so every purchase
            // result reaches onPurchasesUpdated on the singleton.
            mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(sInstance).build();
        }
        // When already connected, owned purchases are replayed at once. Otherwise replay waits for
        // a successful setup, and a failed setup or a disconnect only shows a debug message.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        ToastUtils.showWhenDebug("billingclient is ready.");
                        queryCachedSkus();
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    ToastUtils.showWhenDebug("billing service disconnected");
                }
            });
        } else {
            queryCachedSkus();
        }
    }

    /**
     * 检查缓存订单，请求后台发货
     */
    public void queryCachedSkus() {
        // Synchronous read of the owned in-app purchases. A null result skips the replay entirely.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            if ((purchases == null) || (purchases.size() == 0)) {
                ToastUtils.showWhenDebug("不存在缓存商品");
            } else {
                ToastUtils.showWhenDebug("存在缓存的商品");
                for (Purchase purchase : purchases) {
                    // If the configured pre-register id is null, equals returns false and the
                    // purchase is forwarded as an ordinary product.
                    if (purchase.getSku().equals(SdkConfig.getPre_register_pid())) {
                        ToastUtils.showWhenDebug("存在缓存的奖品");
                        if (StorageUtils.doQueryFileDir(context, "gift.txt")) {
                            PayManager.getInstance().doPellatroCallback(purchase);
                        }
                    } else {
                        PayManager.getInstance().doPellatroCallback(purchase);
                    }
                }
            }
        }
    }

    /**
     * 关闭弹窗
     */
    public void dimissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 查询待售商品，执行支付逻辑
     *
     * @param productId 待售商品id
     */
    public void querySkuDetailsAndPurchase(final String productId, final String cpOrder) {
        // The field keeps only the newest dialog, so dimissDialog can close only that one.
        dialog = showWaitingDialog(context);
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        // Only the first returned detail is used. An empty list reports a failure, while a null
        // list produces no callback at all.
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                ToastUtils.showWhenDebug("querySkuDetails response");
                if (skuDetailsList != null) {
                    if (skuDetailsList.size() > 0) {
                        doPurchase(skuDetailsList.get(0), cpOrder);
                    } else {
                        ToastUtils.showWhenDebug("不存在此商品");
                        CallbackManager.getInstance().pellatroPayFail("商品不存在");
                    }
                }
            }
        });
    }

    private void doPurchase(SkuDetails skuDetails, String cpOrder) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(cpOrder)
                .build();
        // The immediate response code is discarded. Success, cancellation and errors all arrive
        // later through onPurchasesUpdated.
        mBillingClient.launchBillingFlow((Activity) context, flowParams).getResponseCode();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        billingResult.getResponseCode();
        // On OK, the success callback fires once per purchase, so an OK with an empty list fires
        // neither callback. An OK with a null list falls through to the generic failure branch.
        if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) && (purchases != null)) {
            for (Purchase purchase : purchases) {
                ToastUtils.showWhenDebug("请求后台发货");
                PayManager.getInstance().doPellatroCallback(purchase);
                CallbackManager.getInstance().pellatroPaySuccess();
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            ToastUtils.showWhenDebug("user canceled pay");
            ToastUtils.show("充值取消");
            CallbackManager.getInstance().pellatroPayFail("充值取消");
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ToastUtils.showWhenDebug("item already owned");
            ToastUtils.show("已拥有");
            CallbackManager.getInstance().pellatroPayFail("已拥有");
        } else {
            ToastUtils.showWhenDebug("purchase meet exception");
            ToastUtils.show("充值失败");
            CallbackManager.getInstance().pellatroPayFail("充值出错");
        }
    }

    /**
     * productId must not be null, because it is compared with equals. A failed consume leaves
     * gift.txt in place, so queryCachedSkus can still replay the pre-register purchase.
     */
    public void doConsumePurchase(String token, final String productId) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

        ToastUtils.showWhenDebug("start consume");

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    ToastUtils.showWhenDebug("consume success");
                    if (productId.equals(SdkConfig.getPre_register_pid())) {
                        // 预注册商品消费成功，清空此用户的本地缓存记录
                        StorageUtils.doDeleteFileDir(context, "gift.txt");
                    }
                }
            }
        };

        mBillingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * 查询并记录预注册商品购买记录，执行预注册回调
     */
    public void queryGiftSkus(PayInfoBean bean) {
        // Unlike queryCachedSkus, this forwards the pre-register purchase whether or not gift.txt
        // exists, writing the file first, and it ignores other products. The gift callback gets
        // false when nothing matches and is not called at all when the query result is null.
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult != null) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();
            boolean isHavedGift = false;
            if ((purchases == null) || (purchases.size() == 0)) {
                ToastUtils.showWhenDebug("不存在缓存商品");
            } else {
                for (Purchase purchase : purchases) {
                    if (purchase.getSku().equals(SdkConfig.getPre_register_pid())) {
                        isHavedGift = true;
                        ToastUtils.showWhenDebug("存在奖品，进行回调");
                        StorageUtils.doSaveFileDir(context, "ture", "gift.txt");
                        PayManager.getInstance().doPellatroCallback(purchase);
                    }
                }
            }
            CallbackManager.getInstance().getGiftResultCallback().OnResult(isHavedGift);
        }
    }

    /**
     * 显示支付等待弹窗
     */
    public static Dialog showWaitingDialog(Context mContext) {

        // Layout, view, animation and style ids are looked up by name through ResUtil, so
        // resources with these names must exist.
        View viewContent = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "obvifen_waiting_dialog"), null);
        LinearLayout linearLayout = (LinearLayout) viewContent.findViewById(ResUtil.getId(mContext, "obvifen_waiting_dialog_layout"));
        ImageView imageView = (ImageView) viewContent.findViewById(ResUtil.getId(mContext, "obvifen_waiting_img"));
        imageView.startAnimation(AnimationUtils.loadAnimation(mContext, ResUtil.getAnimId(mContext, "obvifen_waiting_anim")));
        Dialog dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "obvifen_waiting_dialog"));
        dialog.setContentView(linearLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }
}

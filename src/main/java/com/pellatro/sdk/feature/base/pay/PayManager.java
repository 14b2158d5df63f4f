/*
 * Builds the parameter maps for two payment requests, creating an order and delivering after a
 * Play purchase, and passes each map to PayDataHandler under a method-name tag. doInit sets the
 * handler that both methods use and then starts GooglePay; GooglePay sends its purchases back
 * through doPellatroCallback.
 */
package com.pellatro.sdk.feature.base.pay;

import android.content.Context;

import com.pellatro.sdk.config.OnlineUserInfo;
import com.pellatro.sdk.entity.PayInfoBean;
import com.pellatro.sdk.feature.base.handler.PayDataHandler;
import com.android.billingclient.api.Purchase;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private static PayManager sInstance;

    private PayDataHandler mViewHandler;

    /**
     * Lazy singleton. After reset(), the next instance has no handler until doInit runs again.
     */
    public static PayManager getInstance() {
        if (sInstance == null) {
            sInstance = new PayManager();
        }
        return sInstance;
    }

    /**
     * The handler must be set up before GooglePay.doInit, because replaying cached purchases calls
     * doPellatroCallback, which uses mViewHandler.
     */
    public void doInit(Context context) {
        mViewHandler = PayDataHandler.getInstance();
        mViewHandler.init(context);
        GooglePay.getInstance(context).doInit();
    }

    private PayManager() {
    }

    public static void reset() {
        sInstance = null;
    }

    public void doPellatroPurchase(PayInfoBean chargeInfo) {

        Map<String, String> params = new HashMap<>();
        // User identity comes from the logged-in session and everything else from the caller's
        // PayInfoBean. Values are stored exactly as they are, nulls included.
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        params.put("login_type", OnlineUserInfo.loginType);
        params.put("server_id", chargeInfo.getServerId());
        params.put("server_name", chargeInfo.getServerName());
        params.put("role_id", chargeInfo.getRoleId());
        params.put("role_name", chargeInfo.getRoleName());
        params.put("role_level", chargeInfo.getRoleLevel());
        params.put("money", chargeInfo.getMoney());
        params.put("product_id", chargeInfo.getProductId());
        params.put("item_desc", chargeInfo.getItemDesc());
        params.put("cp_order", chargeInfo.getCpOrder());
        params.put("ext", chargeInfo.getExtra());

        mViewHandler.obtainData(params, "doPellatroPurchase");
    }

    /**
     * 进行支付回调，实现一个后台发货
     */
    public void doPellatroCallback(Purchase purchase) {
        Map<String, String> params = new HashMap<>();
        params.put("plat_user_name", OnlineUserInfo.userName);
        params.put("uid", OnlineUserInfo.userId);
        // Server and role are read from the session when this method is called, not from the
        // purchase, so a purchase replayed by GooglePay carries whichever role is active at that
        // time.
        params.put("server_id", OnlineUserInfo.getServerId());
        params.put("server_name", OnlineUserInfo.getServerName());
        params.put("role_id", OnlineUserInfo.getRoleId());
        params.put("role_name", OnlineUserInfo.getRoleName());
        params.put("role_level", OnlineUserInfo.getRoleLevel());
        params.put("order", purchase.getAccountIdentifiers().getObfuscatedAccountId() + "");
        // A "1" is appended to the payload, so a payload of "abc" is sent as "abc1".
        params.put("developerPayload", purchase.getDeveloperPayload() + "1");
        params.put("purchaseState", purchase.getPurchaseState() + "");
        params.put("productId", purchase.getSku() + "");
        params.put("orderId", purchase.getOrderId() + "");
        params.put("purchaceToken", purchase.getPurchaseToken() + "");
        // These last three values are stored without conversion and may be null.
        params.put("packageName", purchase.getPackageName());
        params.put("INAPP_DATA_SIGNATURE", purchase.getSignature());
        params.put("INAPP_PURCHASE_DATA", purchase.getOriginalJson());

        mViewHandler.obtainData(params, "doPellatroCallback");
    }
}

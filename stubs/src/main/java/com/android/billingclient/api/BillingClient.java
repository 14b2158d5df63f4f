// Stand-in for Google Play Billing 3.0.x (com.android.billingclient:billing, not served): no Play
// Store here, so every purchase answers unpaid (the user cancelled). The connection is set up, a
// product query finds the asked product, launchBillingFlow answers USER_CANCELED. Only a test's own
// call to approveNextPurchase() makes the next launchBillingFlow buy: the purchase is then owned
// (queryPurchases lists it) until consumeAsync consumes its token. Likewise only a test's own call to
// grantPreRegistrationReward gives a pre-registration reward, owned the same way. Answers come on
// the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "BillingStandIn";

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** Purchases made and not yet consumed, as Play keeps them. */
    public static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<Purchase>());
    private static boolean approveNext;

    /** A test's own call: the next launchBillingFlow pays instead of being cancelled. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /** A test's own call: Play grants the pre-registration reward {@code sku} to this app's user. */
    public static void grantPreRegistrationReward(Context context, String sku) {
        owned.add(new Purchase(sku, null, context.getPackageName()));
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without enablePendingPurchases or a listener; Play Billing's build throws
         * then.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    /**
     * skuType is ignored, so in-app items and subscriptions come back together, unlike Play, which
     * lists only the asked type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "not connected"), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                // Every asked sku gets details with no price; Play returns only products it knows.
                for (String sku : params.getSkusList()) {
                    details.add(new SkuDetails(sku, params.getSkuType()));
                }
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final BillingResult result;
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            // An unconsumed purchase of the same sku is bought again here; Play answers
            // ITEM_ALREADY_OWNED.
            if (approveNext) {
                approveNext = false;
                Purchase purchase = new Purchase(params.getSkuDetails().getSku(), params.getObfuscatedAccountId(),
                        context.getPackageName());
                owned.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
                bought = Collections.singletonList(purchase);
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "user cancelled");
                bought = null;
            }
        }
        Log.i(TAG, "launchBillingFlow " + params.getSkuDetails().getSku() + " -> " + result.getResponseCode());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, bought);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                boolean consumed = false;
                synchronized (owned) {
                    for (Purchase p : owned) {
                        if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                            consumed = owned.remove(p);
                            break;
                        }
                    }
                }
                responseListener.onConsumeResponse(new BillingResult(consumed ? BillingResponseCode.OK
                        : BillingResponseCode.ITEM_NOT_OWNED, ""), params.getPurchaseToken());
            }
        });
    }
}

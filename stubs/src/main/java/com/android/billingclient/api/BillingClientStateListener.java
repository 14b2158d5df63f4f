// Stand-in for Google Play Billing 3.0.x (not served): the BillingClientStateListener callback.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}

// Stand-in for Google Play Billing 3.0.x (not served): the PurchasesUpdatedListener callback.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}

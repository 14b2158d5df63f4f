// Stand-in for Google Play Billing 3.0.x (not served): a purchase the stand-in BillingClient made
// because a test approved it, or a pre-registration reward a test granted (no account id).
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

/**
 * Each purchase gets a random order id and token when created; unlike Play, the state is always
 * PURCHASED (never PENDING), the developer payload is always empty, and the JSON is assembled here
 * with no signature behind it.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final String orderId = "GPA.standin-" + UUID.randomUUID();
    private final String purchaseToken = UUID.randomUUID().toString();
    private final String packageName;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String sku, String obfuscatedAccountId, String packageName) {
        this.sku = sku;
        this.packageName = packageName;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getSku() {
        return sku;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getDeveloperPayload() {
        return "";
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getPackageName() {
        return packageName;
    }

    /** No Play signing key here: the signature is empty. */
    public String getSignature() {
        return "";
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\",\"obfuscatedAccountId\":\""
                + accountIdentifiers.getObfuscatedAccountId() + "\"}";
    }
}

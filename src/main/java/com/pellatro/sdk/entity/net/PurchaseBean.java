/*
 * Response type whose payload holds a productId and a purchaceToken string, both exposed only
 * through getters.
 */
package com.pellatro.sdk.entity.net;

public class PurchaseBean extends BaseBean<PurchaseBean.DetailData> {
    /**
     * DetailData is an inner class, so it is tied to an enclosing PurchaseBean instance.
     */
    public class DetailData{
        private String productId;
        private String purchaceToken;

        public String getPurchaceToken() {
            return purchaceToken;
        }

        public String getProductId() {
            return productId;
        }
    }
}

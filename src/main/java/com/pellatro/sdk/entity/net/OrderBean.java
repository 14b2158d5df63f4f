/*
 * Response type whose payload describes an order with eight read-only strings: order, money,
 * product_id, item_desc, ctime, uid, ext and ext2.
 */
package com.pellatro.sdk.entity.net;

public class OrderBean extends BaseBean<OrderBean.DetailData>{
    /**
     * DetailData is an inner class that exposes getters only, so no code in this class writes the
     * fields.
     */
    public class DetailData{
        private String order;
        /**
         * money is kept as a string, so any arithmetic on the amount needs parsing first. The
         * value is null if it was never assigned.
         */
        private String money;
        private String product_id;
        private String item_desc;
        private String ctime;
        private String uid;
        private String ext;
        private String ext2;

        public String getOrder() {
            return order;
        }

        public String getMoney() {
            return money;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getItem_desc() {
            return item_desc;
        }

        public String getCtime() {
            return ctime;
        }

        public String getUid() {
            return uid;
        }

        public String getExt() {
            return ext;
        }

        public String getExt2() {
            return ext2;
        }
    }
}

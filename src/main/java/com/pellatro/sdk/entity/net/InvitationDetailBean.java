/*
 * Response type whose nested payload carries two invitation totals as strings, each with a getter
 * and a setter.
 */
package com.pellatro.sdk.entity.net;

public class InvitationDetailBean extends BaseBean<InvitationDetailBean.DetailData> {
    public class DetailData{
        //已经邀请好友数
        private String total_people;
        //累计获得金额
        private String total_amount;

        /**
         * Both totals are stored as text, so a caller needing arithmetic must parse them. It must
         * also cope with null when a value was never set.
         */
        public String getTotal_people() {
            return total_people;
        }

        public void setTotal_people(String total_people) {
            this.total_people = total_people;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }
    }
}

/*
 * Response type whose payload holds one bind_phone string, with a getter and a setter. The value
 * stays null until it is set.
 */
package com.pellatro.sdk.entity.net;

public class BindPhoneBean extends BaseBean<BindPhoneBean.DetailData> {
    public class DetailData {
        private String bind_phone;

        public String getBind_phone() {
            return bind_phone;
        }

        public void setBind_phone(String bind_phone) {
            this.bind_phone = bind_phone;
        }
    }

}

/*
 * Response type whose payload carries one boolean result. It reads false until something assigns
 * it.
 */
package com.pellatro.sdk.entity.net;

public class BindMailBean extends BaseBean<BindMailBean.DetailData> {
    public class DetailData {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }

}

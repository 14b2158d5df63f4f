/*
 * Response type whose nested payload carries one boolean result, which is false unless assigned.
 */
package com.pellatro.sdk.entity.net;

public class ResetPassBean extends BaseBean<ResetPassBean.DetailData> {
    public class DetailData {
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}

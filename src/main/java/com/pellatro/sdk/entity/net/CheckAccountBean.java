/*
 * Response type whose nested payload carries only a boolean result, which is false when never
 * assigned.
 */
package com.pellatro.sdk.entity.net;

public class CheckAccountBean extends BaseBean<CheckAccountBean.DetailData> {
    public class DetailData{
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}

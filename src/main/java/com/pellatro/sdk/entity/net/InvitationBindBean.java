/*
 * Response type whose nested payload carries only a boolean result, which is false unless
 * assigned.
 */
package com.pellatro.sdk.entity.net;

public class InvitationBindBean extends BaseBean<InvitationBindBean.DetailData> {
    public class DetailData{
        private boolean result;

        public boolean isResult() {
            return result;
        }
    }
}

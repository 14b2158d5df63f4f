package com.pellatro.sdk.entity.net;

/**
 * Response of the invitation code call; the payload holds the user's own code.
 */
public class InvitationCodeBean extends BaseBean<InvitationCodeBean.DetailData> {
    /**
     * getData().getCode() is the user's invitation code. The outer getCode() is the reply status.
     */
    public class DetailData{
        private String code;

        public String getCode() {
            return code;
        }
    }
}

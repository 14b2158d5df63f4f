/*
 * Mutable holder for three strings: a uid, a platform user name and a code.
 */
package com.pellatro.sdk.entity;

/**
 * Of the invitation info beans, this is the only one with accessors. Each field stays null until
 * its setter runs.
 */
public class InvitationBindInfoBean extends InvitationBaseBean {
    private String uid;
    private String plat_user_name;
    private String code;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPlat_user_name() {
        return plat_user_name;
    }

    public void setPlat_user_name(String plat_user_name) {
        this.plat_user_name = plat_user_name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

/*
 * Declares a private uid and a plat_user_name, but no accessors or constructor for either.
 */
package com.pellatro.sdk.entity;

public class InvitationCodeInfoBean extends InvitationBaseBean {
    private String uid;
    private String plat_user_name;
}

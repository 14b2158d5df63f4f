/*
 * Static string slots for the invitation-code callbacks, each starting as an empty string.
 */
package com.obvifen.x3dgame;

class ToLuaCallback {

    public static String getInvitationCodeCallback = "";
    public static String bindInvitationCodeCallback = "";
    public static String getInvitationStatisticCallback = "";
}

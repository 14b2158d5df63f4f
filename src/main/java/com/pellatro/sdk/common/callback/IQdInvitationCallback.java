/*
 * Declares paired success and failure methods for three separate requests; the detail success
 * delivers two strings, an amount and a people count.
 */
package com.pellatro.sdk.common.callback;

public interface IQdInvitationCallback {
    void getcodesuccess(String mess);
    void getcodefail(String mess);
    void getbindsuccess(boolean invitation);
    void getbindfail(String mess);
    void getdetailsuccess(String totalAmount, String totalPeople);
    void getdetailfail(String mess);
}

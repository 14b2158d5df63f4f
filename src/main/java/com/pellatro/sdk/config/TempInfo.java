/*
 * Holds static scratch values that one step can set and a later step can read. Strings stay null
 * and booleans stay false until they are assigned, and no method here resets them.
 */
package com.pellatro.sdk.config;

import com.pellatro.sdk.entity.AccountBean;

public class TempInfo {

    public static String tempPhoneNumber;
    public static String tempAreaCode;

    public static boolean isSupportPhoneCheckAccount;
    public static boolean isSupportMemberCheckAccount;
    public static boolean isSupportBindMail;
    public static boolean isMemberCheckAccount;
    public static boolean isMemberFindPass = false;
    public static boolean isPhoneResetPass = false;
    public static boolean isPhoneBindMail = false;

    public static String memberRegisterPassword;
    public static String memberRegisterMail;
    public static String beMemberPassword;
    public static String memberFindPassAccount;
    public static String memberLoginPassword;
    public static String phoneRegisterPassword;
    public static String phoneLoginPassword;
    public static String supportResetPassAccount;
    public static String supportBindMailAccount;

    /**
     * This field is null until assigned, and it holds an AccountType value rather than that type's
     * string code.
     */
    public static AccountBean.AccountType socialAccountType;

}

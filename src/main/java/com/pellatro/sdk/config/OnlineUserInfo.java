/*
 * Holds process-wide session state in static fields, so every caller reads and writes one shared
 * copy. The five role and server fields start as "default", and their setters ignore null, so a
 * missing value cannot erase a known one. fillUserInfo copies an AccountBean into the public
 * fields, marks the session logged in and derives loginType from the account type. clearUserInfo
 * sets the user fields to "" and puts the role fields back to "default". The expected order is
 * fill after login, the role setters once a role is known, and clear on logout.
 */
package com.pellatro.sdk.config;

import com.pellatro.sdk.entity.AccountBean;
import com.pellatro.sdk.entity.AccountBean.AccountType;
import com.pellatro.sdk.utils.log.QdJvLog;

public class OnlineUserInfo {
    private final static String TAG = "OnlineUserInfo";

    /**
     * These five fields are private and their setters skip null, and clearUserInfo resets them to
     * "default", so they are never null.
     */
    private static String roleId = "default";
    private static String roleName = "default";
    private static String serverId = "default";
    private static String serverName = "default";
    private static String roleLevel = "default";
    /**
     * Unlike the role fields, this is public and starts as null, and fillUserInfo assigns it
     * directly without the null check that setCreateTime applies.
     */
    public static String createTime;

    public static boolean isEnterService = false;
    public static boolean isLoginStatus = false;
    public static String userName;
    public static String userId;
    public static String loginTime;
    public static String gameId;
    public static String userToken;
    public static String userPassword;
    public static String overTime;
    public static String accountType;
    public static String phoneNumber;
    public static String loginType;

    public static String getRoleId() {
        return roleId;
    }

    public static String getRoleName() {
        return roleName;
    }

    public static String getServerId() {
        return serverId;
    }

    public static String getServerName() {
        return serverName;
    }

    public static String getRoleLevel() {
        return roleLevel;
    }

    public static String getCreateTime() {
        return createTime;
    }

    public static void setRoleId(String _roleId) {
        if (null != _roleId) roleId = _roleId;
    }

    public static void setRoleName(String _roleName) {
        if (null != _roleName) roleName = _roleName;
    }

    public static void setServerId(String _serverId) {
        if (null != _serverId) serverId = _serverId;
    }

    public static void setServerName(String _serverName) {
        if (null != _serverName) serverName = _serverName;
    }

    public static void setRoleLevel(String _roleLevel) {
        if (null != _roleLevel) roleLevel = _roleLevel;
    }

    public static void setCreateTime(String _createTime) {
        if (null != _createTime) createTime = _createTime;
    }

    public static void setIsEnterService(boolean ifEnter) {
        isEnterService = ifEnter;
    }

    public static boolean getIsEnterService() {
        return isEnterService;
    }

    public static void fillUserInfo(AccountBean bean) {
        isLoginStatus = true;
        userName = bean.getUserName();
        userId = bean.getUserId();
        loginTime = bean.getLoginTime();
        gameId = bean.getGameId();
        createTime = bean.getCreateTime();
        userToken = bean.getUserToken();
        userPassword = bean.getUserPassword();
        overTime = bean.getOverTime();
        accountType = bean.getAccountType();
        phoneNumber = bean.getPhoneNumber();
        // Maps the account type to a numeric code string. For example, a GOOGLE type gives "5" and
        // a TWITTER type gives "6". A type that matches none of the six branches leaves loginType
        // at its previous value.
        if (accountType.equals(AccountType.VISITOR.getType())) {
            loginType = "0";
        } else if (accountType.equals(AccountType.MEMBER.getType())) {
            loginType = "1";
        } else if (accountType.equals(AccountType.PHONE.getType())) {
            loginType = "2";
        } else if (accountType.equals(AccountType.FACEBOOK.getType())) {
            loginType = "3";
        } else if (accountType.equals(AccountType.TWITTER.getType())) {
            loginType = "6";
        } else if (accountType.equals(AccountType.GOOGLE.getType())) {
            loginType = "5";
        }
        QdJvLog.debug(TAG, "isLoginStatus:" + isLoginStatus);
        QdJvLog.debug(TAG, "userName:" + userName);
        QdJvLog.debug(TAG, "userId:" + userId);
        QdJvLog.debug(TAG, "loginTime:" + loginTime);
        QdJvLog.debug(TAG, "gameId:" + gameId);
        QdJvLog.debug(TAG, "createTime:" + createTime);
        // The token and password are logged as asterisks, so this debug output never shows their
        // values.
        QdJvLog.debug(TAG, "userToken:******");
        QdJvLog.debug(TAG, "userPassword:******");
        QdJvLog.debug(TAG, "overTime:" + overTime);
        QdJvLog.debug(TAG, "accountType:" + accountType);
        QdJvLog.debug(TAG, "phoneNumber:" + phoneNumber);
        QdJvLog.debug(TAG, "loginType:" + loginType);
    }

    /**
     * After this call the user strings are "" rather than null, so they can be compared without a
     * null check. createTime is also set to "" here.
     */
    public static void clearUserInfo() {
        isEnterService = false;
        isLoginStatus = false;
        userName = "";
        userId = "";
        loginTime = "";
        gameId = "";
        createTime = "";
        userToken = "";
        userPassword = "";
        overTime = "";
        accountType = "";
        phoneNumber = "";
        loginType = "";

        // Restores the same "default" values the fields start with, so a later login does not see
        // a role from the previous session.
        roleId = "default";
        roleName = "default";
        serverId = "default";
        serverName = "default";
        roleLevel = "default";
    }
}

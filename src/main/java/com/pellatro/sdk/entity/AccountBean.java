/*
 * Plain holder for one account's fields, all kept as strings. The setters copy values without any
 * checks, and every field stays null until it is set.
 */
package com.pellatro.sdk.entity;

/**
 * An account kept in the SDK's SQLite store (pellatro_account) and handed to the game on login.
 * accountType holds AccountType.getType(); overTime is the visitor's remaining trial count.
 */
public class AccountBean {
    /**
     * Used as the row label by the member account dropdown.
     */
    private String userName;
    private String userId;
    private String loginTime;
    private String gameId;
    private String createTime;
    private String userToken;
    private String userPassword;
    /**
     * Stored as a string like the other fields, so callers must parse it before doing arithmetic
     * with it.
     */
    private String overTime;
    /**
     * A plain String, not the enum, so any value can be stored here; compare it with
     * AccountType.getType() rather than with name().
     */
    private String accountType;
    /**
     * Combined with phoneAreaCode to build the phone dropdown label; that adapter adds the "+"
     * itself.
     */
    private String phoneNumber;
    private String phoneAreaCode;
    private String channelId;
    private String mailAddress;

    /**
     * Each constant carries the lower-case string stored in accountType. For example,
     * PHONE.getType() is "phone", while PHONE.name() is "PHONE", which will not match a stored
     * value.
     */
    public enum AccountType {
        VISITOR("visitor"), MEMBER("member"), PHONE("phone"), FACEBOOK("facebook"), GOOGLE("google"), TWITTER("twitter");

        private final String type;

        AccountType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneAreaCode() {
        return phoneAreaCode;
    }

    public void setPhoneAreaCode(String phoneAreaCode) {
        this.phoneAreaCode = phoneAreaCode;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }
}

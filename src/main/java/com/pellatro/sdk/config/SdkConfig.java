/*
 * Holds SDK-wide settings in private static fields behind plain getters and setters that store
 * whatever they are given, with no validation or copying. Before any setter runs, csrfToken reads
 * "default", the game, channel, URL and pid strings read "", the booleans read false, and
 * language, thirdPartyLogin and adjust_config read null. All callers in the process share these
 * values.
 */
package com.pellatro.sdk.config;

import java.util.HashMap;

public class SdkConfig {

    private static boolean showFloatWindow;
    public static final String CONSTANT_SDK_VERSION = "1.0.0.5";
    private static String language;
    /**
     * Starts as "default" rather than "", so a token that was never set can be told apart from an
     * empty one.
     */
    private static String csrfToken = "default";
    private static boolean debugState = false;
    private static String gLoginKey = "";
    private static String gGameId = "";
    private static String gGameName = "";
    private static String gChannelId = "";

    private static String andReviewUrl = "";
    private static String contact_us_url = "";

    private static String pre_register_pid = "";

    private static String[] thirdPartyLogin;

    public static boolean isShowFloatWindow() {
        return showFloatWindow;
    }

    public static void setShowFloatWindow(boolean showFloatWindow) {
        SdkConfig.showFloatWindow = showFloatWindow;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to its elements is seen by
     * every later reader.
     */
    public static String[] getThirdPartyLogin() {
        return thirdPartyLogin;
    }

    /**
     * Keeps the caller's array reference, so later edits the caller makes to that array also
     * change this setting.
     */
    public static void setThirdPartyLogin(String[] thirdPartyLogin) {
        SdkConfig.thirdPartyLogin = thirdPartyLogin;
    }

    public static boolean isDebugState() {
        return debugState;
    }

    public static void setDebugState(boolean debugState) {
        SdkConfig.debugState = debugState;
    }

    public static String getCsrfToken() {
        return csrfToken;
    }

    public static void setCsrfToken(String csrfToken) {
        SdkConfig.csrfToken = csrfToken;
    }

    public static String getLanguage() {
        return language;
    }

    public static void setLanguage(String language) {
        SdkConfig.language = language;
    }

    public static String getgLoginKey() {
        return gLoginKey;
    }

    public static void setgLoginKey(String gGameLoginKey) {
        SdkConfig.gLoginKey = gGameLoginKey;
    }

    public static String getgGameId() {
        return gGameId;
    }

    public static void setgGameId(String gGameId) {
        SdkConfig.gGameId = gGameId;
    }

    public static String getgGameName() {
        return gGameName;
    }

    public static void setgGameName(String gGameName) {
        SdkConfig.gGameName = gGameName;
    }

    public static String getgChannelId() {
        return gChannelId;
    }

    public static void setgChannelId(String channelId) {
        SdkConfig.gChannelId = channelId;
    }

    public static String getAndReviewUrl() {
        return andReviewUrl;
    }

    public static void setAndReviewUrl(String andReviewUrl) {
        SdkConfig.andReviewUrl = andReviewUrl;
    }

    public static String getContact_us_url() {
        return contact_us_url;
    }

    public static void setContact_us_url(String contact_us_url) {
        SdkConfig.contact_us_url = contact_us_url;
    }

    /**
     * This field is null until setAdjust_config runs. The getter returns the stored map itself, so
     * a caller that edits it changes the shared configuration.
     */
    private static HashMap<String,String>adjust_config;

    public static HashMap<String, String> getAdjust_config() {
        return adjust_config;
    }

    public static void setAdjust_config(HashMap<String, String> adjust_config) {
        SdkConfig.adjust_config = adjust_config;
    }

    public static String getPre_register_pid() {
        return pre_register_pid;
    }

    public static void setPre_register_pid(String pre_register_pid) {
        SdkConfig.pre_register_pid = pre_register_pid;
    }
}

/*
 * Constant SDK settings: game and channel ids, game name, login key, the Google Pay switch and the
 * log file name.
 */
package com.obvifen.x3dgame;

public class SdkParams {
    public final static String gameId = "1010";
    public final static String channelId = "1120";
    public final static String gameName = "战斗吧龙魂";
    public final static String loginKey = "YOUR_LOGIN_KEY";
    public final static boolean useGooglePay = true;
    public final static String logFileName = "PlarformSdk.log";
}

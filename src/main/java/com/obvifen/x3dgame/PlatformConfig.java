/*
 * Compile-time string constants for the application, channel and game identifiers, the game's
 * display name and a login key.
 */
package com.obvifen.x3dgame;

public class PlatformConfig
{
	public static final String AppID = "1234";
	public static final String ChanelID = "1120";
	public static final String GameID = "1010";
	public static final String GameName = "紫青双剑";
	public static final String LoginKey = "YOUR_LOGIN_KEY";
}

/*
 * Holds static input format checks for user names, signatures and display names. The boolean
 * checks test length limits and a character pattern.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 判断用户名、签名等输入的格式是否正确
 *
 */
public class FormatUtils {
	
	public static String IS_OK = "OK";
	
	public static String checkUsername(String username, Context context) {
        return null;
	}

	public static String checkPassword(String password, Context context) {
        return null;
	}

	public static String checkPhoneNumber(String phoneNumber, Context context) {
        return null;
	}

	public static String checkVerifyCode(String verify_code, Context context) {
        return null;
	}
	
	public static String CheckEmail(String email, Context context) {
        return null;
	}

	/**
	 * 判定用户名是否合法
	 */
	public static boolean checkPUsername(String username) {
		// 判断用户名是否为空或过长
		if (username == null || username.equals("") || username.length() <= 0
				|| username.length() >= 33) {
			// Accepts lengths 1 to 32 in UTF-16 units, so a 33-character name fails.
			return false;
		}
		return true;
	}

	public static boolean checkPPeopleSign(String peopleSign) {
		// 判断签名是否为空或过长
		if (peopleSign == null || peopleSign.equals("")
				|| peopleSign.length() <= 0 || peopleSign.length() >= 19) {
			// Accepts 1 to 18 characters, and 19 or more fails.
			return false;
		}
		return true;
	}


	public static boolean isAvailName(String name){
		// Strings that StringUtils.isStringValid rejects fail before the pattern runs.
		if(!StringUtils.isStringValid(name)){
			return false;
		}else{
			String regex = "^(?!.*?[\\u3000-\\u303F\\u4DC0-\\u4DFF\\u2800-\\u28FF\\u3200-\\u32FF\\u3300-\\u33FF\\u2700-\\u27BF\\u2600-\\u26FF\\uFE10-\\uFE1F\\uFE30-\\uFE4F])[\\u4e00-\\u9fbb\\u2E80-\\uFE4Fa-zA-Z0-9.`·]+$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(name);
			return matcher.matches();
		}

	}




}

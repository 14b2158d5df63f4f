/*
 * Stores and reads string settings in one private SharedPreferences file, keyed by the name of a
 * PellatroInfo constant. sContext must be set before either method is called.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static final String FILE_NAME = "ABJUICEINFO";
    public static final String DEFAULT_VALUE = "DEFAULT";

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;

    public static Context sContext;

    public static void put(PellatroInfo info, String value) {
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString(info.toString(), value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        mEditor.apply();

    }

    public static String get(PellatroInfo info) {
        mSharedPreferences = sContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns "DEFAULT" when the key has never been stored.
        return mSharedPreferences.getString(info.toString(), DEFAULT_VALUE);
    }

    public enum PellatroInfo {
        // 点击一键登录
        ONE_CLICK_LOGIN,
        PELLATRO_IMEI,
        PELLATRO_LANGUAGE
    }



}

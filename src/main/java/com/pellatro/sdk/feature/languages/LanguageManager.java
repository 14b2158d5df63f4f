/*
 * Persists a chosen language and later applies it to the app's Resources and to SdkConfig.
 * switchLanguage only stores the Languages desc, and nothing changes until initLanguage reads it
 * back, picks a Locale and updates the configuration.
 */
package com.pellatro.sdk.feature.languages;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.pellatro.sdk.config.SdkConfig;
import com.pellatro.sdk.utils.SharedPreferencesUtils;

import java.util.Locale;

public class LanguageManager {

    /**
     * 设置语言
     */
    public static void switchLanguage(Languages language) {
        // The stored desc, for example "zh_tw", is the exact string initLanguage later compares
        // against.
        SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE,
                language.desc);
    }

    /**
     * 获取设置的语言
     */
    public static void initLanguage(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();

        // "DEFAULT" is both Languages.DEFAULT's desc and the value of an unset preference.
        String language = SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_LANGUAGE);
        if ("DEFAULT".equals(language)) {
            configuration.setLocale(Locale.getDefault());
            // SdkConfig gets only the language code here, so a device set to Traditional Chinese
            // yields "zh", not the "zh_tw" that an explicit choice stores.
            SdkConfig.setLanguage(Locale.getDefault().getLanguage());
        } else if (Languages.CHINESE.desc.equals(language)) {
            SdkConfig.setLanguage(Languages.CHINESE.desc);
            configuration.setLocale(Locale.CHINESE);
        } else if (Languages.CHINESE_TAIWAN.desc.equals(language)) {
            SdkConfig.setLanguage(Languages.CHINESE_TAIWAN.desc);
            configuration.setLocale(Locale.TRADITIONAL_CHINESE);
        } else if (Languages.ENGLISH.desc.equals(language)){
            SdkConfig.setLanguage(Languages.ENGLISH.desc);
            configuration.setLocale(Locale.ENGLISH);
        }

        // A stored value matching no branch leaves the configuration and SdkConfig untouched, yet
        // the current configuration is still reapplied here.
        resources.updateConfiguration(configuration, displayMetrics);
    }

}

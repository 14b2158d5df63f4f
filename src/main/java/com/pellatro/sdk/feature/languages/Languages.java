/*
 * Selectable SDK languages; desc is what LanguageManager stores and compares.
 */
package com.pellatro.sdk.feature.languages;

public enum Languages {

    DEFAULT("DEFAULT"),
    CHINESE("zh"),
    CHINESE_TAIWAN("zh_tw"),
    ENGLISH("en");

    Languages(String desc) {
        this.desc = desc;
    }

    public String desc;

}

/*
 * Checks that a string is non-blank and matches none of the given rejected values.
 */
package com.pellatro.sdk.utils;

public class StringUtils {
    public static final String DATE_TIME_TMP = "yyyy-MM-dd HH:mm:ss";

    /**
     * Example: "  " gives false, and ("null", "null") gives false.
     */
    public static boolean isStringValid(String string, String... notValid) {
        if (string == null || "".equals(string.trim()) || "".equals(string)) {
            return false;
        }
        for (String s : notValid) {
            if (string.equals(s)) {
                return false;
            }
        }

        return true;
    }

}

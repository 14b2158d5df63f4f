/*
 * Holds a date-time pattern and a check that a string is non-null, not blank, and different from
 * every excluded value.
 */
package com.obvifen.x3dgame.ad.log;

public class StringUtils {
    public static final String DATE_TIME_TMP = "yyyy-MM-dd HH:mm:ss";

    /**
     * 是否是有效的字符串（非空且不等于任何排除值）
     * @param tmpStr
     * @param noContainsTmp 需要排除的值
     */
    public static boolean isStringValid(String tmpStr,String... noContainsTmp){
        if(tmpStr==null || "".equals(tmpStr.trim()) || "".equals(tmpStr))
            return false;

        // Matching is exact and case-sensitive, and with no excluded values the loop does nothing.
        for (String sTmp : noContainsTmp)
            if (tmpStr.equals(sTmp))
              return false;
        return  true;
    }
}

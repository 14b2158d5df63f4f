/*
 * Builds lowercase MD5 hex digests and request strings. buildSign sorts parameters by key, joins
 * them, appends the key and hashes the result through md5Digest. buildWithoutSign produces a
 * URL-encoded query string with no signature.
 */
package com.pellatro.sdk.utils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

/**
 * MD5加密
 */

public class Md5Utils {
    public static String md5Digest(String origin) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        String resultString = null;
        try {
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // charset's encoding.
            byte[] bytes = origin.getBytes();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] results = md.digest();
            // 把数组每一字节换成16进制连成md5字符串
            int j = results.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (byte i : results) {
                // Each byte becomes two hex digits. For byte 0xA3 (-93), -93 >> 4 is -6 and & 0xf
                // leaves 10, giving 'a'; then -93 & 0xf gives 3, so the pair is "a3". The 16-byte
                // digest yields 32 characters.
                str[k++] = hexDigits[i >> 4 & 0xf];
                str[k++] = hexDigits[i & 0xf];
            }
            resultString = new String(str);
        } catch (Exception ex) {
            // Any failure, including a null origin, returns null.
            return null;
        }
        return resultString;
    }

    public static String md5Digest1(String origin) {
        StringBuffer codes = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(origin.getBytes());
            byte[] temp = md5.digest();
            codes = new StringBuffer("");
            for (int i = 0, len = temp.length; i < len; i++) {
                int n = temp[i];
                // Moves negative bytes into 0-255 and pads single hex digits, so -93 becomes 163,
                // giving "a3", and 5 becomes "05".
                if (n < 0)
                    n += 256;
                if (n < 16)
                    codes.append("0");
                // Integer.toHexString()将10进制转成16进制
                codes.append(Integer.toHexString(n));
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return codes.toString();
    }

    /**
     * 生成授权信息
     */
    public static String buildSign(Map<String, String> sArray, String aesKey) {
        if (sArray == null)
            return null;
        StringBuilder resultParams = new StringBuilder();
        Object[] key_arr = sArray.keySet().toArray();
        // Keys are sorted in natural String order, so the signature does not depend on the map's
        // iteration order.
        Arrays.sort(key_arr);
        // Every pair but the last ends with '&', and the last pair is followed directly by aesKey
        // with no separator. For {b=2, a=1} and key K, the hashed text is a=1&b=2K.
        for (int i = 0; i < key_arr.length - 1; i++) {
            resultParams.append(key_arr[i].toString()).append("=")
                    .append(sArray.get(key_arr[i].toString())).append("&");
        }
        resultParams.append(key_arr[key_arr.length - 1].toString()).append("=")
                .append(sArray.get(key_arr[key_arr.length - 1].toString()))
                .append(aesKey);
        return md5Digest(resultParams.toString());
    }

    public static String buildWithoutSign(Map<String, String> sArray) {
        StringBuffer sb = new StringBuffer();
        try {
            // Entries with a null key or value are skipped. Pair order follows the map's iteration
            // order, and URLEncoder turns spaces into '+', so {"a b"="c"} gives a+b=c.
            for (Map.Entry<String, String> param : sArray.entrySet()) {
                if (param.getValue() == null || param.getKey() == null) {
                    continue;
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(param.getValue(),
                                "UTF-8")).append("&");
            }
            if (sb.length() > 0) {
                // Removes the trailing '&' left after the last pair.
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}

/*
 * Joins tag and message with a colon and forwards the text through CallbackToGame.send under
 * "AndroidJavaLog".
 */
package com.obvifen.base_lib;

public class QLog {

    public static void Log(String tag, String message) {
        String param = tag + ":" + message;
        CallbackToGame.send("AndroidJavaLog", param);
    }
}

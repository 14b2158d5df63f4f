/*
 * Keeps a single callback object, shared across the process and set by init, and routes send calls
 * to it. Until init has run, send returns an empty string.
 */
package com.obvifen.base_lib;

public class CallbackToGame {

    public static final String TAG = "[Base]CallbackToGame";
    public static CallbackInterface mCallback;

	public static void init(CallbackInterface impl){
        QLog.Log(TAG, "Implement callback function");
        // A later init replaces the earlier callback, so only the most recent implementation
        // receives messages.
        mCallback = impl;
	}

	public static String send(String type, String param){
        if(mCallback != null){
            return mCallback.callbackToGame(type, param);
        }else{
            return "";
        }
	}

}

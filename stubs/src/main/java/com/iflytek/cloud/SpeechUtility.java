// Stand-in for iFlytek's com.iflytek.cloud.SpeechUtility (the speech SDK is not served): creating it
// with the "appid=..." parameter string does nothing else.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}

// Stand-in for iFlytek's com.iflytek.cloud.SpeechError (the speech SDK is not served); the app only
// uses the type.
package com.iflytek.cloud;

public class SpeechError {
}

// Stand-in for iFlytek's com.iflytek.cloud.SpeechRecognizer (the speech SDK is not served): no audio
// is heard and no text is recognised. startListening posts onBeginOfSpeech and one silent
// onVolumeChanged; stopListening posts onEndOfSpeech and a last, empty result; cancel ends the
// session with no further callback. Callbacks arrive in that order on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    /** The parameters set so far, by name. */
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    /**
     * Always returns 0, the success code, and ignores the parameters set, which the real
     * recognizer applies.
     */
    public int startListening(final RecognizerListener l) {
        listener = l;
        handler.post(new Runnable() {
            public void run() {
                l.onBeginOfSpeech();
                l.onVolumeChanged(0, new byte[0]);
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                l.onEndOfSpeech();
                l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
            }
        });
    }

    public void cancel() {
        listener = null;
    }
}

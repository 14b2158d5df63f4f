// Stand-in for Adjust's com.adjust.sdk.Adjust (the attribution SDK is not served): nothing is sent
// anywhere; each call is kept in Adjust.events, oldest first, and logged.
package com.adjust.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    private static final String TAG = "Adjust";

    /** Every call, oldest first, e.g. "onCreate token=T environment=sandbox", "onResume". */
    public static final List<String> events = new ArrayList<>();

    public static void onCreate(AdjustConfig config) {
        record("onCreate token=" + config.appToken + " environment=" + config.environment
                + " secretId=" + config.secretId);
    }

    public static void trackEvent(AdjustEvent event) {
        record("trackEvent token=" + event.eventToken
                + (event.currency == null ? "" : " revenue=" + event.revenue + " " + event.currency)
                + (event.orderId == null ? "" : " orderId=" + event.orderId));
    }

    public static void onResume() {
        record("onResume");
    }

    public static void onPause() {
        record("onPause");
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, event);
    }
}

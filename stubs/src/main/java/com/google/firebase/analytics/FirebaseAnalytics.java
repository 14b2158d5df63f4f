// Stand-in for Firebase Analytics (not served): nothing is sent; each event is kept in
// FirebaseAnalytics.events ("name {params}") and logged.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final List<String> events = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        String event = name + " " + (params == null ? "{}" : params.toString());
        synchronized (events) {
            events.add(event);
        }
        Log.i("FirebaseAnalytics", event);
    }
}

package com.pellatro.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.melrenor.qdcrashreport.QDCrashApplication;

/**
 * The SDK's Application: the crash reporter starts in QDCrashApplication.onCreate, then the
 * attribution SDK (Adjust) with the game's app token, environment and app secret, and follows
 * every activity's resume and pause.
 */
public abstract class GlobalApplication extends QDCrashApplication {

    @Override
    public void onCreate() {
        // Runs first, so the crash reporter is active while Adjust starts.
        super.onCreate();
        AdjustConfig config = new AdjustConfig(this, getappToken(), getEnvironment());
        // Must hold at least five values, or the next line throws ArrayIndexOutOfBoundsException.
        long[] secret = setupAppSecret();
        config.setAppSecret(secret[0], secret[1], secret[2], secret[3], secret[4]);
        Adjust.onCreate(config);
        // Registered after Adjust.onCreate, so no resume reaches Adjust before it has a config.
        registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /** "sandbox" or "production". */
    public abstract String getEnvironment();

    /** The app's Adjust token. */
    public abstract String getappToken();

    /** The Adjust app secret: {secretId, info1, info2, info3, info4}. */
    public abstract long[] setupAppSecret();

    private static final class AdjustLifecycleCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            // Adjust counts sessions only from these resume and pause calls, so every activity
            // must pass through here.
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        /**
         * The remaining callbacks are required by the interface and do nothing.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

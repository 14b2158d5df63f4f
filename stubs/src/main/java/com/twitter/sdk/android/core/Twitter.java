// Stand-in for Twitter Kit (com.twitter.sdk.android:twitter-core, archived and not served): keeps
// the configuration; no Twitter service is reached.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }
}

// Stand-in for Twitter Kit (not served): the configuration given to Twitter.initialize.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Builder takes a null context unchecked, unlike Twitter Kit, which throws
 * IllegalArgumentException and keeps the application context.
 */
public class TwitterConfig {
    final Context context;
    final Logger logger;
    final TwitterAuthConfig authConfig;
    final boolean debug;

    private TwitterConfig(Builder b) {
        context = b.context;
        logger = b.logger;
        authConfig = b.authConfig;
        debug = b.debug;
    }

    public static class Builder {
        private final Context context;
        private Logger logger;
        private TwitterAuthConfig authConfig;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public Builder twitterAuthConfig(TwitterAuthConfig authConfig) {
            this.authConfig = authConfig;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public TwitterConfig build() {
            return new TwitterConfig(this);
        }
    }
}

// Stand-in for Twitter Kit's TwitterAuthClient (not served). No Twitter service here: authorize
// signs in the user the run names in the system property "standin.twitter.account" ("<numeric
// id>" or "<numeric id>:<name>"); without it the authorization fails as a cancelled one does
// ("Authorize failed."). The answer comes on the main thread.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACCOUNT_PROPERTY = "standin.twitter.account";

    /**
     * The activity is unused; the real client opens its login flow with it.
     */
    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String named = System.getProperty(ACCOUNT_PROPERTY, "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (named.isEmpty()) {
                    Log.i("TwitterStandIn", "authorize cancelled");
                    callback.failure(new TwitterException("Authorize failed."));
                } else {
                    String[] idName = named.split(":", 2);
                    Log.i("TwitterStandIn", "authorized " + named);
                    callback.success(new Result<>(new TwitterSession(Long.parseLong(idName[0]),
                            idName.length > 1 ? idName[1] : idName[0])));
                }
            }
        });
    }

    /** The stand-in answers in authorize; there is no login screen whose result comes back here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

// Stand-in for Google Mobile Ads' rewarded.RewardedAd (pre-20.0 API, not served): no ad network
// here. loadAd answers on the main thread with onRewardedAdLoaded, unless a test's own call to
// failNextLoad() makes the next load fail (no fill). show plays the ad to its end on the main
// thread: onRewardedAdOpened, onUserEarnedReward, onRewardedAdClosed; an ad shows once, and a
// second show, or a show before the load, answers onRewardedAdFailedToShow.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
    private static final String TAG = "RewardedAdStandIn";
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static boolean failNext;

    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    /** A test's own call: the next loadAd fails with no fill. */
    public static synchronized void failNextLoad() {
        failNext = true;
    }

    private static synchronized boolean takeFailNext() {
        boolean fail = failNext;
        failNext = false;
        return fail;
    }

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean fail = takeFailNext();
        Log.i(TAG, "loadAd " + adUnitId + (fail ? ": no fill" : ": loaded"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    loaded = true;
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !shown;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean ready = isLoaded();
        shown = true;
        Log.i(TAG, "show " + adUnitId + (ready ? "" : ": not ready"));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not ready or has already been shown."));
                    return;
                }
                callback.onRewardedAdOpened();
                // The reward has no type or amount, unlike Mobile Ads' RewardItem.
                callback.onUserEarnedReward(new RewardItem() {
                });
                callback.onRewardedAdClosed();
            }
        });
    }
}

// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (play-services-ads before
// 20.0, not served): no ad network here; initialize answers on the main thread that it is done, and
// the request configuration is logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static final String TAG = "MobileAdsStandIn";

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Log.i(TAG, "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public String toString() {
                        return "InitializationStatus{stand-in: ready}";
                    }
                });
            }
        });
    }

    /**
     * Only logs; Mobile Ads keeps this configuration for later requests.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(TAG, "setRequestConfiguration testDeviceIds=" + configuration.testDeviceIds);
    }
}

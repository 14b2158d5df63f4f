// Stand-in for Adjust's com.adjust.sdk.AdjustConfig (the attribution SDK is not served): the app
// token, environment ("sandbox" or "production") and app secret the SDK is started with.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final String appToken;
    final String environment;
    long secretId;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    /**
     * Only secretId is kept; Adjust uses all five values.
     */
    public void setAppSecret(long secretId, long info1, long info2, long info3, long info4) {
        this.secretId = secretId;
    }
}

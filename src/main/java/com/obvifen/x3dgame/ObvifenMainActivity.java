/*
 * Main game activity that sets up the ad helper and the platform helper, the latter with a new
 * PlatformSdk, before the base activity's onCreate runs.
 */
package com.obvifen.x3dgame;

import android.os.Bundle;

public class ObvifenMainActivity extends X3DGameActivity {
    private static final String TAG = "ObvifenMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdHelper.initAd(this);
        PlatformHelper.init(new PlatformSdk(this), this);
        super.onCreate(savedInstanceState);
    }

}

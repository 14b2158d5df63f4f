// Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the engine is not rebuilt here): a
// plain Activity that creates the player, as the engine's activity does, so that
// UnityPlayer.currentActivity is this activity.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
    }
}

package com.obvifen.base_lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Registered at run time for ACTION_BATTERY_CHANGED (a sticky broadcast, so the current level
 * arrives on registration). The level it receives, in percent, is what Unity3DHelper.getLevel()
 * returns; it stays at the last value while no receiver is registered.
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Stays 0 until the first broadcast arrives.
     */
    static int sLevel = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (scale > 0) {
                // Scaled to percent, e.g. level 150 on scale 200 gives 75. A scale of 0 or less
                // keeps the last value.
                sLevel = level * 100 / scale;
            }
        }
    }
}

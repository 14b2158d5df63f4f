package com.pellatro.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Background work (the SDK's requests, the stand-ins' answers) posts back to the main looper. */
public final class Background {

    private Background() {
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs what background threads posted before testing the condition. The 10 ms sleep
            // gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Checked after the condition, so a condition met on the last pass still returns.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }
}

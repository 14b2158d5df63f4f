package com.pellatro.sdk.utils.log;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {
    public static void init(Context context) {
            // Pretty-printer config for the orhanobut Logger used elsewhere in the SDK.
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(false)  // (Optional) Whether to show thread info or not. Default true
                    .methodCount(2)         // (Optional) How many method line to show. Default 2
                    .methodOffset(7)        // (Optional) Hides internal method calls up to offset. Default 5
                    .tag("qdaazle_sdk")   // (Optional) Global tag for every log. Default PRETTY_LOGGER
                    .build();

            // Each call adds another adapter, so calling init twice duplicates every log line.
            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

    }
}

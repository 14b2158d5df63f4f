/*
 * Configures the Logger library to print through the Android log with a fixed tag, two stack
 * frames per message and no thread info.
 */
package com.obvifen.x3dgame.ad.log;

import android.content.Context;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {
    public static void init(Context context) {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)  // 不显示调用线程的信息
                .methodCount(2)         // 显示的方法调用行数
                .methodOffset(7)        // 方法栈偏移量
                .tag("qdaazle_sdk")
                .build();
        // Adapters accumulate in Logger, so calling init twice would print each message through
        // two adapters.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    }
}

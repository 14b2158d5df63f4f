/*
 * Static facade over the SampleJavaLogHelper singleton. Init wires the singleton in as its own
 * stream, naming and layout strategy and opens "obvifen_sdk.log" under JavaLog's root directory.
 * Each level method writes the formatted line to that file and echoes it to logcat at error level.
 * Any exception, such as logging before a successful Init, is caught and logged, and the method
 * then returns null.
 */
package com.pellatro.sdk.utils.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog {
    public static void Init(Context context) {
        SampleJavaLogHelper helper = SampleJavaLogHelper.getInstance();
        // The helper is passed three times because it implements all three strategy interfaces.
        boolean created = helper.create(context, "obvifen_sdk.log", helper, helper, helper);
        // A false result is only reported to logcat; later calls then fail inside the helper and
        // land in their catch blocks.
        Log.e("QdJvLog", "init res: " + created);
    }

    public static String debug(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().debug(tag, body);
            // Every level is echoed with Log.e, regardless of priority.
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String info(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().info(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String notice(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().notice(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String warning(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().warning(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String error(String tag, String body) {
        // error also logs the raw body before formatting, so it appears even when file logging
        // fails.
        Log.e(tag, "text=" + body);
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().error(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String crit(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().crit(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String alert(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().alert(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String fatal(String tag, String body) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().fatal(tag, body);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    /**
     * getInstance returns the holder's eagerly built instance, so destroy runs on every call and
     * is harmless when nothing is open.
     */
    public static void Destroy() {
        if (SampleJavaLogHelper.getInstance() != null) {
            SampleJavaLogHelper.getInstance().destroy();
        }
    }
}

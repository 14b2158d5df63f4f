package com.pellatro.sdk.utils.log;

import android.content.Context;
import android.util.Log;

/**
 * Static facade over the SampleJavaLogHelper singleton that also echoes each formatted line to
 * logcat.
 */
public class QdJvLog {
    public static void Init(Context context) {
        // The same singleton serves as logger, stream, name mapper and layout.
        JavaLog jvlog = SampleJavaLogHelper.getInstance();
        SampleJavaLogHelper helper = SampleJavaLogHelper.getInstance();
        boolean r = jvlog.create(context, "obvifen_sdk.log", helper, helper, helper);
        String resSSS = "" + r;
        Log.e("QdJvLog", "init res: " + resSSS);
    }

    /**
     * Returns null if the log call throws, e.g. before Init has run; exceptions never reach the
     * caller.
     */
    public static String debug(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().debug(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String info(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().info(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String notice(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().notice(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String warning(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().warning(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String error(String tag, String style) {
        // Error alone echoes the raw text first, so it still reaches logcat when file logging
        // fails.
        Log.e(tag, "text=" + style);
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().error(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String crit(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().crit(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String alert(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().alert(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    public static String fatal(String tag, String style) {
        String resStr = null;
        try {
            resStr = SampleJavaLogHelper.getInstance().fatal(tag, style);
            Log.e(tag, resStr);
        } catch (Exception e) {
            Log.e(tag, "Exception=" + e);
        }
        return resStr;
    }

    /**
     * getInstance never returns null here, so the check always passes.
     */
    public static void Destroy() {
        if (SampleJavaLogHelper.getInstance() != null) {
            SampleJavaLogHelper.getInstance().destroy();
        }
    }
}

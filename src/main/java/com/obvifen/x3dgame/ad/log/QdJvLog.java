/*
 * Static front end over the SampleJavaLogHelper singleton. Init opens obvifen_ad_sdk.log under the
 * app's obvifen folder and passes the same singleton in as stream, priority namer and layout. Each
 * level method formats a line, writes it to the file, and echoes it to Android's error log. Before
 * Init and after Destroy, the helper's collaborators are null, so every level call hits the catch
 * and returns null instead of crashing.
 */
package com.obvifen.x3dgame.ad.log;

import android.content.Context;
import android.util.Log;

public class QdJvLog {
    public static void Init(Context context)
    {
        JavaLog log = SampleJavaLogHelper.getInstance();
        // The helper implements all three interfaces, so it is wired to itself. res is false only
        // when the stream cannot be opened. A repeated Init returns true without reopening the
        // file.
        boolean res = log.create( context , "obvifen_ad_sdk.log" ,
                SampleJavaLogHelper.getInstance() ,
                SampleJavaLogHelper.getInstance() ,
                SampleJavaLogHelper.getInstance() );
        Log.e( "QdJvLog" , "init res: " + res );
    }
    public static String debug(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().debug(tag, text);
            // Every level is echoed at Android's error level, whatever its own priority.
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            // A missing Init or a closed log ends up here, so the caller gets null rather than an
            // exception.
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }
    public static String info(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().info(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }

    /**
     * 正常状态，但是比info更重要
     */
    public static String notice(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().notice(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }

    /**
     * 警告
     */
    public static String warning(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().warning(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }

    public static String error(String tag, String text)
    {
        // Unlike the other levels, error also logs the raw text before it is formatted.
        Log.e(tag , "text=" + text);
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().error(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }
    public static String crit(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().crit(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }
    public static String alert(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().alert(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }
    public static String fatal(String tag, String text)
    {
        String ret = null;
        try
        {
            ret = SampleJavaLogHelper.getInstance().fatal(tag, text);
            Log.e(tag, ret);
        }
        catch ( Exception e)
        {
            Log.e(tag , "Exception=" + e);
        }
        return ret;
    }

    public static void Destroy()
    {
        if(SampleJavaLogHelper.getInstance() != null)
        {
            // destroy closes the file and clears the collaborators, and a later Init opens the
            // file again.
            SampleJavaLogHelper.getInstance().destroy();
        }
    }
}

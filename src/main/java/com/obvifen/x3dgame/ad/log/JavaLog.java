package com.obvifen.x3dgame.ad.log;

import android.content.Context;
import android.os.Environment;

/**
 *
 * 类似log4j，logback日志方案，支持优先级、分发器等特性。
 *
 * Java层日志组件，支持log打印，写入日志文件
 */


public class JavaLog {

    /**
     * 系统不可用
     */
    public static final int PRIORITY_FATAL     = 0;

    /**
     * 立即采取行动
     */
    public static final int PRIORITY_ALERT     = 100;

    /**
     * 严重错误
     */
    public static final int PRIORITY_CRIT      = 200;

    /**
     * 错误情况
     */
    public static final int PRIORITY_ERROR     = 300;

    /**
     * 警告提示
     */
    public static final int PRIORITY_WARNING   = 400;

    /**
     * 正常状态，但是比info更重要
     */
    public static final int PRIORITY_NOTICE    = 500;

    /**
     * 正常状态的提示
     */
    public static final int PRIORITY_INFO      = 600;

    /**
     * Debug信息
     */
    public static final int PRIORITY_DEBUG     = 700;

    /**
     * 未设置
     */
    public static final int PRIORITY_NOTSET    = 800;

    /**
     * 把日志优先级转换成文字
     */
    public interface PriorityNames {
        /**
         * Maps a numeric priority to a display name; lower numbers are more severe.
         */
        String getPriorityName( int priority );
    }

    /**
     * 格式化日志，输出打印内容
     * 可参考日志记录格式，实现相同的格式化接口
     *
     */
    public interface PrintLayout {
        /**
         * Builds the full line for one log entry from the priority name, app name and message.
         */
        String makePrintText( String priorityName, String appName, String text );
    }

    /**
     * 日志分发器，接受输出文本并写入日志文件
     *
     */
    public interface PrintStream {
        /**
         * Opens the log target at the given path; returns false when it can't be opened.
         */
        boolean createStream( String filename );
        void destroyStream();
        /**
         * An empty filename means the default file opened by createStream.
         */
        void printText( String text, String filename );
    }

    private Context mContext = null;
    private PriorityNames mPriorityNames = null;
    private PrintLayout mPrintLayout = null;
    private PrintStream mPrintStream = null;

    /**
     * 创建JavaLog实例
     *
     * @param context                  当前Context
     * @param filename                 文件名
     * @param stream                   文件分发器，用来向日志文件输出日志
     * @param priorityNames            优先级名称得到器，用来将数字优先级转换为可读的描述文字
     * @param outputLayout             输出布局打印器，用来拼装日志输出内容
     * @return true                    初始化成功
     * @return false                   初始化失败
     */
    public boolean create( Context context, String filename,
                           PrintStream stream,
                           PriorityNames priorityNames,
                           PrintLayout outputLayout )
    {
        // The fields are assigned before the null check, so a failed create still keeps whatever
        // non-null parts were passed.
        mContext = context;
        mPriorityNames = priorityNames;
        mPrintLayout = outputLayout;
        mPrintStream = stream;

        // Any missing collaborator fails create without touching the stream.
        if( mPriorityNames == null ||
                mPrintLayout == null ||
                mPrintStream == null)
            return false;

        // With a null context the root path is "", so filename is taken as given rather than under
        // obvifen/.
        return mPrintStream.createStream( GetSdcardRootPath() + filename );
    }

    /**
     * JavaLog注销回收接口。
     * 允许在回收后，重新调用 create 初始化。
     *
     */
    public void destroy() {
        // After destroy, log throws NullPointerException until create is called again.
        if( mPrintStream != null ) {
            mPrintStream.destroyStream();
        }

        mPrintStream = null;
        mPrintLayout = null;
        mPriorityNames = null;
    }

    /**
     * 对外部调用。日志打印主接口
     * @param priority                  优先级
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String log( int priority, String appName, String format )
    {
        // Needs a prior successful create; the three collaborators are read without null checks.
        String priorityName = mPriorityNames.getPriorityName( priority );
        String printText = mPrintLayout.makePrintText( priorityName, appName, format );
        mPrintStream.printText(printText,"");// "" means default filename
        // The formatted text is returned so callers can echo it elsewhere, as QdJvLog does to
        // logcat.
        return printText;
    }

    /**
     * 对外部调用。打印debug日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String debug( String appName, String format ) {
        return log( PRIORITY_DEBUG, appName, format );
    }

    /**
     * 对外部调用。打印info日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String info( String appName, String format ) {
        return log( PRIORITY_INFO, appName, format );
    }

    /**
     * 对外部调用。打印notice日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String notice( String appName, String format ) {
        return log( PRIORITY_NOTICE, appName, format );
    }

    /**
     * 对外部调用。打印warning日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String warning( String appName, String format ) {
        return log( PRIORITY_WARNING, appName, format );
    }

    /**
     * 对外部调用。打印error日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String error( String appName, String format ) {
        return log( PRIORITY_ERROR, appName, format );
    }

    /**
     * 对外部调用。打印critical日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String crit( String appName, String format ) {
        return log( PRIORITY_CRIT, appName, format );
    }

    /**
     * 对外部调用。打印alert日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String alert( String appName, String format ) {
        return log( PRIORITY_ALERT, appName, format );
    }

    /**
     * 对外部调用。打印fatal日志
     * @param appName                   应用名称
     * @param format                    待打印文本
     * @return String
     */
    public String fatal( String appName, String format ) {
        return log( PRIORITY_FATAL, appName, format );
    }

    /**
     * 方便外部获取当前sdcard路径
     * @return String
     */
    public String GetSdcardRootPath() {
        // Returns "" when create has not yet supplied a context.
        String dirPath = "";
        if( mContext == null ) {
            return dirPath;
        }

        String sdcardRoot = "";
        String state = Environment.getExternalStorageState();
        if ( state.equals(Environment.MEDIA_MOUNTED) ) {
            sdcardRoot = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else if ( state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
            sdcardRoot = mContext.getExternalFilesDir(null).getAbsolutePath();
        } else {
            sdcardRoot =  mContext.getFilesDir().getAbsolutePath();
        }

        // Ensures exactly one separator before the obvifen/ subfolder, for example ".../files"
        // becomes ".../files/obvifen/".
        if( ! sdcardRoot.endsWith( "/" ) )
            sdcardRoot += "/";

        return sdcardRoot + "obvifen/";
    }

    private static native boolean nativeCppLogCreate( String szModuleName );
    private static native void nativeCppLog( String szModuleName, int level, String szLog, String szFilename );
}

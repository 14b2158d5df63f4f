/*
 * Builds a logger from three pluggable strategies. PriorityNames turns an int priority into a
 * label, PrintLayout formats label, tag and body into one line, and PrintStream owns the output.
 * create stores the context and strategies, then opens the stream at GetSdcardRootPath() plus the
 * given relative filename. log passes each message through name, layout and stream, then returns
 * the formatted text. Logging needs create to have set the strategies; destroy closes the stream
 * and clears them.
 */
package com.pellatro.sdk.utils.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 自定义简易日志类
 */

public class JavaLog {
    /**
     * 提前设置好样式的接口
     */
    public interface PrintLayout {
        /**
         * 打印格式设置
         *
         * @param priority 优先级
         * @param tag      打印标签
         * @param body     打印内容
         * @return 格式化后的打印字符串
         */
        String makePrintText(String priority, String tag, String body);
    }

    /**
     * 提前设置好优先级与名称的映射
     */
    public interface PriorityNames {
        /**
         * 获取优先级默认名称
         *
         * @param priority 优先级
         * @return 默认需要 800->NOTSET | 700->DEBUG | 600->INFO | 500->NOTICE | 400->WARNING |
         */
        String getPriorityName(int priority);
    }

    /**
     * 提前设置好打印的流对象
     */
    public interface PrintStream {
        /**
         * 创建 FileOutputStream，最好将打印要做的准备工作在这里执行:<br/>
         * <li>1.创建文件夹或文件</li>
         * <li>2.创建 FileOutputStream 输出流</li>
         */
        boolean createStream(String path);

        /**
         * 关闭 FileOutputStream，这里可释放资源或重置流对象
         */
        void destroyStream();

        /**
         * 打印函数，具体由调用方实现打印，参数为打印的字符串<br/>
         *
         * @param print 要打印的字符串
         * @param path  路径
         */
        void printText(String print, String path);
    }

    /**
     * Smaller numbers are more severe, in steps of 100 from FATAL 0 to NOTSET 800.
     */
    public static final int PRIORITY_FATAL = 0;
    public static final int PRIORITY_ALERT = 100;
    public static final int PRIORITY_CRIT = 200;
    public static final int PRIORITY_ERROR = 300;
    public static final int PRIORITY_WARNING = 400;
    public static final int PRIORITY_NOTICE = 500;
    public static final int PRIORITY_INFO = 600;
    public static final int PRIORITY_DEBUG = 700;
    public static final int PRIORITY_NOTSET = 800;

    /**
     * 创建日志工具类并指定打印规则<br/>
     * <li>1.创建文件夹或文件</li>
     * <li>2.创建 FileOutputStream 输出流</li>
     *
     * @param context  上下文对象
     * @param filename 文件相对路径
     */
    public boolean create(Context context, String filename, PrintStream printStream,
                          PriorityNames priorityNames, PrintLayout printLayout) {
        // Everything is stored before the null check, so a create that returns false still leaves
        // the non-null strategies and the context in place.
        mContext = context;
        mPriorityNames = priorityNames;
        mPrintLayout = printLayout;
        mPrintStream = printStream;
        // Returns false without opening any stream when a strategy is missing.
        if (mPriorityNames == null || mPrintLayout == null || mPrintStream == null) {
            return false;
        }

        // filename is relative to the "obvifen/" root, e.g. "<files dir>/obvifen/obvifen_sdk.log".
        return mPrintStream.createStream(GetSdcardRootPath() + filename);
    }

    /**
     * Safe to call before create; destroyStream runs only when a stream object is present, and the
     * context is kept.
     */
    public void destroy() {
        if (mPrintStream != null)
            mPrintStream.destroyStream();
        mPrintStream = null;
        mPrintLayout = null;
        mPriorityNames = null;
    }

    /**
     * 日志输出
     *
     * @param priority 优先级
     * @param tag      输出标签
     * @param body     输出主体
     * @return 输出到缓冲流的字符串
     */
    public String log(int priority, String tag, String body) {
        // Each call runs through all three strategies in order, so a null strategy here throws
        // rather than returning.
        String priorityName = mPriorityNames.getPriorityName(priority);
        String text = mPrintLayout.makePrintText(priorityName, tag, body);
        // The path argument is passed as an empty string.
        mPrintStream.printText(text, "");
        return text;
    }

    /**
     * The level methods below fix the priority constant and delegate to log.
     */
    public String debug(String tag, String body) {
        return log(PRIORITY_DEBUG, tag, body);
    }

    public String info(String tag, String body) {
        return log(PRIORITY_INFO, tag, body);
    }

    public String notice(String tag, String body) {
        return log(PRIORITY_NOTICE, tag, body);
    }

    public String warning(String tag, String body) {
        return log(PRIORITY_WARNING, tag, body);
    }

    public String error(String tag, String body) {
        return log(PRIORITY_ERROR, tag, body);
    }

    public String crit(String tag, String body) {
        return log(PRIORITY_CRIT, tag, body);
    }

    public String alert(String tag, String body) {
        return log(PRIORITY_ALERT, tag, body);
    }

    public String fatal(String tag, String body) {
        return log(PRIORITY_FATAL, tag, body);
    }

    /**
     * init native C++ Log Module
     *
     * @param filepath 日志文件绝对路径
     * @return The result of initialize
     */
    private native static boolean nativeCppLogCreate(String filepath);

    /**
     * Declared native, so the matching native library must be loaded before this is called.
     */
    private native static void nativeCppLog(String tag, int priority, String body, String priorityName);

    /**
     * 获得日志根目录
     *
     * @return 以 obvifen/ 结尾的目录路径
     */
    public String GetSdcardRootPath() {
        // Same storage choice as StorageUtils, but a null external dir falls back to the internal
        // files dir, and "obvifen/" is appended. Example: ".../files" becomes
        // ".../files/obvifen/". Returns "" when no context has been set by create.
        if (mContext == null)
            return "";
        String path = "";
        File excacheDir = null;
        String sdstate = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
            //sd卡存在可用
            excacheDir = mContext.getExternalFilesDir(null);
            if (excacheDir != null)
                path = excacheDir.getAbsolutePath();
        }
        else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdstate)) {
            //sd卡仅读
            excacheDir = mContext.getExternalFilesDir(null);
            if (excacheDir != null)
                path = excacheDir.getAbsolutePath();
        }
        // Reached when storage is unmounted or getExternalFilesDir returned null.
        if (excacheDir == null) {
            //无可用sd卡目录将文件存储到本地
            excacheDir = mContext.getFilesDir();
            path = excacheDir.getAbsolutePath();
        }
        if (!path.endsWith("/"))
            path += "/";
        path += "obvifen/";
        return path;
    }

    /**
     * Set by create; destroy clears the three strategies but keeps mContext.
     */
    private Context mContext = null;
    private PriorityNames mPriorityNames;
    private PrintLayout mPrintLayout;
    private PrintStream mPrintStream;
}

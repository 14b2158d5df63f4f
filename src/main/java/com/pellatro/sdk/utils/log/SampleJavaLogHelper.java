/*
 * A singleton that acts as all three JavaLog strategies and writes to one file opened in append
 * mode. createStream opens the file once and marks each session with blank lines and a dashed
 * separator. printText writes and flushes every line immediately, and destroyStream closes the
 * stream so a later createStream can reopen it. Lines have the form "LEVEL yyyy-MM-dd HH:mm:ss
 * [tag]: body", and labels are padded to seven characters so the columns line up.
 */
package com.pellatro.sdk.utils.log;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 自定义简单日志帮助类
 */
public class SampleJavaLogHelper extends JavaLog
        implements JavaLog.PriorityNames, JavaLog.PrintLayout, JavaLog.PrintStream {
    /**
     * 线程安全的简单单例模式
     */
    private static class QdJvLogHolder {
        /**
         * The holder class is initialized on the first getInstance call, and JVM class
         * initialization constructs the instance exactly once across threads.
         */
        private static SampleJavaLogHelper instance = new SampleJavaLogHelper();
    }

    private SampleJavaLogHelper() {
    }

    public static SampleJavaLogHelper getInstance() {
        return QdJvLogHolder.instance;
    }

    /**
     * 提前设置流
     *
     * <li>1.创建文件夹或文件</li>
     * <li>2.创建 FileOutputStream 输出流</li>
     *
     * @return 是否设置成功
     */
    @Override
    public boolean createStream(String path) {
        // While a stream is open, the path is ignored and the call reports success.
        if (mStream != null)
            return true;
        try {
            File logFile = new File(path);
            // 如果文件不存在 --> 创建文件 --> 不会自动创建文件夹，因此先查询是否有文件夹
            if (!logFile.exists()) {
                File parent = new File(logFile.getParent());
                // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream
                // constructor throws and the catch returns false.
                parent.mkdirs();
            }
            // Append mode keeps earlier sessions' lines in the file.
            mStream = new FileOutputStream(logFile, true);
            mStream.write("\n\n\n".getBytes());
            String breakStr = "------------------------------------------------------------------------------------------------------------------------------------------------------\n";
            mStream.write(breakStr.getBytes());
            mStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 关闭流对象释放资源
     */
    @Override
    public void destroyStream() {
        // mStream is cleared after close, so a later createStream opens a new stream.
        if (mStream == null)
            return;
        try {
            // A failed close is only printed; the field is cleared either way.
            mStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mStream = null;
    }

    /**
     * 打印到缓冲区
     *
     * @param print 打印字符串
     */
    @Override
    public void printText(String print, String path) {
        try {
            // Needs a successful createStream. With no stream, the NullPointerException is not
            // caught here and reaches the caller; QdJvLog catches it.
            mStream.write(print.getBytes());
            mStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化
     *
     * @param priority 优先级
     * @param tag      打印标签
     * @param body     打印内容
     * @return 优先级 日期 [tag]: 内容
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public String makePrintText(String priority, String tag, String body) {
        // A new formatter is built per call because SimpleDateFormat instances are not thread-safe
        // to share.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Example: ("INFO   ", "Net", "ok") gives "INFO    <time> [Net]: ok" followed by a
        // newline.
        return String.format("%s %s [%s]: %s\n", priority, sdf.format(new Date()), tag, body);
    }

    /**
     * 获得优先级的字符串格式
     *
     * @param priority 优先级
     * @return 默认 800->NOTSET | 700->DEBUG | 600->INFO | 500->NOTICE | 400->WARNING |
     * 300->ERROR | 200->CRIT | 100->ALERT | 0->FATAL
     */
    @Override
    public String getPriorityName(int priority) {
        // Thresholds are checked from highest down, so a value maps to the nearest level at or
        // below it. For example, 650 gives "INFO   ", 900 gives "NOTSET ", and a negative value
        // gives "UNKNOWN".
        if (priority >= PRIORITY_NOTSET) {
            return "NOTSET ";
        } else if (priority >= PRIORITY_DEBUG) {
            return "DEBUG  ";
        } else if (priority >= PRIORITY_INFO) {
            return "INFO   ";
        } else if (priority >= PRIORITY_NOTICE) {
            return "NOTICE ";
        } else if (priority >= PRIORITY_WARNING) {
            return "WARNING";
        } else if (priority >= PRIORITY_ERROR) {
            return "ERROR  ";
        } else if (priority >= PRIORITY_CRIT) {
            return "CRIT   ";
        } else if (priority >= PRIORITY_ALERT) {
            return "ALERT  ";
        } else if (priority >= PRIORITY_FATAL) {
            return "FATAL  ";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Null until createStream succeeds, and null again after destroyStream.
     */
    private FileOutputStream mStream;
}

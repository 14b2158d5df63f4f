package com.pellatro.sdk.utils.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

// 日志打印工具
public class DebugLog {
    /**
     * Appends msg plus a newline to "<root>/obvifen/sss.log"; root selection matches
     * GetSdcardRootPath but a null external dir here throws instead of falling back.
     */
    public static void writelog(Context context, String msg) {
        String rootpath = "";
        String sdstate = Environment.getExternalStorageState();
        File excacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
            //sd卡存在可用
            excacheDir = context.getExternalFilesDir(null);
            rootpath = excacheDir.getAbsolutePath();
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdstate)) {
            //sd卡仅读
            excacheDir = context.getExternalFilesDir(null);
            rootpath = excacheDir.getAbsolutePath();
        }
        if (excacheDir == null) {
            //无sd卡将文件存储到本地
            excacheDir = context.getFilesDir();
            rootpath = excacheDir.getAbsolutePath();
        }

        if (!rootpath.endsWith("/")) {
            rootpath += "/";
        }
        rootpath += "obvifen/";
        String fn = "sss.log";
        File fd = new File(rootpath + fn);
        if (!fd.exists()) {
            File parent = new File(fd.getParent());
            parent.mkdirs();
        }
        // Opened in append mode so earlier log lines are kept, and closed after each line.
        try (FileOutputStream filestream = new FileOutputStream(fd, true)) {
            filestream.write(msg.getBytes());
            filestream.write("\n".getBytes());
            filestream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Records the device MAC address and IMEI, each with the time it was first stored, as string
 * fields of one JSON object. That object lives in a per-package file under the shared external
 * storage root. Each write reads the current value first and stores a new one only when the field
 * is empty or "default", so the first recorded value persists across later init calls. Every key
 * update rereads and rewrites the whole JSON file, and reads return "" when the file, the key or
 * the JSON is missing. The remaining helpers save, read, test and delete plain files in the app's
 * internal files directory through Context.
 */
package com.pellatro.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.pellatro.sdk.utils.log.QdJvLog;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class StorageUtils {
    private static final String TAG = StorageUtils.class.getName();
    //创建缓存目录
    private static final String DOC_DIR = "/Android/data/code/systemMess/";
    //缓存mac地址文件名
    private static final String MAC_FILE_NAME = "obvifen_info.log";
    /**
     * JSON keys inside the shared file; the *_time keys hold the "yyyy-MM-dd HH:mm:ss" moment the
     * matching value was first written.
     */
    private static final String FILE_MAC = "device_mac";
    private static final String FILE_IMEI = "device_imei";
    private static final String FILE_IMEI_TIME = "device_imei_time";
    private static final String FILE_MAC_TIME = "device_mac_time";

    /**
     * IMEI is handled before MAC; each is skipped independently if already recorded, so repeated
     * calls do not change stored values or their times.
     */
    public static void init(Context context) {
        writeImeiToSDCard(context);
        writeMacToSDCard(context);
    }

    /**
     * Picks the app-specific external files dir when storage is mounted (read-write or read-only),
     * otherwise the internal files dir, and always ends the result with "/", e.g.
     * ".../Android/data/<pkg>/files" becomes ".../files/". Returns "" for a null context, or when
     * the external dir is null, without falling back to internal storage in that case.
     */
    public static String GetSdcardRootPath(Context context) {
        if (context == null) {
            QdJvLog.error(TAG, "GetSdcardRootPath context == null");
            return "";
        }
        String path = "";
        String sdstate = Environment.getExternalStorageState();
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(sdstate)) {
            //sd卡存在可用
            dir = context.getExternalFilesDir(null);
            if (dir == null) return "";
            path = dir.getAbsolutePath();
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdstate)) {
            //sd卡仅读
            dir = context.getExternalFilesDir(null);
            if (dir == null) return "";
            path = dir.getAbsolutePath();
        }
        // dir is still null here only when the storage state was neither mounted nor read-only.
        if (dir == null) {
            //无sd卡将文件存储到本地
            dir = context.getFilesDir();
            if (dir == null) return "";
            path = dir.getAbsolutePath();
        }

        if (!path.endsWith("/")) {
            path += "/";
        }

        return path;
    }

    /**
     * 根据文件名从json文件中读取值(json文件是二维结构)
     *
     * @param filename 文件名
     * @param key      键值
     * @return 键对应的值，失败返回空串
     */
    private static String getDatByKey(String filename, String key) {
        File mfile = new File(filename);
        if (mfile.exists()) {
            //读取文件
            try (BufferedReader br = new BufferedReader(new FileReader(mfile))) {
                // Lines are concatenated without separators, which is harmless for JSON.
                String readcont = br.readLine();
                StringBuilder sb = new StringBuilder();
                while (readcont != null) {
                    sb.append(readcont);
                    readcont = br.readLine();
                }        //获取到json结构的数据
                JSONObject json = new JSONObject(sb.toString());
                // getString throws when the key is absent or the text is not a JSON object; the
                // catch below turns either case into the "" result.
                return json.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
                QdJvLog.error(TAG, "getDatByKey error:");
                QdJvLog.error(TAG, e.getMessage());
            }
        }
        return "";
    }

    /**
     * 将文件按json格式存数
     *
     * @param filename 文件名
     * @param key      要设置的键值
     * @param value    值
     */
    private static void setDat(String filename, String key, String value) {
        // Writes happen only when external storage is mounted read-write; in any other state the
        // call returns without touching the file.
        String sdstate = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdstate)) {
            Logger.e("Sd Card is not present");
            return;
        }
        if (key == null || value == null) return;
        try {
            //读取文件
            File mfile = new File(filename);
            File parent = mfile.getParentFile();
            if (!parent.exists()) {        //文件路径不存在
                Log.e("create", "parent.mkdirs() = " + parent.mkdirs());
            }
            if (!mfile.exists() && !mfile.createNewFile()) {        //文件不存在且创建失败
                return;
            }        //读取文件
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(new FileReader(mfile))) {
                String readcont = br.readLine();
                while (readcont != null) {
                    sb.append(readcont);
                    readcont = br.readLine();
                }
            }        //获取到json结构的数据
            String jsonstr = sb.toString();
            // A freshly created file reads as "", so it is replaced by "{}" to keep the JSON parse
            // from failing on the first write.
            if (jsonstr.equals("")) jsonstr = "{}";
            JSONObject json = new JSONObject(jsonstr);        //写入数据
            // put replaces only this key's value and keeps all other keys already in the file.
            json.put(key, value);        //转入FileOutputStream
            // FileOutputStream without append truncates the file, so the complete updated object
            // is written back each time.
            try (FileOutputStream fos = new FileOutputStream(mfile)) {
                fos.write(json.toString().getBytes("utf-8"));
            }
        } catch (Exception e) {
            Logger.e(e.getLocalizedMessage());
        }
    }

    private static void writeInfoToSDCard(Context context, InfoType type) {
        String basepath = getLocalFile(context);
        String itemval = "";
        String existval = "";
        // These defaults are overwritten in both handled branches; the time types fall into the
        // else branch and write nothing.
        String tagkey = FILE_MAC;
        String ctime = "";
        String ctagkey = FILE_IMEI;
        if (type == InfoType.MAC) {
            itemval = DeviceUtils.getLocalMacAddress(context);
            existval = getDatByKey(basepath, FILE_MAC);
            ctagkey = FILE_MAC_TIME;
        } else if (type == InfoType.IMEI) {
            itemval = DeviceUtils.getIMEI(context);
            existval = getDatByKey(basepath, FILE_IMEI);
            tagkey = FILE_IMEI;
            ctagkey = FILE_IMEI_TIME;
        } else {
            return;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        ctime = simpleDateFormat.format(date);
        String filename = getLocalFile(context);
        // Example: a file holding {"device_mac":"default"} gives existval "default", so the
        // current MAC and a new device_mac_time are stored. Each setDat call rereads and rewrites
        // the file on its own.
        if (existval.equals("") || existval.equals("default")) {
            setDat(filename, tagkey, itemval);
            setDat(filename, ctagkey, ctime);
        }

    }

    /**
     * Maps each of the four types to its JSON key; every failure path yields "".
     */
    private static String readInfoFromSDCard(Context context, InfoType type) {
        String basepath = getLocalFile(context);
        if (type == InfoType.MAC) {
            return getDatByKey(basepath, FILE_MAC);
        } else if (type == InfoType.IMEI) {
            return getDatByKey(basepath, FILE_IMEI);
        } else if (type == InfoType.MAC_CTIME) {
            return getDatByKey(basepath, FILE_MAC_TIME);
        } else if (type == InfoType.IMEI_CTIME) {
            return getDatByKey(basepath, FILE_IMEI_TIME);
        }
        return "";
    }

    public static void writeMacToSDCard(Context context) {
        writeInfoToSDCard(context, InfoType.MAC);
    }

    public static void writeImeiToSDCard(Context context) {
        writeInfoToSDCard(context, InfoType.IMEI);
    }

    public static String readImeiFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.IMEI);
    }

    public static String readImeiTimeFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.IMEI_CTIME);
    }

    public static String readMacTimeFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.MAC_CTIME);
    }

    public static String readMacFromSDCard(Context context) {
        return readInfoFromSDCard(context, InfoType.MAC);
    }

    /**
     * Path is external-storage root + DOC_DIR + "<package>_obvifen_info.log", so each app package
     * gets its own file.
     */
    private static String getLocalFile(Context context) {
        // Unlike GetSdcardRootPath, this path sits under the shared storage root rather than the
        // app's own directory.
        String basepath = Environment.getExternalStorageDirectory().getAbsoluteFile().getAbsolutePath();
        String fileRealName = context.getPackageName() + "_" + MAC_FILE_NAME;
        return basepath + DOC_DIR + fileRealName;

    }

    /**
     * 存储文件
     *
     * @param context
     * @param content
     * @param filename
     */
    public static void doSaveFileDir(Context context, String content, String filename) {
        // MODE_PRIVATE replaces any earlier content of the file, and getBytes uses the platform
        // default charset.
        Context ctx = context.getApplicationContext();
        //打开私有文件输出流
        try (FileOutputStream fos = ctx.openFileOutput(filename, Context.MODE_PRIVATE)) {
            //写入内容的字节
            fos.write(content.getBytes());
            //刷新缓冲区
            fos.flush();
        } catch (IOException e) {
            // Write failures are only printed, never reported to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 获取文件内容
     *
     * @param filename
     * @return
     */
    public static String doGetFileDir(Context context, String filename) {
        // The bytes are decoded once at the end, so a character split across two reads stays whole.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A missing file and an empty file both produce "".
        try (FileInputStream fis = context.openFileInput(filename)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            return bytes.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断文件是否存在
     *
     * @param filename
     */
    public static boolean doQueryFileDir(Context context, String filename) {
        // fileList covers only the internal files directory; the loop does not stop early, and the
        // result is true if any entry matches.
        String[] files = context.fileList();
        boolean result = false;
        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(filename)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 删除文件
     *
     * @param filename
     */
    public static void doDeleteFileDir(Context context, String filename) {

        // 删除文件
        context.deleteFile(filename);
    }

    /**
     * The *_CTIME values are used only for reading; writeInfoToSDCard ignores them.
     */
    enum InfoType {
        IMEI,
        IMEI_CTIME,
        MAC,
        MAC_CTIME
    }
}

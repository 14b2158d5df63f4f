package com.obvifen.base_lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;

import com.obvifen.x3dgame.X3DGameActivity;
import com.pellatro.sdk.utils.DeviceUtils;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.StorageUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers behind the game activity's public methods. init must run first, with the game
 * activity; the members that show something post to its UI thread themselves, since the game
 * calls them from its own thread. setLanguage(Context) needs no init.
 */
public class Unity3DHelper {
    private static final String TAG = "[Base]Unity3DHelper";
    private static final String LANGUAGE_PREFS = "x3dgame_language";
    private static final String LANGUAGE_KEY = "language";
    private static final String DEVICE_ID_PREFS = "x3dgame_device";
    private static final String DEVICE_ID_KEY = "deviceid";

    /**
     * Null until init. Every member that uses it throws NullPointerException before then.
     */
    private static Activity sActivity;
    /** The language set in this process; null until setLanguage(String) or saveLanguage. */
    private static String sLanguage;
    private static DialogView sProgress;

    public static void init(Activity activity) {
        sActivity = activity;
        // NetworkUtils needs its own init before isWifiConnected and isInternetConnected work.
        NetworkUtils.init(activity.getApplicationContext());
    }

    /* 语言 */

    /**
     * Applies the game's language (the one set or saved, else nothing) to context's resources;
     * ResUtil runs it before each lookup.
     */
    public static void setLanguage(Context context) {
        // The language set in this process wins over the saved one.
        String language = sLanguage;
        if (language == null) {
            language = prefs(context).getString(LANGUAGE_KEY, "");
        }
        // An empty saved value means no choice was made, so the resources keep the system locale.
        if (!language.equals("")) {
            applyLanguage(context, language);
        }
    }

    /**
     * Sets and applies the language for this process, e.g. "en", "zh-CN" or "zh-rTW".
     */
    public static void setLanguage(String language) {
        // Set first, so later setLanguage(Context) calls from ResUtil apply the same language. It
        // is not saved.
        sLanguage = language;
        applyLanguage(sActivity, language);
        // Both contexts hold their own Resources, so each gets the locale.
        applyLanguage(sActivity.getApplicationContext(), language);
    }

    /**
     * Keeps the language for later runs, and for this one.
     */
    public static void saveLanguage(String language) {
        // Does not apply the language now; the next setLanguage(Context) does.
        sLanguage = language;
        prefs(sActivity).edit().putString(LANGUAGE_KEY, language).apply();
    }

    /**
     * The saved language, or the device's language when none was saved.
     */
    public static String getLocalLanguage() {
        String language = prefs(sActivity).getString(LANGUAGE_KEY, "");
        // The device language is only the language code, e.g. "en", with no region.
        return language.equals("") ? Locale.getDefault().getLanguage() : language;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
    }

    private static void applyLanguage(Context context, String language) {
        // "zh-rTW" is written the resource-folder way; the locale tag is "zh-TW".
        Locale locale = Locale.forLanguageTag(language.replace("-r", "-").replace('_', '-'));
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Skips the update when the locale is already in effect.
        if (locale.equals(configuration.locale)) {
            return;
        }
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /* 应用 */

    public static void restartApp() {
        ((X3DGameActivity) sActivity).RebootApplication();
    }

    /** The API level, e.g. "35". */
    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** The Android release, e.g. "15". */
    public static String getAndroidVersion() {
        return DeviceUtils.getSystemVersion();
    }

    public static void openLink(final String url) {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Needed in case the context used is not an activity task. It also keeps the
                // browser in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    sActivity.startActivity(intent);
                } catch (Exception e) {
                    QLog.Log(TAG, "openLink failed: " + e);
                }
            }
        });
    }

    /* 网络 */

    public static boolean isWifiConnected() {
        return NetworkUtils.isWifiNetWork();
    }

    public static boolean isInternetConnected() {
        return NetworkUtils.isNetworkConnected();
    }

    public static boolean is2GConnected() {
        return GetNetWorkType().equals("2g");
    }

    public static boolean is3GConnected() {
        // Ignores case because "3G" can also come back. 2g and 4g compare exactly.
        return GetNetWorkType().equalsIgnoreCase("3g");
    }

    public static boolean is4GConnected() {
        return GetNetWorkType().equals("4g");
    }

    /**
     * "wifi", "2g", "3g" (or "3G"), "4g", another mobile subtype name, or "default" when there is
     * no network.
     */
    public static String GetNetWorkType() {
        return DeviceUtils.getNetworkType(sActivity);
    }

    /**
     * The first IPv4 address that is not loopback, or "" when there is none.
     */
    public static String getLocalIpAddress() {
        try {
            // getNetworkInterfaces can return null. Collections.list then throws, and the catch
            // returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // The first match in the system's interface order, which can be wifi or
                    // mobile.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            QLog.Log(TAG, "getLocalIpAddress failed: " + e);
        }
        return "";
    }

    /* 屏幕 */

    public static int getDPI() {
        return metrics().densityDpi;
    }

    /** The whole display in pixels, system bars included. */
    public static float getScreenWidth() {
        return realSize().x;
    }

    public static float getScreenHeight() {
        return realSize().y;
    }

    /** The size apps may use, in pixels. */
    public static float getScreenMetricsWidth() {
        return metrics().widthPixels;
    }

    public static float getScreenMetricsHeight() {
        return metrics().heightPixels;
    }

    /** The diagonal in inches, from the whole display and its pixel density. */
    public static float getScreenInches() {
        DisplayMetrics dm = new DisplayMetrics();
        display().getRealMetrics(dm);
        // Pixels over float dpi, e.g. 1080 px at 400 dpi is 2.7 in and 2400 px at 400 dpi is 6 in.
        // That gives about 6.58 in.
        double x = dm.widthPixels / dm.xdpi;
        double y = dm.heightPixels / dm.ydpi;
        return (float) Math.sqrt(x * x + y * y);
    }

    private static Display display() {
        return sActivity.getWindowManager().getDefaultDisplay();
    }

    private static DisplayMetrics metrics() {
        DisplayMetrics dm = new DisplayMetrics();
        display().getMetrics(dm);
        return dm;
    }

    private static Point realSize() {
        Point size = new Point();
        display().getRealSize(size);
        return size;
    }

    /* 存储与资源 */

    /** The app's files folder on external storage (internal when there is none), ending in "/". */
    public static String getSdcardRootPath() {
        return StorageUtils.GetSdcardRootPath(sActivity);
    }

    /** The app's cache folder, ending in "/". */
    public static String getSdcardCachePath() {
        // Null when external storage is not available. The internal cache is used instead.
        File dir = sActivity.getExternalCacheDir();
        if (dir == null) {
            dir = sActivity.getCacheDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Free bytes where getSdcardRootPath points. */
    public static long getSDCardAvailaleSize() {
        // StatFs throws IllegalArgumentException when the path cannot be queried.
        return new StatFs(getSdcardRootPath()).getAvailableBytes();
    }

    public static boolean checkSDCardUsable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The game names an asset by the path it would have under getSdcardRootPath, e.g.
     * root + "config/a.txt" is the asset "config/a.txt"; a relative path is the asset itself.
     */
    private static String assetPath(String path) {
        String root = getSdcardRootPath();
        // A path not under root is kept, only trimmed of slashes. E.g. root + "config/" gives
        // "config".
        if (path.startsWith(root)) {
            path = path.substring(root.length());
        }
        // Asset names carry no leading or trailing slash; AssetManager would not find them
        // otherwise.
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Copies the asset folder that destinationPath names (see assetPath) to destinationPath, with
     * all it holds. Files already there are kept unless overwrite is set. False when the folder
     * is not among the assets or a copy fails.
     */
    public static boolean exportResourceDirectory(String destinationPath, boolean overwrite) {
        AssetManager assets = sActivity.getAssets();
        String asset = assetPath(destinationPath);
        try {
            String[] children = assets.list(asset);
            // list gives an empty array for a plain file as well as a missing name, so only asset
            // folders get past here.
            if (children == null || children.length == 0) {
                QLog.Log(TAG, "exportResourceDirectory: no asset folder " + asset);
                return false;
            }
            // The files land at destinationPath as given, not at the trimmed asset name.
            return copyAsset(assets, asset, new File(destinationPath), overwrite);
        } catch (IOException e) {
            QLog.Log(TAG, "exportResourceDirectory failed: " + e);
            return false;
        }
    }

    /** The same for one asset file. */
    public static boolean exportResourceFile(String destinationPath, boolean overwrite) {
        return exportResourceFile2OtherPath(destinationPath, destinationPath, overwrite);
    }

    /** The asset file that destinationPath names, written to rewritePath instead. */
    public static boolean exportResourceFile2OtherPath(String destinationPath, String rewritePath, boolean overwrite) {
        try {
            return copyAsset(sActivity.getAssets(), assetPath(destinationPath), new File(rewritePath), overwrite);
        } catch (IOException e) {
            QLog.Log(TAG, "exportResourceFile failed: " + e);
            return false;
        }
    }

    private static boolean copyAsset(AssetManager assets, String asset, File target, boolean overwrite) throws IOException {
        String[] children = assets.list(asset);
        // An asset folder is a name with a non-empty list. Anything else is opened as a file,
        // which throws for a missing name.
        if (children != null && children.length > 0) {
            target.mkdirs();
            for (String child : children) {
                // At the root ("") the child name alone is the asset, with no leading slash.
                String childAsset = asset.equals("") ? child : asset + "/" + child;
                if (!copyAsset(assets, childAsset, new File(target, child), overwrite)) {
                    return false;
                }
            }
            return true;
        }
        // An existing file counts as exported when overwrite is false, so earlier copies stay.
        if (target.exists() && !overwrite) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        InputStream in = assets.open(asset);
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            in.close();
            out.close();
        }
        return true;
    }

    /**
     * The whole asset that filePath names (see assetPath), or null when there is none.
     */
    public static byte[] readBytesFromAssets(String filePath) {
        try {
            // Reads the whole asset into memory, so large assets cost their full size in heap.
            InputStream in = sActivity.getAssets().open(assetPath(filePath));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            return out.toByteArray();
        } catch (IOException e) {
            QLog.Log(TAG, "readBytesFromAssets failed: " + e);
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    /* 内存与CPU */

    /** Memory the system still has available, in bytes. */
    public static long getVailMemory() {
        ActivityManager am = (ActivityManager) sActivity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // From the system's memory figures, not this process's.
        return info.availMem;
    }

    public static long getNativeHeapSize() {
        return Debug.getNativeHeapSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }

    public static long getNativeHeapAllocateSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    /**
     * The highest cpuinfo_max_freq of all cores, in kHz; -1 when the system does not tell.
     */
    public static int getCPUMaxFreqKHz() {
        int max = -1;
        // Cores are taken as cpu0 up to the count minus 1.
        for (int i = 0; i < getNumberOfCPUCores(); i++) {
            String file = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    // The file holds kHz, e.g. "2841600" is about 2.84 GHz. A null or non-numeric
                    // line throws and that core is skipped.
                    max = Math.max(max, Integer.parseInt(reader.readLine().trim()));
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                // no cpufreq for this core
            }
        }
        return max;
    }

    /**
     * The cores the system lists (cpu0, cpu1, ...), or the processors the VM sees when it lists
     * none.
     */
    public static int getNumberOfCPUCores() {
        File[] cpus = new File("/sys/devices/system/cpu/").listFiles();
        int count = 0;
        if (cpus != null) {
            for (File cpu : cpus) {
                // The pattern leaves out entries such as cpufreq, cpuidle and online.
                if (cpu.getName().matches("cpu[0-9]+")) {
                    count++;
                }
            }
        }
        // Falls back when /sys cannot be listed or lists no cpu entries.
        return count > 0 ? count : Runtime.getRuntime().availableProcessors();
    }

    /* 对话框 */

    /**
     * Shows the waiting spinner (DialogView); msg is only logged, the spinner has no text.
     */
    public static void showProgress(final String msg) {
        QLog.Log(TAG, "showProgress: " + msg);
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Replaces a spinner already shown, so only one is ever up. sProgress is only
                // touched on the UI thread.
                if (sProgress != null) {
                    sProgress.cancelDialog();
                }
                sProgress = new DialogView(sActivity);
                sProgress.showWaitingDialog();
            }
        });
    }

    public static void closeProgress() {
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (sProgress != null) {
                    sProgress.cancelDialog();
                    sProgress = null;
                }
            }
        });
    }

    /**
     * An update prompt, shown from the UI thread: OK opens url, Cancel closes it. A button with an
     * empty label is not shown.
     */
    public static void popUpdateAlertView(String title, String message, String okString, String cancelString, final String url) {
        // Builds and shows the dialog on the calling thread, which must be the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back does not close it; only the buttons do.
        builder.setCancelable(false);
        // AlertDialog closes itself after either button, so OK opens the link and closes the
        // prompt.
        builder.setPositiveButton(okString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openLink(url);
            }
        });
        builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /* 设备 */

    /** The battery level in percent that BatteryReceiver last received. */
    public static int getLevel() {
        // 0 until a BatteryReceiver has received its first broadcast.
        return BatteryReceiver.sLevel;
    }

    public static String getDeviceId() {
        return DeviceInfoManager.getDeviceId(sActivity);
    }

    /** e.g. "Google Pixel 8". */
    public static String getDeviceModelWithManu() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /**
     * An id that stays with the device: the one kept in DeviceHelper's file on external storage
     * (which outlives a reinstall where the system lets the app write there), else the one kept
     * in the app's preferences, else a new random one, which is then kept in both.
     */
    public static String GetSingalDeviceid() {
        SharedPreferences prefs = sActivity.getSharedPreferences(DEVICE_ID_PREFS, Context.MODE_PRIVATE);
        // An empty result means the external file holds no id.
        String id = DeviceHelper.getDeviceid();
        if (id.equals("")) {
            id = prefs.getString(DEVICE_ID_KEY, "");
            if (id.equals("")) {
                id = UUID.randomUUID().toString();
                // Preferences are written only for a new id. An id already there is kept as it is.
                prefs.edit().putString(DEVICE_ID_KEY, id).apply();
            }
            // Copies the id to the external file so that it survives a reinstall from now on.
            DeviceHelper.updateDeviceid(id);
        }
        return id;
    }
}

/*
 * Hosts the game's player and links the game script with Android services. onCreate may show a
 * splash video or a timed splash dialog, reads engineinfo.json to set up crash reporting, opens
 * the OBB expansion file when enabled, starts the helper singletons, and registers named functions
 * with PlatformInterfaceManager that CallPlatformFunc later dispatches by name. Most public
 * methods log a "CallPlatformFunc" tag and pass straight to a helper. Camera, microphone and
 * storage actions check permission first and, if asked directly, resume in
 * onRequestPermissionsResult. Lifecycle events go to the game through CallbackToGame and to
 * PlatformHelper. Shared state includes mContext and m_uiThread from onCreate, and sysLight, which
 * SetDefaultLigt writes and SetLight reads.
 */
package com.obvifen.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.obvifen.base_lib.BatteryReceiver;
import com.obvifen.base_lib.CallbackToGame;
import com.obvifen.base_lib.ChoiceDialog;
import com.obvifen.base_lib.DeviceInfoManager;
import com.obvifen.base_lib.DoNetRequest;
import com.obvifen.base_lib.IflytekSoundRecorderHelper;
import com.obvifen.base_lib.ImagePicker;
import com.obvifen.base_lib.ImagePickerHelper;
import com.obvifen.base_lib.LocationHelper;
import com.obvifen.base_lib.NotchSupport;
import com.obvifen.base_lib.NotchSupportCallback;
import com.obvifen.base_lib.NotificationHelper;
import com.obvifen.base_lib.ResUtil;
import com.obvifen.base_lib.SoundRecorderHelper;
import com.obvifen.base_lib.Unity3DHelper;
import com.obvifen.base_lib.VideoSystemPlayer;
import com.obvifen.base_lib.WebViewHelper;
import com.obvifen.base_lib.ZipUtils;
import com.obvifen.base_lib.qdKeyBoardHelper;
import com.obvifen.x3dgame.permission.PermissionCallback;
import com.obvifen.x3dgame.permission.PermissionHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayerActivity;
import com.syvibex.uwascreen.ScreenCaptureForUnity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class X3DGameActivity extends UnityPlayerActivity {

    private static String TAG = "X3DGameActivity";

    private NotificationHelper mNotificationHelper = null;

    /**
     * Static, so it holds across instances. The notch callback in onCreate writes it and
     * GetNotchLength returns it as text; it stays 0.0 until that callback fires.
     */
    private static float sNotchLengthFloat = 0.0f;
    private Context mContext = null;
    /**
     * Static receiver slot. onResume creates and registers a new receiver each time, and onPause
     * unregisters it and sets this back to null, so the two calls stay paired.
     */
    private static BatteryReceiver batteryReceiver = null;
    /**
     * Base brightness as a fraction from 0 to 1. SetDefaultLigt replaces it with defaultl/255, and
     * SetLight applies 30% of it to the window.
     */
    private float sysLight = 0.5f;

    /**
     * Request codes for the direct permission requests. onRequestPermissionsResult maps each code
     * back to the action that asked for it, so the three values must stay distinct.
     */
    private int MICROPHONECODE = 2222;  //麦克风授权
    private static final int CAMERACODE = 2223;  //相机授权
    private static final int STORAGECODE = 2224;  //文件存储授权
    private String isServiceWork = "false";
    /**
     * When true, permission-gated methods run a PermissionHelper check on the UI thread instead of
     * asking directly with this class's request codes.
     */
    private boolean isOverSea = false;
    /**
     * Set only on the direct storage-request path of updatePhoto. It is read when a STORAGECODE
     * grant arrives, so it holds the file from the latest such request.
     */
    private String mPendingPhoto;  //等待存储授权的图片
    public void setOverSea(boolean overSea) { isOverSea = overSea; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        SendMsgToUnity.init();
        //播放视频
        if(GetSettingFlag("OpenSplashVideo")){
            playvideo();
        }
        if(GetSettingFlag("OpenSplashDialog")){
            setDialogBackground();
        }

        // mContext has to be set before the runnable below, the helper init calls and every
        // registered function that uses it. onCreate runs on the UI thread, so runOnUiThread runs
        // PermissionHelper.init at once.
        mContext = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PermissionHelper.init(mContext);
            }
        });

        // onCreate runs on the main thread, so this records the UI thread that isInUIThread
        // compares against later.
        m_uiThread = Thread.currentThread();
        // On failure expansionFile stays null, and readObbBytesFromAssets4K then returns null for
        // every path.
        if(IsOpenObb()==1){
            try {
                expansionFile = getAPKExpansionFiles(this);
                if(expansionFile==null){
                    Log.e("x3dgame", "can not find obb file");
                }else{
                    Log.d("x3dgame", "obb filename: " + expansionFile.mZipFiles);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // 获取assets资源管理器
            AssetManager assetManager = getAssets();
            // 通过管理器打开文件并读取
            InputStream in = assetManager.open("engineinfo.json");
            // Fills a buffer sized by available() with a single read. The JSON must hold an int
            // "EngineVersion" and a string "BuglyAppID".
            byte [] buffer = new byte[in.available()];
            in.read(buffer);
            String result = new String(buffer);
            JSONObject json = new JSONObject(result);
            // getInt and getString throw JSONException when a key is missing. That lands in the
            // catch below, so crash reporting is skipped but onCreate goes on.
            int engineVersion = json.getInt("EngineVersion");
            String buglyAppId = json.getString("BuglyAppID");
            in.close();

            Log.i(TAG, "Bugly initCrashReport, engine version："+engineVersion);
            Log.i(TAG, "Bugly initCrashReport, BuglyAppID ："+buglyAppId);

            Context context = getApplicationContext();
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            // The crash reporter's version field gets the engine version from the asset file, not
            // the package's versionName. The channel is a fixed string.
            strategy.setAppChannel("obvifen");
            strategy.setAppVersion(Integer.toString(engineVersion));
            strategy.setAppPackageName(getPackageName());

            // 初始化Bugly
            CrashReport.initCrashReport(context, buglyAppId, false, strategy);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        // Each helper gets this activity. They are started before the registered functions and
        // bridge methods below can call them.
        ImagePickerHelper.init(this);
        Unity3DHelper.init(this);
        SoundRecorderHelper.init(this);
        LocationHelper.init(this);
        DoNetRequest.init(this);
        IflytekSoundRecorderHelper.init(this);
        qdKeyBoardHelper.getInstance().init(mContext);

        //可以打开APP内部使用的uri，用于7.0以上版本APP间使用
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Used by scheduleNotification and the two unschedule methods.
        mNotificationHelper = new NotificationHelper(this);

        // The callback only stores the cutout length in the static field, and GetNotchLength
        // reports that field.
        NotchSupport.getInstance().notchsupport( this, getWindow(), new NotchSupportCallback(){
            public void cutoutLengthAndroidP(float length)
            {
                sNotchLengthFloat = length;
            }
        });

        // PlatformInterfaceDelegation also owns exit_flag, which exitDialog checks to decide
        // whether the script handles exit.
        PlatformInterfaceDelegation.Init(this);

        // isServiceWork is only ever "false": nothing assigns it.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("PushServiceIsWork", new PlatformInterface() {
            @Override
            public String PlatformFunc(String param, String callback) {
                return isServiceWork;
            }
        });

        // Returns the package versionName through DeviceInfoManager, so the param and callback are
        // ignored.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetVersion", new PlatformInterface() {
            public String PlatformFunc(String param, String callback)
            {
                return DeviceInfoManager.getVersionName(mContext);
            }
        });

        // Stores the language on the manager, applies it and then saves it, in that order. It
        // returns "true" whatever the param holds.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetLanguage", new PlatformInterface() {
            public String PlatformFunc(String param, String callback)
            {
                PlatformInterfaceManager.Instance().language = param;
                Log.e("SetLanguage", PlatformInterfaceManager.Instance().language);
                Unity3DHelper.setLanguage(param);
                Unity3DHelper.saveLanguage(PlatformInterfaceManager.Instance().language);
                return "true";
            }
        });

        // The param is ignored. For example, with the default sysLight of 0.5 the window
        // brightness becomes 0.15. Window attributes are changed on the UI thread, and the
        // function returns null before that runs.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetLight", new PlatformInterface() {
            public String PlatformFunc(String param, String callback)
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                        localLayoutParams.screenBrightness = sysLight * 0.3F;
                        getWindow().setAttributes(localLayoutParams);
                    }
                });
                return null;
            }
        });

        // A screenBrightness of -1 drops this window's override so the system brightness applies
        // again.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("ResetLight", new PlatformInterface() {
            public String PlatformFunc(String param, String callback)
            {
                runOnUiThread(new Runnable() {
                    public void run() {
                        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
                        localLayoutParams.screenBrightness = -1.0F;
                        getWindow().setAttributes(localLayoutParams);
                    }
                });
                return null;
            }
        });

        // DEFAULT_INPUT_METHOD holds a "package/class" component name, and this returns the part
        // before the slash. For example, "a.b/.Ime" gives "a.b".
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetInputMethod", new PlatformInterface() {
            public String PlatformFunc(String param, String callback)
            {
                String defaultInput = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                return defaultInput.substring(0,defaultInput.indexOf("/"));
            }
        });

        // The first argument is the '#'-separated list of name fragments. The blocking dialog is
        // shown on the UI thread, either directly or by posting it, and the function always
        // returns null.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckIllegalApp", new PlatformInterface() {
            public String PlatformFunc(String processName, String param)
            {
                if(isRunningIllegalApp(processName)){
                    if(isInUIThread()) {
                        FindIllegalAppHandler.run();
                    }else{
                        runOnUiThread(FindIllegalAppHandler);
                    }
                }
                return null;
            }
        });

        // Expects JSON such as {"defaultl":128}, which gives sysLight = 128/255 ≈ 0.502. Bad JSON
        // or a missing key leaves sysLight as it was, and the reply is "yes" either way.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("SetDefaultLigt", new PlatformInterface() {
            public String PlatformFunc(String json, String param)
            {
                try {
                    JSONObject jObj = new JSONObject(json);
                    int defaultl = jObj.getInt("defaultl");
                    sysLight = (defaultl)/255.0f;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return "yes";
            }
        });

        // Reports the stored notch length, for example "0.0" if the notch callback never fired.
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNotchLength", new PlatformInterface() {
            public String PlatformFunc(String json, String param)
            {
                return String.valueOf(sNotchLengthFloat);
            }
        });
    }

    public void openCrashReport(){
    }

    /**
     * Built lazily when run, so mContext must already be set. Only the positive button tells the
     * game to quit; cancel just closes the dialog. PlatformSdk's quit step shows it too.
     */
    Runnable exitDialogHandler = new Runnable() {
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(ResUtil.getString(mContext, "x3dgameactivity_ifsurequit")));
            builder.setTitle(getString(ResUtil.getString(mContext, "x3dgameactivity_tips")));
            builder.setPositiveButton(getString(ResUtil.getString(mContext, "x3dgameactivity_sure")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Log.i(TAG, "GameMain -- > QuitGame");
                    CallbackToGame.send("QuitGame","quit");
                }
            });

            builder.setNegativeButton(getString(ResUtil.getString(mContext, "x3dgameactivity_cancel")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    /**
     * Dispatches by name to the functions registered in onCreate and returns that function's
     * string result.
     */
    public String CallPlatformFunc(String func, String param, String callback) {
       return PlatformInterfaceManager.Instance().CallPlatformFunc(func, param, callback);
    }

    public void restartApp(){
        Log.i(TAG, "CallPlatformFunc restartApp");
        Unity3DHelper.restartApp();
    }

    public String getSdkVersion() {
        Log.i(TAG, "CallPlatformFunc getSdkVersion");
        return Unity3DHelper.getSdkVersion();
    }

    public boolean isWifiConnected() {
        Log.i(TAG, "CallPlatformFunc isWifiConnected");
        return Unity3DHelper.isWifiConnected();
    }

    public boolean isInternetConnected() {
        Log.i(TAG, "CallPlatformFunc isInternetConnected");
        return Unity3DHelper.isInternetConnected();
    }

    public boolean is4GConnected()
    {
        Log.i(TAG, "CallPlatformFunc is4GConnected");
        return Unity3DHelper.is4GConnected();
    }

    public boolean is2GConnected()
    {
        Log.i(TAG, "CallPlatformFunc is2GConnected");
        return Unity3DHelper.is2GConnected();
    }

    public boolean is3GConnected()
    {
        Log.i(TAG, "CallPlatformFunc is3GConnected");
        return Unity3DHelper.is3GConnected();
    }

    public void openLink(String url) {
        Log.i(TAG, "CallPlatformFunc openLink url: " + url);
        Unity3DHelper.openLink(url);
    }

    public String getDeviceId_2() {
        Log.i(TAG, "CallPlatformFunc getDeviceId");
        return DeviceInfoManager.getDeviceId(mContext);
    }

    @Deprecated
    public String getMacAddress() {
        Log.i(TAG, "CallPlatformFunc getMacAddress");
        return DeviceInfoManager.getMacAddress();
    }

    @Deprecated
    public String getLocalIpAddress() {
        Log.i(TAG, "CallPlatformFunc getLocalIpAddress");
        return Unity3DHelper.getLocalIpAddress();
    }

    public int getDPI() {
        Log.i(TAG, "CallPlatformFunc getDPI");
        return Unity3DHelper.getDPI();
    }

    public float getScreenHeight() {
        Log.i(TAG, "CallPlatformFunc getScreenHeight");
        return Unity3DHelper.getScreenHeight();
    }

    public float getScreenWidth() {
        Log.i(TAG, "CallPlatformFunc getScreenWidth");
        return Unity3DHelper.getScreenWidth();
    }

    public float getScreenMetricsHeight() {
        Log.i(TAG, "CallPlatformFunc getScreenMetricsHeight");
        return Unity3DHelper.getScreenMetricsHeight();
    }

    public float getScreenMetricsWidth() {
        Log.i(TAG, "CallPlatformFunc getScreenMetricsWidth");
        return Unity3DHelper.getScreenMetricsWidth();
    }

    public float gettInches() {
        Log.i(TAG, "CallPlatformFunc get Inches");
        return Unity3DHelper.getScreenInches();
    }

    /**
     * Strips one trailing slash, then removes the sdcard root path to get an asset-relative path.
     * replaceAll treats that root as a regular expression and removes every match.
     */
    public String[] getPakFiles(String path) {
        Log.i(TAG, "CallPlatformFunc getPakFiles path: " + path);

        if (path.endsWith("/")) {
            path = path.substring(0, path.lastIndexOf('/'));
        }
        AssetManager assetMg = mContext.getResources().getAssets();
        try {
            path = path.replaceAll(getSdcardRootPath(),"");
            // A dot after the first character marks a file. For example, "ui.pak" has its dot at
            // index 2, so it returns null, while ".cache" has its dot at index 0 and is listed.
            if(path.lastIndexOf('.') > 0){
                return null;
            }
            return assetMg.list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean exportResourceDirectory(String destinationPath, boolean overwrite) {
        Log.i(TAG, "CallPlatformFunc exportResourceDirectory");
        return Unity3DHelper.exportResourceDirectory(destinationPath , overwrite);
    }

    public boolean exportResourceFile(String destinationPath, boolean overwrite) {
        Log.i(TAG, "CallPlatformFunc exportResourceFile");
        return Unity3DHelper.exportResourceFile(destinationPath , overwrite);
    }

    public boolean exportResourceFile2OtherPath(String destinationPath, String RewritePath, boolean overwrite) {
        Log.i(TAG, "CallPlatformFunc exportResourceFile2OtherPath");
        return Unity3DHelper.exportResourceFile2OtherPath(destinationPath ,RewritePath , overwrite);
    }

    public long getVailMemory()
    {
        Log.i(TAG, "CallPlatformFunc getVailMemory");
        return Unity3DHelper.getVailMemory();
    }

    public String getSdcardRootPath()
    {
        Log.i(TAG, "CallPlatformFunc getSdcardRootPath");
        return Unity3DHelper.getSdcardRootPath();
    }

    public long getSDCardAvailaleSize() {
        Log.i(TAG, "CallPlatformFunc getSDCardAvailaleSize");
        return Unity3DHelper.getSDCardAvailaleSize();
    }

    public boolean checkSDCardUsable() {
        Log.i(TAG, "CallPlatformFunc checkSDCardUsable");
        return Unity3DHelper.checkSDCardUsable();
    }

    public byte[] readBytesFromAssets(String filePath) {
        Log.i(TAG, "CallPlatformFunc readBytesFromAssets path: " + filePath);
        return Unity3DHelper.readBytesFromAssets(filePath);
    }

    public long getNativeHeapSize()
    {
        Log.i(TAG, "CallPlatformFunc getNativeHeapSize");
        return Unity3DHelper.getNativeHeapSize();
    }

    public long getNativeHeapFreeSize()
    {
        Log.i(TAG, "CallPlatformFunc getNativeHeapFreeSize");

        return Unity3DHelper.getNativeHeapFreeSize();
    }

    public long getNativeHeapAllocateSize()
    {
        Log.i(TAG, "CallPlatformFunc getNativeHeapAllocateSize");
        return Unity3DHelper.getNativeHeapAllocateSize();
    }

    public int getCPUMaxFreqKHz()
    {
        Log.i(TAG, "CallPlatformFunc getCPUMaxFreqKHz");
        return Unity3DHelper.getCPUMaxFreqKHz();
    }

    public int getNumberOfCPUCores()
    {
        Log.i(TAG, "CallPlatformFunc getNumberOfCPUCores");
        return Unity3DHelper.getNumberOfCPUCores();
    }

    public void showProgress(String msg)
    {
        Log.i(TAG, "CallPlatformFunc showProgress");
        Unity3DHelper.showProgress(msg);
    }

    public void closeProgress()
    {
        Log.i(TAG, "CallPlatformFunc closeProgress");
        Unity3DHelper.closeProgress();
    }

    public String getAndroidVersion()
    {
        Log.i(TAG, "CallPlatformFunc getAndroidVersion");
        return Unity3DHelper.getAndroidVersion();
    }

    public String getManufacturer()
    {
        Log.i(TAG, "CallPlatformFunc getManufacturer");
        return Build.MANUFACTURER;
    }

    public void saveLanguage(String language)
    {
        Log.i(TAG, "CallPlatformFunc saveLanguage language: " + language);
        Unity3DHelper.saveLanguage(language);
    }

    public String getLocalLanguage()
    {
        Log.i(TAG, "CallPlatformFunc getLocalLanguage");
        return Unity3DHelper.getLocalLanguage();
    }

    /**
     * Compares against the thread stored in onCreate. Callers use it to decide whether to run a
     * Runnable directly or post it with runOnUiThread.
     */
    public boolean isInUIThread()
    {
        Log.i(TAG, "CallPlatformFunc isInUIThread");

        return m_uiThread == Thread.currentThread();
    }

    /**
     * The dialog is always built on the UI thread. From another thread this returns before the
     * dialog appears.
     */
    public void popUpdateAlertView(final String title, final String message, final String okString, final String cancelString, final String url) {
        Log.i(TAG, "CallPlatformFunc popUpdateAlertView");
        if(isInUIThread()) {
            Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    Unity3DHelper.popUpdateAlertView(title, message, okString, cancelString, url);
                }
            });
        }
    }

    public int GetBatteryLevel() {
        Log.i(TAG, "CallPlatformFunc GetBatteryLevel");
        return Unity3DHelper.getLevel();
    }

    /**
     * The copy is posted to the UI thread, so it can happen after this method returns.
     */
    public void copyToClipBoard(final String text) {
        Log.i(TAG, "CallPlatformFunc copyToClipBoard text = " + text);
        runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text);
            }
        });
    }

    public String getTextFormClipBoard() {
        Log.i(TAG, "CallPlatformFunc getTextFormClipBoard");
        ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);

        // With an empty clipboard the user sees a toast (from the UI thread, as the game's thread
        // has no looper) and the caller gets null. Otherwise the text of every clip item is joined
        // with no separator.
        if (!cmb.hasPrimaryClip()){
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, getString(ResUtil.getString(mContext, "x3dgameactivity_clipboard")), Toast.LENGTH_SHORT).show();
                }
            });
            return null;
        } else {
            ClipData cd = cmb.getPrimaryClip();
            int itemCount = cd.getItemCount();
            String strText = "";
            for (int i = 0; i < itemCount; i++) {
                CharSequence str = cd.getItemAt(i).coerceToText(mContext);
                strText = strText + str;
            }
            return strText;
        }
    }

    /**
     * Returns the versionName, or "getVersionFaild" when the lookup fails or the versionName is
     * null.
     */
    public String getPackageVersion() {
        Log.i(TAG, "CallPlatformFunc getPackageVersion");

        PackageManager manager = mContext.getPackageManager();
        String version = "getVersionFaild";

        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);

            String versionName = info.versionName;
            if (versionName != null) {
                version = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "getVersionFaild";
        }

        return version;
    }

    /**
     * Returns null when the package lookup throws.
     */
    public String getPkgName() {
        Log.i(TAG, "CallPlatformFunc getPkgName");

        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the Context passed in, not this activity. Any exception counts as not debuggable.
     */
    public boolean isApkDebugable(Context context) {
        Log.i(TAG, "CallPlatformFunc isApkDebugable");

        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * A null name makes the File constructor throw, which is caught here and reported as false.
     */
    public boolean IsFileExist(String fileName) {
        Log.i(TAG, "CallPlatformFunc IsFileExist");
        boolean ret = false;
        try {
            File f = new File(fileName);
            ret = f.exists();
        }
        catch(Exception e)
        {
            ret = false;
        }
        return ret;
    }

    /**
     * Collects names from every running app process and from up to 64 running services. Each
     * non-empty fragment is then matched by substring. For example, "abc#xyz" with a process
     * "com.abc.tool" reports "abc". Any exception is logged, and the method returns whatever was
     * found before it.
     */
    public boolean isRunningIllegalApp(String allIllegalProName){
        boolean findIllegalApp = false;
        // split("#") on an empty string yields one empty element; empty fragments name no app and
        // are skipped, since contains("") would match every process.
        String[] IllegalApkNameArray = allIllegalProName.split("#");

        try {
            if(IllegalApkNameArray.length > 0){
                //獲取進程名稱
                final List<String> processNameList = new ArrayList<>();
                //遍歷運行應用
                ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
                if (pids!=null) {
            for (int i = 0; i < pids.size(); i++) {
                        String processName = pids.get(i).processName;
                        processNameList.add(processName);
                        Log.i(TAG, "runningProcess" + " : " + processName);
                    }
                }

                //获取正在运行的服务
                List<ActivityManager.RunningServiceInfo> serviceInfo = activityManager.getRunningServices(64);
                if (serviceInfo!=null){
            for (int i=0; i<serviceInfo.size(); i++){
                        String serviceProcess = serviceInfo.get(i).process;
                        processNameList.add(serviceProcess);
                        Log.i(TAG, "runningService" + " : " + serviceProcess);
                    }
                }

                for(String apkName : IllegalApkNameArray){
                    if (apkName.isEmpty()) {
                        continue;
                    }
                    // The break stops at the first process that matches this fragment, so each
                    // fragment calls CatchIllegalApp at most once. Other fragments are still
                    // checked, so several can be reported in one call.
                    for(int i=0;i<processNameList.size();i++){
                        if(processNameList.get(i).contains(apkName)){
                            findIllegalApp = true;
                            PlatformInterfaceManager.Instance().CallScriptFunc("CatchIllegalApp",apkName);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "isRunningIllegalApp error : " + Arrays.toString(e.getStackTrace()));
        }

        return findIllegalApp;
    }

    /**
     * Sends the launch intent first and then ends the process with System.exit, so the activity
     * starts again in a new process.
     */
    public void RebootApplication() {
        Log.i(TAG, "CallPlatformFunc RebootApplication");

        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
        System.exit(0);
    }

    public boolean resizeJpegImage(String originFileName, String newFileName, int maxWidth, int maxHeight, int quality){
        Log.i(TAG, "CallPlatformFunc resizeJpegImage");
        Log.i(TAG,originFileName + "   "+ newFileName);

        return ImagePickerHelper.resizeJpegImage(originFileName, newFileName,maxWidth, maxHeight, quality);
    }

    /**
     * Returns Unity3DHelper.getDeviceId(), not an OS name.
     */
    public String getOsType() {
        Log.i(TAG, "CallPlatformFunc getOsType");
        return Unity3DHelper.getDeviceId();
    }

    public String getDeviceModel() {
        Log.i(TAG, "CallPlatformFunc getDeviceModel");
        return Unity3DHelper.getDeviceModelWithManu();
    }

    @Deprecated
    public String GetSignalId() {
        Log.i(TAG, "CallPlatformFunc GetSignalId");
        return Unity3DHelper.GetSingalDeviceid();
    }

    public void DoGetRequest(String url) {
        Log.i(TAG, "DoGetRequest url = " + url);
        DoNetRequest.DoGetRequest(url);
    }

    /**
     * Below API 23, or when permission is already granted, the camera opens at once. Otherwise
     * overseas builds run the PermissionHelper check. Other builds ask with CAMERACODE, and a
     * grant opens the camera from onRequestPermissionsResult.
     */
    public void openCamera()
    {
        Log.i(TAG, "CallPlatformFunc openCamera");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = mContext.checkSelfPermission(Manifest.permission.CAMERA);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (isOverSea) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PermissionHelper.checkCameraPermission(mContext);
                        }
                    });
                }else {
                    Log.i(TAG, "VoiceSetPath request permission CAMERA");
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERACODE);
                }
            } else {
                ImagePickerHelper.openCamera();
            }
        } else {
            ImagePickerHelper.openCamera();
        }
    }

    public void openPhotoLibrary()
    {
        Log.i(TAG, "CallPlatformFunc openPhotoLibrary");

        ImagePickerHelper.openPhotoLibrary();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The image picker's request codes go to it. Every other result is routed to the platform
        // SDK.
        if (requestCode == ImagePickerHelper.INTENT_TAKE_PICTURE || requestCode == ImagePickerHelper.INTENT_GET_PHOTO) {
            Log.i(TAG, ">>>>> onActivityResult" + requestCode + " " + resultCode);
            ImagePickerHelper.onPickFinish(requestCode, resultCode, data);
        }
        else {
            PlatformHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The type string goes to the ImagePicker activity as the "type" extra, and that activity
     * chooses how to get the image.
     */
    public void TakePhoto(String type) {
        Log.i(TAG, "CallPlatformFunc TakePhoto type: " + type);

        //区分选取图片方式的标识
        Intent mImageAddIntent = new Intent(mContext, ImagePicker.class);
        mImageAddIntent.putExtra("type", type);
        startActivity(mImageAddIntent);
    }

    public void startUpdatingLocation() {
        Log.i(TAG, "CallPlatformFunc startUpdatingLocation");
        LocationHelper.startUpdatingLocation();
    }

    public void stopUpdatingLocation() {
        Log.i(TAG, "CallPlatformFunc stopUpdatingLocation");
        LocationHelper.stopUpdatingLocation();
    }

    public double getLatitude() {
        Log.i(TAG, "CallPlatformFunc getLatitude");
        return LocationHelper.getLatitude();
    }

    public double getLongitude() {
        Log.i(TAG, "CallPlatformFunc getLongitude");
        return LocationHelper.getLongitude();
    }

    public boolean isPendingUpdate() {
        Log.i(TAG, "CallPlatformFunc isPendingUpdate");
        return LocationHelper.isPendingUpdate();
    }

    public void setPendingUpdate(boolean isPendingUpdate) {
        Log.i(TAG, "CallPlatformFunc setPendingUpdate");
        LocationHelper.setPendingUpdate(isPendingUpdate);
    }

    public double calcGPSDistance(float lat1, float lon1, float lat2, float lon2) {
        Log.i(TAG, "CallPlatformFunc calcGPSDistance");
        return LocationHelper.calcGPSDistance(lat1, lon1, lat2, lon2);
    }

    /*
    ソウンドレコーダー
     */
    public void startRecord(String path) {
        Log.i(TAG, "CallPlatformFunc startRecord path: " +  path);
        SoundRecorderHelper.startRecord(path);
    }

    public void stopRecord() {
        Log.i(TAG, "CallPlatformFunc stopRecord");
        SoundRecorderHelper.stopRecord();
    }

    public void playRecord(String op, String path) {
        Log.i(TAG, "CallPlatformFunc playRecord recordName: " +  op + ", path: " + path);
        SoundRecorderHelper.playRecord(op, path);
    }

    public void endRecord() {
        Log.i(TAG, "CallPlatformFunc endRecord");
        SoundRecorderHelper.endRecord();
    }

    /* 讯飞录音 */

    public void VoiceSetPath(String path) {
        Log.i(TAG, "CallPlatformFunc VoiceSetPath path: " + path);
        IflytekSoundRecorderHelper.SetPath(path);
    }

    /**
     * Follows the same permission flow as openCamera, using RECORD_AUDIO and MICROPHONECODE. A
     * later direct grant starts recording from onRequestPermissionsResult.
     */
    public void VoiceStart()
    {
        Log.i(TAG, "CallPlatformFunc VoiceStart");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int res = mContext.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (res != PackageManager.PERMISSION_GRANTED)
            {
                if (isOverSea) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PermissionHelper.checkRecordPermission(mContext);
                        }
                    });
                }else {
                    Log.i(TAG, "VoiceSetPath request permission RECORD_AUDIO");
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, MICROPHONECODE);
                }
            }
            else
            {
                IflytekSoundRecorderHelper.VoiceStart();
            }
        }
        else
        {
            IflytekSoundRecorderHelper.VoiceStart();
        }

    }

    public void VoiceStop() {
        Log.i(TAG, "CallPlatformFunc VoiceStop");
        IflytekSoundRecorderHelper.VoiceStop();
    }

    public void VoiceCancel() {
        Log.i(TAG, "CallPlatformFunc VoiceCancel");
        IflytekSoundRecorderHelper.VoiceCancel();
    }

    /**
     * Sets a static flag on the helper, so it applies to any recording started after this call.
     */
    public void SetVoiceUseOpencoreCodec(boolean isUse) {
        Log.i(TAG, "CallPlatformFunc SetVoiceUseOpencoreCodec: " + isUse);
        IflytekSoundRecorderHelper.isUseOpencore = isUse;
    }

    /* keyboardbegin */

    /**
     * 显示软键盘
     */
    protected  void showSoftInput(String text, int max, boolean alignCenter,
                                  boolean alignTop, boolean singleLine, boolean multiLine,
                                  String type, int keyboardType) {
        Log.i(TAG,"CallPlatformFunc showSoftInput");
        qdKeyBoardHelper.getInstance().qdKeyBoardOpen(text, max, alignCenter, alignTop, singleLine, multiLine, type, keyboardType);
    }

    /**
     * 键盘高度
     */
    public int qdKeyboardGetHeight(){
        Log.i(TAG,"CallPlatformFunc qdKeyboardGetHeight");
        return qdKeyBoardHelper.getInstance().GetHeight();
    }


    /**
     * 软键盘是否显示，是否可以调用SetText，SetActive，GetText
     */
    public boolean qdkeyboardIsActive(){
        Log.i(TAG,"CallPlatformFunc qdkeyboardIsActive");
        return qdKeyBoardHelper.getInstance().IsActive();
    }

    /**
     * 设置键盘状态 true 打开，false 关闭
     */
    public void qdkeyboardSetActive(boolean isActive) {
        Log.i(TAG,"CallPlatformFunc qdkeyboardSetActive" );
        qdKeyBoardHelper.getInstance().SetActive(isActive);
    }

    /**
     * 游戏主动设置键盘内容
     */
    public void qdkeyboardSetText(String text){
        Log.i(TAG,"CallPlatformFunc qdkeyboardSetText" );
        qdKeyBoardHelper.getInstance().SetText(text);
    }

    /**
     * 游戏获取键盘内容
     */
    public String qdkeyboardGetText(){
        Log.i(TAG,"CallPlatformFunc qdkeyboardGetText" );
        return qdKeyBoardHelper.getInstance().GetText();
    }

    /**
     * 键盘是否输入结束
     */
    public boolean qdkeyboardIsDone(){
        // Always reports false, whatever the keyboard state.
        Log.i(TAG, "CallPlatformFunc qdkeyboardIsDone");
        return false;
    }

    /* keyboardend */

    /* PlatformInterfaceBegin */

    public void Logout(String logoutMsg) {
        Log.i(TAG, "CallPlatformFunc Logout");
        PlatformHelper.logout(logoutMsg);
    }

    /**
     * Takes the first path that applies. If the platform SDK has its own exit, it runs and then
     * tells the game to quit. If the delegation's exit_flag is set, the script's "exit_game" runs.
     * Otherwise the confirm dialog is shown on the UI thread.
     */
    public void exitDialog()
    {
        Log.i(TAG, "CallPlatformFunc exitDialog");
        if (PlatformHelper.isSdkExit()) {
            PlatformHelper.doSdkQuit(new Runnable() {
                @Override
                public void run() {
                    //退出游戏
                    CallbackToGame.send("QuitGame", "quit");
                }
            });
        }
        else if(PlatformInterfaceDelegation.exit_flag) {
            PlatformInterfaceManager.Instance().CallScriptFunc("exit_game", "");
        } else {
            if(isInUIThread()) {
                exitDialogHandler.run();
            }
            else {
                runOnUiThread(exitDialogHandler);
            }
        }
    }

    public String getChannelId()
    {
        Log.i(TAG, "CallPlatformFunc getChannelId");
        return PlatformHelper.getChannelId();
    }

    public void setUserInfo(int nGameRoleLevel, int nGamePower, int nVipLevel, String sUserID, String sGameRoleID, String sGameRoleName, String sGameServerID, int nMoney, String sGameCurrency)
    {
        Log.i(TAG, "CallPlatformFunc setUserInfo");
        PlatformHelper.setUserInfo(nGameRoleLevel, nGamePower, nVipLevel, sUserID, sGameRoleID, sGameRoleName, sGameServerID, nMoney, sGameCurrency);
    }

    public void OpenPay(int nMoney, int nAppUserAmount, int nDiscon, int nWidth, int nHeight, int nDirect, String sGameProductID, String sGameProductName, String sGameRoleID, String outTradeNo, float dGameRatio, String sGameCallbackUrl, String sGameRoleName, String sGameServerID, String sGameCurrency, String sExtraDescribe)
    {
        Log.i(TAG, "CallPlatformFunc OpenPay");
        PlatformHelper.openPay(nMoney,nAppUserAmount, nDiscon, nWidth, nHeight, nDirect, sGameProductID, sGameProductName, sGameRoleID, outTradeNo, dGameRatio, sGameCallbackUrl, sGameRoleName, sGameServerID, sGameCurrency, sExtraDescribe);
    }

    public void OpenUserPanel()
    {
        Log.i(TAG, "CallPlatformFunc OpenUserPanel");
        PlatformHelper.openUserPanel();
    }

    public void SendStatistic(String type, String event)
    {
        Log.i(TAG, "CallPlatformFunc SendStatistic type: " + type);
        PlatformHelper.sendSDKStatistic(type, event);
    }

    public void OpenYYBLogin(int id)
    {
        Log.i(TAG, "CallPlatformFunc OpenYYBLogin");
        PlatformHelper.openYYBLogin(id);
    }

    public void OpenLogin()
    {
        Log.i(TAG, "CallPlatformFunc OpenLogin");
        PlatformHelper.openLogin();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results from both the direct requests and PermissionHelper are routed through
        // PermissionCallback; a grant of a direct request also runs the action that asked for it.
        PermissionCallback.getPermissions(this, requestCode, permissions, grantResults);
        // Only the first result is checked, because each direct request here asks for a single
        // permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CAMERACODE) {
                ImagePickerHelper.openCamera();
            } else if (requestCode == MICROPHONECODE) {
                IflytekSoundRecorderHelper.VoiceStart();
            } else if (requestCode == STORAGECODE) {
                doUpdatePhoto(mPendingPhoto);
            }
        }
    }

    /* PlatformInterFaceEnd */

    private ZipResourceFile expansionFile;

    /**
     * Maps "/assetbundle" to "assetbundle" because entries inside the expansion zip have no
     * leading slash. For example, "/assetbundle/ui.ab" becomes "assetbundle/ui.ab". The file is
     * read in 4096-byte chunks, and null is returned if expansionFile is null or an IOException
     * occurs.
     */
    public byte[] readObbBytesFromAssets4K(String filePath) {
        if (expansionFile == null) {
            Log.e(TAG, "readObbBytesFromAssets4K: expansionFile is null");
            return null;
        }

        byte[] temp = null;
        String oemPath = filePath.replace("/assetbundle", "assetbundle");

        try {
            InputStream is = expansionFile.getInputStream(oemPath);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

            int ix = 0;
            while ((ix = is.read(buffer, 0, 4096)) != -1) {
                bytestream.write(buffer, 0, ix);
            }
            temp = bytestream.toByteArray();
            bytestream.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns null when obbHelper gives no path or the path is not a regular file, and onCreate
     * logs that case.
     */
    private ZipResourceFile getAPKExpansionFiles(Context context) throws IOException {
        String obbPath = obbHelper.GetObbPath(context);

        if (obbPath != null && new File(obbPath).isFile()) {
            return new ZipResourceFile(obbPath);
        }
        return null;
    }

    /**
     * Reports the obb setting as 1 or 0 instead of a boolean, and onCreate compares it with 1.
     */
    public int IsOpenObb() {
        return obbHelper.IsOpenObb(this) ? 1 : 0;
    }

    //Read a boolean flag from the manifest meta-data
    public boolean GetSettingFlag(String key){
        // Stays false when the key is absent or the package lookup fails.
        boolean metadata = false;
        try {
            metadata = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getBoolean(key);
            Log.d("x3dgame", key +": "+ metadata);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metadata;
    }

    //播放视频
    private FullScreenVideoView mVideoView;
    private Dialog dialog;
    /**
     * Looks up the raw "videosplash" resource and the "MyDialogStyle" style by name at runtime.
     * The video plays inside a full-window dialog, which closes when playback completes.
     */
    private void playvideo() {
        mVideoView = new FullScreenVideoView(this);

        String siPath = "android.resource://" + getPackageName() + "/" + getResources().getIdentifier("videosplash", "raw", getPackageName());
        mVideoView.setVideoPath(siPath);

        dialog = new Dialog(this,getResources().getIdentifier("MyDialogStyle", "style", getPackageName()));

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                dialog.dismiss();
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mVideoView);
        dialog.show();
        mVideoView.start();
    }

    /**
     * Follows the same permission flow as openCamera, using WRITE_EXTERNAL_STORAGE. Only the
     * direct request path stores the file in mPendingPhoto for the later grant.
     */
    public void updatePhoto(String fileName) {
        Log.i(TAG, "CallPlatformFunc updatePhoto fileName: " + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int res = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res != PackageManager.PERMISSION_GRANTED) {
                if (isOverSea) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            PermissionHelper.checkStoragePermission(mContext);
                        }
                    });
                }else {
                    mPendingPhoto = fileName;
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGECODE);
                }
            } else {
                doUpdatePhoto(fileName);
            }
        } else {
            doUpdatePhoto(fileName);
        }

    }

    /**
     * Returns the part between the last slash and the last dot. For example, "/a/b/shot.png" gives
     * "shot". If there is no slash or no dot, it returns "".
     */
    private String getFileName(String fileName)
    {
        Log.i(TAG, "CallPlatformFunc getFileName");
        int slashIndex = fileName.lastIndexOf("/");
        int dotIndex = fileName.lastIndexOf(".");
        if(slashIndex != -1 && dotIndex != -1)
        {
            fileName = fileName.substring(slashIndex + 1, dotIndex);
        }
        else
        {
            fileName = "";
        }
        return fileName;
    }

    /**
     * getDiskBitmap deletes the source file once it is decoded. The bitmap is then added to
     * MediaStore with the title "myPhoto", a scan is broadcast and a toast is shown. A missing or
     * unreadable file does nothing.
     */
    public void updatePhoto_old(String fileName)
    {
        Log.i(TAG, "CallPlatformFunc updatePhoto_old fileName: " + fileName);
        Bitmap map = getDiskBitmap(fileName);
        if (map != null) {
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), map, "myPhoto", "");
            Log.i(TAG, "save to library url : " + url);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse(url));
            mContext.sendBroadcast(intent);
            Toast.makeText(mContext, getString(ResUtil.getString(mContext, "x3dgameactivity_screenshot")), Toast.LENGTH_SHORT).show();
        }
    }

    //通知栏
    public void scheduleNotification(int id, int interval, String title, String message, int exttime) {
        Log.i(TAG, "CallPlatformFunc scheduleNotification id: " + id + ", title: " + title);
        // The interval is multiplied by 60 before it reaches the helper, so 5 becomes 300. Each
        // call sends one notification with the given title and message.
        mNotificationHelper.sendNotification(title, message, interval * 60);
    }

    /**
     * NotificationHelper cancels its alarms only all together, so cancelling by id and cancelling
     * all do the same thing.
     */
    public void unscheduleNotification(int id) {
        Log.i(TAG, "CallPlatformFunc unscheduleNotification");
        mNotificationHelper.cancelAlarm();
    }

    public void unscheduleAllNotifications() {
        Log.i(TAG, "CallPlatformFunc unscheduleAllNotifications");
        mNotificationHelper.cancelAlarm();
    }

    public void readyForNotificationService(){}

    /**
     * Matches a running service only by this app's uid and the exact class name. It returns the
     * strings "true" or "false", not a boolean.
     */
    private String IsServiceWork(Context context, String serviceName) {
        Log.i(TAG, "CallPlatformFunc IsServiceWork");

        ActivityManager myManager = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if(runningService.size() <= 0){
            return "false";
        }
        int uid = android.os.Process.myUid();
        for (int i = 0; i < runningService.size(); i++) {
            String sname = runningService.get(i).service.getClassName();
            if (runningService.get(i).uid == uid && sname.equals(serviceName)) {
                return "true";
            }
        }
        return "false";
    }

    //播放视频(自带控件)
    public void openvideo(final String playPath) {
        Log.i(TAG, "CallPlatformFunc openvideo");
        runOnUiThread(new Runnable() {
            public void run() {
                int style = ResUtil.getStyle(X3DGameActivity.this, "video_dialog_style");
                VideoSystemPlayer d = new VideoSystemPlayer(X3DGameActivity.this, style, playPath);
                d.show();
            }
        });
    }
    /**
     * Reads the static state field kept by VideoSystemPlayer.
     */
    public int getVideoState(){
        Log.i(TAG, "CallPlatformFunc getVideoState");
        return VideoSystemPlayer.state;
    }

    /**
     * Holds the last focus value the window reported. onResume reads it.
     */
    private boolean m_hasFocus = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_hasFocus = hasFocus;
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "OnStart");
        super.onStart();
        CallbackToGame.send("OnStart","");
        PlatformHelper.onStart();
    }

    @Override
    protected void onStop() {
        Log.i(TAG, "OnStop");
        super.onStop();
        CallbackToGame.send("OnStop","");
        PlatformHelper.onStop();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "OnResume");
        super.onResume();
        CallbackToGame.send("OnResume","");

        // A new receiver is registered on every resume, and onPause unregisters it.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, ifilter);

        // When the window lacks focus at resume, the parent gets a focus gain and then a loss, so
        // the player ends in the window's real state.
        if(!m_hasFocus) {
            super.onWindowFocusChanged(true);
            super.onWindowFocusChanged(m_hasFocus);
        }

        PlatformHelper.onResume();

        // The flag is cleared before PermissionHelper.init is queued again, so each return from
        // ChoiceDialog runs the permission check only once.
        if (ChoiceDialog.resumeFromChoiceDialog) {
            Log.e(TAG, "Run permission checking on resume from ChoiceDialog");
            ChoiceDialog.resumeFromChoiceDialog = false;
            runOnUiThread(new Runnable() {
                public void run() {
                    PermissionHelper.init(mContext);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "OnPause");
        super.onPause();
        CallbackToGame.send("OnPause","");

        // Setting the field to null keeps a second pause without a resume from unregistering the
        // same receiver twice.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        PlatformHelper.onPause();
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "OnRestart");

        super.onRestart();
        CallbackToGame.send("OnRestart","");
        PlatformHelper.onRestart();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The platform SDK's exit runs before the activity's own teardown.
        PlatformHelper.exit();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PlatformHelper.onNewIntent(intent);
    }

    /**
     * Runs on the UI thread. ScreenCapture only goes ahead when isScreenCaptureReady reports true.
     */
    public void ScreenCaptureInit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ScreenCaptureForUnity.ScreenCaptureInit(135);
            }
        });
    }

    /**
     * The capture is posted to the UI thread. When capture is not ready it is only logged, and the
     * caller gets no result either way.
     */
    public void ScreenCapture(final String savePath, final int saveQuality)
    {
        Log.i(TAG, "CallPlatformFunc ScreenCapture");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isScreenCaptureReady()) {
                    ScreenCaptureForUnity.ScreenCapture(savePath, saveQuality);
                }
                else {
                    Log.e(TAG, "isScreenCaptureReady false");
                }
            }
        });
    }

    public boolean isScreenCaptureReady(){
        return ScreenCaptureForUnity.isReady();
    }

    /**
     * Any failure is only printed, so the caller cannot tell whether the zip was written.
     */
    public void ZipFolder(String srcFolder, String destZip) {
        Log.i(TAG, "CallPlatformFunc ZipFolder");

        try {
            ZipUtils.ZipFolder(srcFolder, destZip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because it shows toasts. The bytes are copied unchanged under a ".png"
     * name whatever the source format is, and the media scanner is then told about the copy.
     */
    private void doUpdatePhoto(final String fileName)
    {
        runOnUiThread(new Runnable() {
            public void run()
            {
                try {
                    File tempfile = new File(fileName);
                    if (!tempfile.exists()) {
                        Log.e(TAG, "updatePhoto file not found = " + fileName);
                        return;
                    }

                    // Copies land under <external storage>/obvifen/pictures, named by local time
                    // to the second, e.g. 20240101120000.png. Two saves in the same second
                    // overwrite each other.
                    File dirfile = new File(Environment.getExternalStorageDirectory().getCanonicalPath() + "/obvifen/pictures");
                    if (!dirfile.exists()) {
                        dirfile.mkdirs();
                    }

                    SimpleDateFormat adf = new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault());
                    Date date = new Date(System.currentTimeMillis());
                    String saveFileName = Environment.getExternalStorageDirectory().getCanonicalPath() + "/obvifen/pictures" + "/" + adf.format(date) + ".png";
                    // The try-with-resources closes both streams even if a read or write throws.
                    // Such an exception reaches the outer catch and shows the failure toast.
                    try (FileInputStream inputStream = new FileInputStream(fileName);
                         FileOutputStream outputStream = new FileOutputStream(saveFileName)) {
                        byte[] buffer = new byte[1024];
                        int length = 0;
                        while ((length = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, length);
                        }
                        outputStream.flush();
                    }
                    // If this URI is null, the method falls back to updatePhoto_old, which decodes
                    // and inserts the original file.
                    Uri contentUri = Uri.fromFile(new File(saveFileName));
                    Log.i(TAG, "contentUri: " + contentUri);
                    if (contentUri == null) {
                        Log.e(TAG, "contentUri == null");
                        updatePhoto_old(fileName);
                        return;
                    }
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    mContext.sendBroadcast(mediaScanIntent);
                    Toast.makeText(mContext, getString(ResUtil.getString(mContext, "x3dgameactivity_screenshot")) + saveFileName, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e) {
                    Toast.makeText(mContext, getString(ResUtil.getString(mContext, "x3dgameactivity_screenshot_fail")), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns null for a null URI and throws if the query returns no cursor. It returns the DATA
     * column only when exactly one row matches, and the cursor is always closed.
     */
    private String getFilePathByContentResolver(Context context, Uri uri) {
        Log.i(TAG, "CallPlatformFunc getFilePathByContentResolver");
        if (null == uri) {
            return null;
        }
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            c.close();
        }
        return filePath;
    }

    /**
     * Deletes the file after decoding it, so the caller owns the only copy. Returns null when the
     * file is missing or cannot be decoded.
     */
    private Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try{
            File file = new File(pathString);
            if(file.exists()){
                bitmap = BitmapFactory.decodeFile(pathString);
                file.delete();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Passes the url in a Bundle under "url" and starts the WebViewHelper activity from the UI
     * thread.
     */
    public void OpenBowser(String url){
        Log.i(TAG, "CallPlatformFunc OpenBrowser url: " + url);
        final Intent intent = new Intent(X3DGameActivity.this,WebViewHelper.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        intent.putExtras(bundle);
        runOnUiThread(new Runnable() {
            public void run() {
                startActivity(intent);
            }
        });
    }

    /**
     * The dialog cannot be cancelled, and its only button ends the process with System.exit(0).
     */
    private Runnable FindIllegalAppHandler = new Runnable() {
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage(getString(ResUtil.getString(mContext, "x3dgameactivity_checkcheat")));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(ResUtil.getString(mContext, "x3dgameactivity_sure")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    };

    /**
     * Set once in onCreate and read only by isInUIThread.
     */
    private Thread m_uiThread;

    //設置啟動界面背景式fragment dialog
    private void setDialogBackground(){
        final BackDialog backDialog = new BackDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("packname",getPackageName());
        backDialog.setArguments(bundle);
        backDialog.show(getFragmentManager(), "BackgroundDialog");
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                backDialog.dismissAllowingStateLoss();
                t.cancel();
            }
        }, 5000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through exitDialog and is consumed, so it never reaches the
        // parent's handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            exitDialog();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}

package com.pellatro.sdk.config;

import android.content.Context;

import com.pellatro.sdk.utils.DeviceUtils;
import com.pellatro.sdk.utils.PackageUtils;
import com.pellatro.sdk.utils.SharedPreferencesUtils;
import com.pellatro.sdk.utils.StorageUtils;
import com.pellatro.sdk.utils.ToastUtils;

import java.util.UUID;

/**
 * Process-wide device and app identity, filled once by init. Every field starts as "" rather than
 * null, so reads made before init still get a string.
 */
public class InfoConfig {
    public static String packageName = "";
    public static String appVer = ""; //游戏版本号 = 名称 + 编号
    public static String adid = "";   //从 adid.txt 读取的编号
    public static String IMEI = "";
    public static String androidId = ""; //安卓手机 ID
    public static String pellatroId = ""; //用于标识 pellatro
    public static String deviceId = "";
    public static String macAddress = "";
    public static String networkType = "";   //网络类型
    public static String serialNumber = "";   //手机系统序列号
    public static String systemVersion = "";
    public static String deviceType = "";   //设备类型
    /**
     * OAID is volatile and set through a synchronized setter, so a value written by another thread
     * becomes visible to readers.
     */
    public static volatile String OAID = "";   //设备 OAID

    public static String sqliteImei = "";   //文件中的 IMEI
    public static String sqliteImeiTime = "";   //文件中的 IMEI  创建时间
    public static String sqliteMac = "";   //文件中的 MAC
    public static String logImeiFile = "";   //SD 卡中的 IMEI
    public static String logImeiFileCTime = "";   //SD 卡中的 IMEI 创建时间
    public static String logMacFile = "";   //SD 卡中的 MAC
    public static String logMacCTime = "";   //SD 卡中的 MAC 创建时间

    public static void init(Context context) {
        packageName = PackageUtils.getPackageName(context);
        // Version name and code joined by a dot; for example version name 2.1 and code 15 give
        // "2.1.15".
        appVer = PackageUtils.getVersionName(context) + "." + PackageUtils.getVersionCode(context);
        IMEI = DeviceUtils.getIMEI(context);
        adid = StorageUtils.doGetFileDir(context, "adid.txt");
        // Calling equals on adid assumes doGetFileDir never returns null. An empty result only
        // shows a toast in debug builds; init still goes on.
        if (adid.equals("")) {
            ToastUtils.showWhenDebug("adid获取失败，请重启应用");
        }
        androidId = DeviceUtils.getAndroidId(context);
        deviceId = DeviceUtils.getDeviceId(context);
        macAddress = DeviceUtils.getLocalMacAddress(context);
        networkType = DeviceUtils.getNetworkType(context);
        serialNumber = DeviceUtils.getSerialNumber();
        systemVersion = DeviceUtils.getSystemVersion();
        deviceType = DeviceUtils.getDevType();

        logImeiFile = StorageUtils.readImeiFromSDCard(context);
        logImeiFileCTime = StorageUtils.readImeiTimeFromSDCard(context);
        logMacFile = StorageUtils.readMacFromSDCard(context);
        logMacCTime = StorageUtils.readMacTimeFromSDCard(context);

        // "DEFAULT" marks an unset preference. The first run generates a random UUID and stores
        // it, and later runs reuse the stored value, so pellatroId stays the same across launches
        // until the app data is cleared.
        if(SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI).equals("DEFAULT")) {
            pellatroId = UUID.randomUUID().toString();
            SharedPreferencesUtils.put(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI, pellatroId);
        } else {
            pellatroId = SharedPreferencesUtils.get(SharedPreferencesUtils.PellatroInfo.PELLATRO_IMEI);
        }
    }

    public static synchronized void setOaid(String oaid){
        OAID = oaid;
    }
}

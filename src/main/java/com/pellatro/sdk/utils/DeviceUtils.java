/*
 * Collects device and network identifiers as strings: Android ID, system serial, a UUID built from
 * telephony values, IMEI with a MAC address fallback, network type, OS release and model. The
 * public methods replace missing values with fixed placeholders such as "default" or
 * 02:00:00:00:00:00. The reflection-based lookups catch their own exceptions and log them through
 * QdJvLog.
 */
package com.pellatro.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pellatro.sdk.feature.permission.PermissionHelper;
import com.pellatro.sdk.utils.log.QdJvLog;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备工具类
 */

public class DeviceUtils {
    private final static String TAG = DeviceUtils.class.getName();

    /**
     * 获取AndroidID
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        // Concatenating onto "" turns a null setting into the text "null", so only an empty
        // Android ID reaches the "000000000" placeholder.
        androidId = androidId + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId.equals("")) {
            return "000000000";
        }
        return androidId;
    }

    /**
     * GET SERIAL NUMBER from SYSTEM PROPERTIES
     *
     * @return sn
     */
    @SuppressLint({"PrivateApi", "HardwareIds"})
    public static String getSerialNumber() {
        String serial = null;
        try {
            // SystemProperties is a hidden platform class and is reached through reflection.
            // get(key, default) answers "unknown" when ro.serialno is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serial = (String) get.invoke(c, "ro.serialno", "unknown");
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "getSerialNumber error:");
            QdJvLog.error(TAG, e.getMessage());
        }
        // "default" only appears when reflection failed and serial stayed null.
        return serial == null ? "default" : serial;
    }

    /**
     * 获取设备唯一码
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "default";
        }
        // Without the phone-state permission, the telephony calls below are not attempted.
        if (!PermissionHelper.requestReadPhoneState(context)) {
            return "default";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice = "", tmSerial = "", androidId = "";
            // The "" + prefix makes null telephony values hash as the text "null" instead of
            // throwing.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = ""
                    + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
            // The UUID's high 64 bits come from the Android ID hash. The low 64 bits put the
            // device ID hash in the upper half and OR in the SIM serial hash.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            if (deviceUuid.toString() == null || deviceUuid.toString().equals("")) {
                return "default";
            }
            return deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "getDeviceId error:");
            QdJvLog.error(TAG, e.getMessage());
            return "default";
        }
    }

    /**
     * 获取移动设备IMEI,如果获取不到，则取mac地址代替
     */
    public static String getIMEI(Context context) {
        String imei = "";
        String imeiSlot2;
        try {
            // Both slots are read with getImei first. If either reflective call fails, the pair is
            // retried with getDeviceId.
            imei = getOperatorBySlot(context, "getImei", 0);
            imeiSlot2 = getOperatorBySlot(context, "getImei", 1);
        } catch (GeminiMethodNotFoundException e) {
            e.printStackTrace();
            try {
                imei = getOperatorBySlot(context, "getDeviceId", 0);
                imeiSlot2 = getOperatorBySlot(context, "getDeviceId", 1);
            } catch (GeminiMethodNotFoundException e1) {
                e1.printStackTrace();
                // When both method names fail, slot 2 is blanked, while imei keeps whatever an
                // earlier successful slot-1 call returned, or "".
                imeiSlot2 = "";
            }
        }
        if (imei == null) {
            return "default";
        }
        // 卡槽1的值有效时优先使用
        if (imei.length() == 15) {
            // Copying slot 1 into imeiSlot2 lets the single check below cover both slots.
            imeiSlot2 = imei;
        }
        // Only a 15-character value is accepted. For example, slot 1 "" with a 15-digit slot 2
        // returns slot 2, while a 14-character slot 1 with a null slot 2 falls back to the MAC
        // address.
        if (imeiSlot2 == null || imeiSlot2.equals("") || imeiSlot2.length() != 15) {
            return getLocalMacAddress(context);
        }
        return imeiSlot2;
    }

    /**
     * Prefers the Wi-Fi MAC, then the first interface MAC from getMACAddress, and otherwise
     * returns the 02:00:00:00:00:00 placeholder.
     */
    public static String getLocalMacAddress(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = wifi.getConnectionInfo();
        if (info == null) {
            return mac;
        }
        String wifiMac = info.getMacAddress();
        // Values that carry no real address, including 02:00:00:00:00:00, all zeros and bare
        // colons, are rejected so that the interface scan is tried instead.
        if (wifiMac != null && !wifiMac.equals("") && !wifiMac.equals("00:00:00:00:00:00")
                && !wifiMac.equals(":::::") && !wifiMac.equals("02:00:00:00:00:00")) {
            Log.e("TESTMAC", "mac:" + wifiMac);
            mac = wifiMac;
        } else {
            String interfaceMac = getMACAddress();
            if (interfaceMac != null && !interfaceMac.equals("")) {
                mac = getMACAddress();
            }
        }
        return mac;
    }

    /**
     * Returns the hardware address of the first enumerated interface that has a non-empty one, as
     * upper-case colon-separated hex. For bytes {0x0A, 0xFF} the result is "0A:FF".
     */
    public static String getMACAddress() {
        String macSerial = "02:00:00:00:00:00";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    continue;
                }

                StringBuilder macBuilder = new StringBuilder();
                for (byte b : macBytes) {
                    macBuilder.append(String.format("%02X:", b));
                }

                if (macBuilder.length() > 0) {
                    // Drops the trailing colon left by the loop.
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                macSerial = macBuilder.toString();
                Log.e("getMACAddress", macSerial);
                // A zero-length hardware address builds "" and is skipped, so the next interface
                // is tried.
                if (macSerial.equals("")) {
                    continue;
                }
                return macSerial;
            }
        } catch (Exception ex) {
        }
        // Reached when no interface gave an address or when enumeration threw, whose exception is
        // ignored.
        return macSerial;
    }

    // 通过反射调用TelephonyManager中按卡槽取值的方法
    @SuppressLint("WrongConstant")
    private static String getOperatorBySlot(Context context,
                                            String predictedMethodName, int slotID)
            throws GeminiMethodNotFoundException {

        String inumeric = null;
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class<?> telephonyClass;
        try {
            // Methods are looked up on the runtime class of the TelephonyManager, so per-slot
            // variants are found by name with a single int parameter.
            telephonyClass = Class.forName(telephonyManager.getClass().getName());

            Class<?>[] parameter = new Class[1];
            parameter[0] = int.class;
            Method getSimID = telephonyClass.getMethod(predictedMethodName,
                    parameter);

            Object[] obParameter = new Object[1];
            // slotID is boxed to Integer for the reflective call. getIMEI passes 0 for the first
            // SIM slot and 1 for the second.
            obParameter[0] = slotID;
            Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

            if (ob_phone != null) {
                inumeric = ob_phone.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            QdJvLog.error(TAG, "getOperatorBySlot error:");
            QdJvLog.error(TAG, e.getMessage());
            // Every failure, not only a missing method, is rethrown as
            // GeminiMethodNotFoundException, which getIMEI uses to move on to the next method
            // name.
            throw new GeminiMethodNotFoundException(predictedMethodName);
        }
        return inumeric;
    }

    /**
     * Checked exception whose message is the name of the reflective method that could not be
     * called.
     */
    @SuppressWarnings("ALL")
    private static class GeminiMethodNotFoundException extends Exception {
        private static final long serialVersionUID = -3241033488141442594L;

        public GeminiMethodNotFoundException(String info) {
            super(info);
        }
    }

    /**
     * Classifies the active connection as "wifi", "2g", "3g", "4g", "3G" or the raw mobile subtype
     * name. No active network, an empty subtype name, or a type other than Wi-Fi or mobile gives
     * "default".
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        String networkType = "default";
        if (context == null) {
            return networkType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    networkType = "2g";
                } else if (subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    networkType = "3g";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    networkType = "4g";
                } else {
                    // Subtypes outside the three lists fall back to the subtype name. The three 3G
                    // family names give upper-case "3G", unlike the "3g" above, and any other
                    // non-empty name is returned as it is.
                    String sub_type_name = networkInfo.getSubtypeName();
                    if (sub_type_name.equalsIgnoreCase("TD-SCDMA")
                            || sub_type_name.equalsIgnoreCase("WCDMA")
                            || sub_type_name.equalsIgnoreCase("CDMA2000")) {
                        networkType = "3G";
                    } else {
                        if (!sub_type_name.equals("")) {
                            networkType = sub_type_name;
                        }
                    }
                }
            }
        }
        return networkType;
    }

    public static String getSystemVersion() {
        String version = "default";
        // A null or empty release string is replaced by "default".
        if (Build.VERSION.RELEASE == null || Build.VERSION.RELEASE.equals("")) {
            return version;
        }
        return Build.VERSION.RELEASE;
    }

    public static String getDevType() {
        String devTypeAll = "default";
        // A null or empty model string is replaced by "default".
        if (Build.MODEL == null || Build.MODEL.equals("")) {
            return devTypeAll;
        }
        return Build.MODEL;
    }
}

/*
 * Reads the CPU hardware name from /proc/cpuinfo, falling back to Build.HARDWARE. Keeps string
 * key-value pairs in one JSON file under external storage and checks or requests a runtime
 * permission. The device id is one such key: it is written through updattKV and read through
 * getdattKC. Both return early when external storage is not mounted.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class DeviceHelper {
	private static final String TAG = "[Base]" + "DeviceHelper";
	/**
	 * Relative path added to the external storage root to name the shared key-value file.
	 */
	private static String filepath = "/Android/data/code/sstem/device.log";

	/**
	 * 获取硬件名称
	 */
	public static String GetHardwareCpuName(){
		String strHardwareName = null;
		FileReader fr = null;
		try {
			fr = new FileReader("/proc/cpuinfo");
			BufferedReader br = new  BufferedReader(fr);
			String text;
			//返回这个文件的下一行
			while((text = br.readLine()) != null){
				if(text.contains("Hardware")){
					// Every matching line overwrites the value, so the last one wins. The part
					// after the first colon is kept as is, so "Hardware : X" yields " X".
					strHardwareName = (text.split(":")[1]);
				}
			}
			br.close();
		} catch (IOException e) {
			QLog.Log(TAG, "GetHardwareCpuName Open /proc/cpuinfo Error");
			e.printStackTrace();
		}

		// Reached when the file could not be read or had no Hardware line.
		if(strHardwareName == null){
			strHardwareName = Build.HARDWARE;
		}

		QLog.Log(TAG, "GetHardwareCpuName:" + strHardwareName);
		return strHardwareName;
	}

	public static void updateDeviceid(String deviceid){
		updattKV("deviceid", deviceid);
	}

	public static String getDeviceid(){
		return getdattKC("deviceid");
	}

	public static String getdattKC(String key) {
		// Stays "" when storage is unmounted, the file is missing, the JSON does not parse or the
		// key is absent. getString throws on a missing key, and the catch below swallows it.
		String ret ="";
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			QLog.Log(TAG, "getdattKC Sd Card is not present");
			return ret;
		}
		File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath);
		if(file.exists()){
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// Lines are joined without separators. JSON parsing does not depend on line
					// breaks.
					sb.append(line);
				}
				JSONObject jo = new JSONObject(sb.toString());
				ret = jo.getString(key);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	public static void updattKV(String key, String value) {

		// A null key or value is turned away with the same log message as unmounted storage.
		if (key == null || value == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			QLog.Log(TAG, "updattKV Sd Card is not present");
			return;
		}

		try {
			File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + filepath);
			File parentFile = file.getParentFile();
			if (parentFile == null) {
				return;
			}
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			if(!file.exists()){
				if(!file.createNewFile()){
					return;
				}
			}
			String line = null;
			StringBuilder strbuilder = new StringBuilder();
			try (BufferedReader br = new BufferedReader(new FileReader(file))) {
				while ((line = br.readLine()) != null) {
					strbuilder.append(line);
				}
			}
			String jsonData = strbuilder.toString();
			// A file that was just created is empty, so it starts out as an empty JSON object.
			if (jsonData.equals("")) {
				// initialize main json object
				jsonData = "{}";
			}
			JSONObject jo = new JSONObject(jsonData);
			// An existing key is overwritten; other keys are kept.
			jo.put(key, value);
			// Opening the stream truncates the file, and the whole object is written back as
			// UTF-8.
			try (FileOutputStream fops = new FileOutputStream(file)) {
				fops.write(jo.toString().getBytes(StandardCharsets.UTF_8));
			}

		} catch (Exception e) {
			// Any failure, from file creation through JSON parsing to writing, is only logged and
			// leaves the method.
			QLog.Log(TAG, e.getLocalizedMessage());
		}

	}

	public static int checkPermission(Context mContext, String permission, int requestCode){
		// 0 equals PackageManager.PERMISSION_GRANTED. Below API 23 the method returns it
		// unchanged, since permissions there are granted at install.
		int ret = 0;
		/**检测是否有该权限，没有则请求*/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ret = ContextCompat.checkSelfPermission(mContext, permission);
			QLog.Log(TAG, "checkSelfPermission ret:" + ret);
			if (ret != PackageManager.PERMISSION_GRANTED) {
				QLog.Log(TAG, "openCamera:start request");
				// Needs mContext to be an Activity, or the cast throws. The request's answer
				// arrives later in that activity's permission callback. The value returned here is
				// the state before the request.
				ActivityCompat.requestPermissions((Activity) mContext, new String[]{permission}, requestCode);
			}
		}
		return ret;
	}
	
}

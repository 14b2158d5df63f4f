/*
 * Collects the package name, app label, version, device model and problem message into a string
 * map, and the crash file path into a file map. All of this happens during construction, so the
 * getters return maps that are already filled.
 */
package com.pritenix.crashreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;

public class BuildParam{
	final String TAG="ParamReport";
	String pkgName="";
	String appName="";
	String appVersion="";
	String deviceInfo="";
	String problemMsg="";
	String clientLogPath="";
	String crashFilePath="";
	String logcatFilePath="";
	HashMap<String, String> paramFile;
	HashMap<String, String> paramString;
	Context mContext;
	public BuildParam(Context context, String problemMsg, String crashFilePath,String logcatPath) {
		this.mContext = context;
		this.problemMsg = problemMsg;
		this.crashFilePath = crashFilePath;
		paramFile = new HashMap<String, String>();
		paramString = new HashMap<String, String>();
		buildParam();
	}


	public HashMap<String, String> getParamFile() {
		return paramFile;
	}

	public HashMap<String, String> getParamString() {
		return paramString;
	}

	/**
	 * The package is looked up by the app's own name. The version becomes the versionName plus the
	 * code in parentheses, e.g. name "1.2" with code 5 gives "1.2(5)", and "null" stands in for
	 * the name when versionName is unset.
	 */
	private void buildParam() {
		try {
			PackageManager pm = mContext.getPackageManager();
			pkgName=mContext.getPackageName();
			PackageInfo packageInfo = pm.getPackageInfo(
					pkgName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				String version = packageInfo.versionName == null ? "null" : packageInfo.versionName;
				String versionCode = packageInfo.versionCode + "";
				version += "(" + versionCode + ")";
				appVersion=version;
			}
			appName=packageInfo.applicationInfo.loadLabel(pm).toString();
			deviceInfo = Build.MODEL + " " + Build.VERSION.RELEASE;

		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}	
		
		// These puts run after the catch as well, so every key is present even when the lookup
		// failed, holding the empty-string defaults.
		paramString.put("pkgName", pkgName);
		paramString.put("appName", appName);
		paramString.put("appVersion", appVersion);
		paramString.put("deviceInfo", deviceInfo);
		paramString.put("problemMsg", problemMsg);
		// 获得文件存放目录
		mContext.getExternalFilesDir("").getAbsolutePath();
		paramFile.put("crashLog", crashFilePath);
	}
}

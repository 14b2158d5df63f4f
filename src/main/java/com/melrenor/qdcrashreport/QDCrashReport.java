/*
 * Static wrapper around CrashReporter: the one-argument init turns on logcat, main-log and
 * crash-log collection, and the four-argument form passes its flags on in the order crash, logcat,
 * main.
 */
package com.melrenor.qdcrashreport;

import android.content.Context;

import com.pritenix.crashreport.CrashReporter;
import com.pritenix.reportlib.UploadLog;

public class QDCrashReport {
	public static void init(Context context) {
		Boolean isUploadZip = true;
		QDCrashReport.init(context, isUploadZip, isUploadZip, isUploadZip);
	}
	
	public static void init(Context context, Boolean isLogcat, Boolean isMainLog, Boolean isCrashLog) {
		CrashReporter.init(context, isCrashLog, isLogcat, isMainLog);
	}

	public static void setServerUrl(String serverUrl) {
		CrashReporter.setServerUrl(serverUrl);
	}
	
	public static String getServerUrl(String serverUrl) {
		return UploadLog.getServerUrl();
	}
}

/*
 * Application that, on its first onCreate, reads the CrashServerUrl manifest meta-data entry,
 * passes a non-empty value to QDCrashReport as the server URL, then initialises crash reporting
 * with the application context.
 */
package com.melrenor.qdcrashreport;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class QDCrashApplication extends Application {
	private static Boolean isInit=false;
	private final String CrashServerUrl="CrashServerUrl";
	@Override
	public void onCreate() {
		super.onCreate();
		if(!isInit)
		{
			isInit=true;
			
			String url=this.readMetaString(CrashServerUrl);
			if(url != null && !url.equals("")){
				QDCrashReport.setServerUrl(url);
			}
			QDCrashReport.init(getApplicationContext());
		}
	}
	
	/**
	 * Returns "" when the package lookup fails or there is no meta-data bundle, and null when the
	 * key is absent, which is why onCreate checks for both.
	 */
	private String readMetaString(String key) {
		ApplicationInfo appInfo;
		String msg = "";
		try {
			appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				msg = appInfo.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return msg;
	}
}

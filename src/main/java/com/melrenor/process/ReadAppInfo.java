package com.melrenor.process;

import android.content.Context;

import com.pritenix.crashreport.BuildParam;

import java.util.HashMap;

/**
 * The app info every report carries (pkgName, appName, appVersion, deviceInfo), as BuildParam
 * builds it.
 */
public class ReadAppInfo {
	Context mContext;

	public ReadAppInfo(Context context) {
		mContext = context;
	}

	public HashMap<String, String> getAppInfo() {
		// The three string arguments are left empty; only the returned map is used.
		HashMap<String, String> appInfo = new BuildParam(mContext, "", "", "").getParamString();
		// The caller adds problemMsg only when there is one.
		appInfo.remove("problemMsg");
		return appInfo;
	}
}

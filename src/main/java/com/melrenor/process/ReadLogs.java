/*
 * Holds the package name and the app-specific external files path, both read at construction;
 * start and stop have empty bodies.
 */
package com.melrenor.process;

import android.content.Context;
import android.os.Environment;

public class ReadLogs {
	protected static String SD_ROOT = Environment.getExternalStorageDirectory().getPath();
	protected String pkgName = "";
	protected String externalFilePath = "";
	Context mContext;
	ReadLogs self;

	public ReadLogs(Context context) {
		mContext = context;
		pkgName= mContext.getPackageName();
		externalFilePath = mContext.getExternalFilesDir(null).getAbsolutePath();
	}

	public void start() {

	}

	public void stop() {

	}
}

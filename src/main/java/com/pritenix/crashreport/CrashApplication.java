/*
 * Sets up the crash handler once, with the application context, when the application is created.
 */
package com.pritenix.crashreport;

import android.app.Application;

public class CrashApplication extends Application {
						
	private Boolean isInit=false;

	@Override
	public void onCreate() {
		super.onCreate();
		if (!isInit) {
			isInit=true;
			CrashHandler handler = CrashHandler.getInstance();  
	        handler.init(getApplicationContext());			
		}

	}
}

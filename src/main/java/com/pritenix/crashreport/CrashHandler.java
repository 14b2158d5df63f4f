package com.pritenix.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * The uncaught-exception handler: hands a crash to CrashReporter (crash log, then a crash
 * upload whose callback ends the process) and keeps the crashing thread waiting meanwhile.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** How long the crashing thread waits for the upload to end the process. */
	static final long UPLOAD_WAIT_MS = 10000;
	/**
	 * Created eagerly. init may be called many times against this one instance.
	 */
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Called by CrashApplication and by every CrashReporter: installs itself once, never
		// chaining to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			// Kept so a crash can still reach the handler installed before this one. May be null.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		CrashReporter reporter = CrashReporter.getInstance();
		// Without a reporter (CrashApplication alone) the platform's handler takes the crash.
		if (reporter == null) {
			toDefaultHandler(thread, ex);
			return;
		}
		Log.e("fwindlog", "uncaught exception in " + thread.getName(), ex);
		// The crash log is written only when readCrashlog is set. The upload goes out either way.
		if (reporter.readCrashlog != null) {
			CrashReporter.onCrash(ex);
		}
		CrashReporter.upload(CrashReporter.UPLOAD_TYPE_CRASH, ex.toString());
		// The upload's callback ends the process; if it has not by then, the platform's handler
		// does.
		try {
			// Blocks the crashing thread for up to 10 s so the process lives until the upload's
			// callback ends it.
			Thread.sleep(UPLOAD_WAIT_MS);
		} catch (InterruptedException e) {
			Log.e("fwindlog", "crash wait interrupted");
		}
		toDefaultHandler(thread, ex);
	}

	/**
	 * With no earlier handler, the crash stops here and nothing else is called.
	 */
	private void toDefaultHandler(Thread thread, Throwable ex) {
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

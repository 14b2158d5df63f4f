package com.melrenor.process;

import android.content.Context;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The crash log: onCrash writes the time and the stack trace to crash.log under the app's
 * external files directory, which the crash upload then sends.
 */
public class ReadCrashlog extends ReadLogs {
	public static final String LOG_FILE_NAME = "crash.log";

	public ReadCrashlog(Context context) {
		super(context);
	}

	public String getPath() {
		// The same path that onCrash writes and the crash upload reads; externalFilePath comes
		// from ReadLogs.
		return externalFilePath + "/" + LOG_FILE_NAME;
	}

	public void onCrash(Throwable ex) {
		// Written before the upload starts, on the crashing thread; each crash replaces the last.
		try (PrintWriter writer = new PrintWriter(new FileWriter(getPath(), false))) {
			// The first line is the local time to the second, then pkgName; the stack trace
			// follows.
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + pkgName);
			ex.printStackTrace(writer);
		} catch (IOException e) {
			// A failed write is only logged, so handling of the crash goes on without the file.
			Log.e("fwindlog", "can not write crash log", e);
		}
	}
}

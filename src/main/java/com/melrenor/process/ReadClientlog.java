package com.melrenor.process;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The client logs: the .log files in the obvifen/ folder of the app's external files directory,
 * where the SDK's and the ads' file loggers write (obvifen_sdk.log, obvifen_ad_sdk.log).
 */
public class ReadClientlog extends ReadLogs {
	public static final String LOG_DIR = "obvifen";

	public ReadClientlog(Context context) {
		super(context);
	}

	/** Upload field name (the file name) to file path. */
	public Map<String, String> getFilePaths() {
		Map<String, String> paths = new HashMap<String, String>();
		// listFiles gives null when the folder is missing or unreadable, and the map then stays
		// empty.
		File[] files = new File(externalFilePath, LOG_DIR).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(".log")) {
					// Keyed by bare file name, so each log file becomes one upload field.
					paths.put(file.getName(), file.getAbsolutePath());
				}
			}
		}
		return paths;
	}
}

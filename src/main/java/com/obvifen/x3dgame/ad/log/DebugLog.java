/*
 * Appends one line of text to a log file per call, opening the stream and closing it again each
 * time, so nothing stays open between calls. Any failure while creating the folder or writing is
 * caught and printed as a stack trace, and is never thrown to the caller.
 */
package com.obvifen.x3dgame.ad.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Appends each call's text plus a newline to obvifen/sss.log under the external files dir, or the
 * internal files dir when external storage is not mounted writable.
 */
public class DebugLog {
	public static void writelog(Context context,String content)
	{
		String dirPath="";
		FileOutputStream out = null;
		String sdcardRoot="";
		String state = Environment.getExternalStorageState();
		if ( state.equals(Environment.MEDIA_MOUNTED) ) {
			sdcardRoot =  context.getExternalFilesDir(null).getAbsolutePath();
		} else if ( state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) ) {
			sdcardRoot =  context.getFilesDir().getAbsolutePath();
		} else {
			sdcardRoot =  context.getFilesDir().getAbsolutePath();
		}
		if( ! sdcardRoot.endsWith( "/" ) ) {
			sdcardRoot = sdcardRoot + "/";
		}
		dirPath = sdcardRoot+"obvifen/";
		try {
			File file = new File(dirPath + "sss.log");
			// The parent folders are created only when the file is missing, because an existing
			// file implies that its folder already exists.
			if ( ! file.exists() ) {
				File dir = new File(file.getParent());
				dir.mkdirs();
			}
			// Append mode keeps earlier lines, and the finally block closes the stream even if a
			// write fails.
			out = new FileOutputStream(file, true);
			// getBytes uses the platform default charset.
			out.write(content.getBytes());
			out.write("\n".getBytes());
			out.flush();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if ( out != null ) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	} 
}

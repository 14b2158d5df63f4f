/*
 * Starts a background logcat process that writes the device log, with timestamps, to a file in the
 * app's external files directory, and later stops it. Construction clears the log buffer, then a
 * new thread deletes any old file and launches logcat, keeping the Process in a field that stop
 * reads. stop destroys that process, then runs ps, parses its rows, and kills each logcat row
 * owned by the same user as the row named after this package. StreamConsumer threads drain each
 * helper process's output so it can finish.
 */
package com.melrenor.process;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ReadLogcat {
	public static final String LOG_FILE_NAME = "logcat.log";
	final String TAG = "fwindlog";

	/**
	 * Set once in init from the app-specific external files directory; init dereferences the
	 * result of getExternalFilesDir directly, so construction fails if that call returns null.
	 */
	private String logDirPath;
	/**
	 * Written by the collector thread once logcat starts, and read by stop on the caller's thread;
	 * it stays null if exec failed or the thread has not reached it yet.
	 */
	private Process process;
	ReadLogCallback callback;
	Context mContext;
	public interface ReadLogCallback {
		public void onReadLine(String line);
	}

	public String getLogPath() {
		return logDirPath + File.separator + LOG_FILE_NAME;
	}

	public ReadLogcat(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		logDirPath = mContext.getExternalFilesDir(null).getAbsolutePath();
		run();
	}

	private void run() {
		// Runs on the constructing thread and waits for logcat -c to exit, so the buffer is empty
		// before the file is opened and the file holds only later entries.
		clearLogCache();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String logPath = getLogPath();
				File file = new File(logPath);
				if (file.exists()) {
					file.delete();
				}
				fwindlog("logPath:" + logPath);

				// The arguments are passed as an array rather than one string, so a path
				// containing spaces stays a single argument; -v time prefixes each line with its
				// timestamp.
				List<String> list = new ArrayList<String>();
				list.add("logcat");
				list.add("-f");
				list.add(logPath);
				list.add("-v");
				list.add("time");
				try {
					// exec returns once the process has started, and logcat keeps writing to the
					// file until it is destroyed.
					process = Runtime.getRuntime().exec(list.toArray(new String[list.size()]));
					fwindlog("CollectorThread == > started");
				} catch (Exception e) {
					Log.e(TAG,"CollectorThread == >" + e.getMessage(),e);
				}
			}
		}.start();
	}

	public void stop() {
		// The ps scan below also covers logcat processes this field does not reference, such as
		// one started by an earlier instance.
		if(process!=null){
			process.destroy();
		}
		List<ProcessInfo> killProcessInfoList = getProcessInfoList(getAllProcess());
		killLogcatProc(killProcessInfoList);
	}

	private List<String> getAllProcess() {
		Process proc = null;

		List<String> procList = new ArrayList<String>();
		try {
			// ps output is collected into procList by the out consumer, while stderr is drained by
			// a second consumer so neither pipe fills and stalls ps.
			proc = Runtime.getRuntime().exec("ps");
			StreamConsumer err = new StreamConsumer(proc.getErrorStream());
			StreamConsumer out = new StreamConsumer(proc.getInputStream(), procList);

			err.start();
			out.start();
			int exitCode = proc.waitFor();
			// The list is read only after its consumer has taken every line of ps.
			out.join();
			// A non-zero exit is only logged, and whatever lines were read are still returned;
			// after any failure the list may be empty, and then stop kills nothing.
			if (exitCode != 0) {
				Log.e(TAG,"getAllProcess proc.waitFor() != 0");
				recordLogServiceLog("getAllProcess proc.waitFor() != 0");
			}
		} catch (Exception e) {
			Log.e(TAG,"getAllProcess failed", e);
			recordLogServiceLog("getAllProcess failed");
		} finally {
			try {
				proc.destroy();
			} catch (Exception e) {
				Log.e(TAG,"getAllProcess failed", e);
				recordLogServiceLog("getAllProcess failed");
			}
		}
		return procList;
	}

	class ProcessInfo {
		public String user;
		public String pid;
		public String ppid;
		public String name;

		public String toString() {
			return "user=" + user + " pid=" + pid + " ppid=" + ppid + " name=" + name;
		}

	}

	private List<ProcessInfo> getProcessInfoList(List<String> procList) {
		List<ProcessInfo> procInfoList = new ArrayList<ProcessInfo>();
		// Starts at 1 because the first line of ps output is the column header.
		for (int i = 1; i < procList.size(); i++) {
			// Columns are separated by runs of spaces, so a single-space split leaves empty
			// tokens, which the loop drops.
			String[] splitStr = procList.get(i).split(" ");

			List<String> splitList = new ArrayList<String>();
			for (String str : splitStr) {
				if (!"".equals(str)) {
					splitList.add(str);
				}
			}

			// Only rows of exactly nine tokens are kept, giving user, pid and ppid at 0 to 2 and
			// the name at 8; a row whose name contains a space splits into ten tokens and is
			// skipped.
			if (splitList.size() == 9) {
				ProcessInfo procInfo = new ProcessInfo();
				procInfo.user = splitList.get(0);
				procInfo.pid = splitList.get(1);
				procInfo.ppid = splitList.get(2);
				procInfo.name = splitList.get(8);
				procInfoList.add(procInfo);
			}

		}
		return procInfoList;
	}

	private void clearLogCache() {
		List<String> list = new ArrayList<String>();
		list.add("logcat");
		list.add("-c");

		Process proc = null;

		try {
			proc = Runtime.getRuntime().exec(list.toArray(new String[list.size()]));
			StreamConsumer err = new StreamConsumer(proc.getErrorStream());
			StreamConsumer out = new StreamConsumer(proc.getInputStream());

			err.start();
			out.start();

			int exitCode = proc.waitFor();
			if (exitCode != 0) {
				Log.e(TAG," clearLogCache proc.waitFor() != 0");
				recordLogServiceLog("clearLogCache clearLogCache proc.waitFor() != 0");
			}

		} catch (Exception e) {
			Log.e(TAG,"clearLogCache failed", e);
			recordLogServiceLog("clearLogCache failed");
		} finally {
			try {
				proc.destroy();
			} catch (Exception e) {
				Log.e(TAG,"clearLogCache failed", e);
				recordLogServiceLog("clearLogCache failed");
			}
		}
	}

	private void killLogcatProc(List<ProcessInfo> procInfoList) {
		
		if(process!=null){
			process.destroy();
		}
		
		// The user comes from the row whose name equals this package, which is the app's own
		// process.
		String appUser = getAppUser(mContext.getPackageName(), procInfoList);
		recordLogServiceLog("app user is:" + appUser);
		recordLogServiceLog("============= START TYPING PROC LIST INFO ==============");
		for (ProcessInfo procInfo : procInfoList) {

			// If no row matched the package name, appUser is null and only logcat rows are listed.
			if (procInfo.user.equals(appUser) || "logcat".equals(procInfo.name)) {
				recordLogServiceLog(procInfo.toString());
			}

		}
		recordLogServiceLog("============= END TYPING PROC LIST INFO ==============");

		for (int i = 0; i < procInfoList.size(); i++) {
			ProcessInfo procInfo = procInfoList.get(i);

			// The name check is case-insensitive here but exact in the listing loop above; when
			// appUser is null, equals never matches, so nothing is killed.
			if (procInfo.name.toLowerCase().equals("logcat") && procInfo.user.equals(appUser)) {
				android.os.Process.killProcess(Integer.parseInt(procInfo.pid));
				recordLogServiceLog("kill another logcat process success,the process info is:" + procInfo);
			}
		}

	}

	/**
	 * Returns the user of the first row whose name equals the given name exactly, or null when no
	 * row does.
	 */
	private String getAppUser(String name, List<ProcessInfo> procInfoList) {
		String appUser = null;

		for (ProcessInfo procInfo : procInfoList) {
			if (procInfo.name.equals(name)) {
				appUser = procInfo.user;
				break;
			}
		}
		return appUser;
	}

	private void delay(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/** Drains an InputStream line by line, optionally collecting the lines into a list */
	class StreamConsumer extends Thread {
		InputStream is;
		List<String> list;

		StreamConsumer(InputStream is) {
			this.is = is;
		}

		StreamConsumer(InputStream is, List<String> list) {
			this.is = is;
			this.list = list;
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);

				String line = null;

				while ((line = br.readLine()) != null) {
					if (list != null) {
						list.add(line);
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void fwindlog(String msg) {
		Log.d(TAG, msg);
	}

	private void recordLogServiceLog(String msg) {
		Log.d("recordLogServiceLog", msg);
	}
}

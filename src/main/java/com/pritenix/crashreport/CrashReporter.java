/*
 * Coordinates crash reporting through one shared static instance. init records which logs to read,
 * sends a startup report and creates the log readers. Later upload calls gather app info and log
 * file paths into a multipart upload. A crash upload ends the process once the server call
 * succeeds or fails. Native crashes take a separate path that rebuilds the shared instance and
 * attaches only client logs. The static methods read self and mContext, so init or the constructor
 * must run first.
 */
package com.pritenix.crashreport;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pritenix.reportlib.ParamBuilder;
import com.pritenix.reportlib.UploadLog;
import com.melrenor.nativecrash.NativeCrash;
import com.melrenor.process.ReadAppInfo;
import com.melrenor.process.ReadClientlog;
import com.melrenor.process.ReadCrashlog;
import com.melrenor.process.ReadLogcat;

import java.util.HashMap;
import java.util.Iterator;

public class CrashReporter {
	ReadLogcat readLogcat;
	ReadClientlog readClientlog;
	ReadCrashlog readCrashlog;
	CrashHandler crashHandler;
	/**
	 * Set by init: upload attaches a log only when its flag is true, and init creates the matching
	 * reader for each true flag.
	 */
	private Boolean isReadLogcat = false;
	private Boolean isReadCrashlog = false;
	private Boolean isReadClientlog = false;
	static CrashReporter self;
	static Context mContext;
	private static Activity nativeCrashActivity;
	/**
	 * Holds the type of the latest upload, one of the three UPLOAD_TYPE constants. In the ordinary
	 * upload path only UPLOAD_TYPE_CRASH makes the callback exit the app.
	 */
	private int upload_type = 0;
	public static final int UPLOAD_TYPE_INIT = 0;
	public static final int UPLOAD_TYPE_CRASH = 1;
	public static final int UPLOAD_TYPE_OTHER = 2;

	/**
	 * Each construction replaces the shared static instance and context, and initialises the crash
	 * handler with the application context.
	 */
	public CrashReporter(Context context) {
		self = this;
		mContext = context;
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(context.getApplicationContext());
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param isreadcrashlog
	 *            是否读取crashlog
	 * @param isreadlogcat
	 *            是否读取logcat
	 * @param isreadclientlog
	 *            是否读取clientlog
	 */
	public static void init(Context context, Boolean isreadcrashlog,
			Boolean isreadlogcat, Boolean isreadclientlog) {
		self = new CrashReporter(context);
		// If the native library is missing or cannot be loaded, the failure is logged and init
		// carries on with Java-side reporting.
		try {
			System.loadLibrary("qdcrash");
			new NativeCrash().registerForNativeCrash(context);
		} catch (Exception | UnsatisfiedLinkError e) {
			e.printStackTrace();
			fwindlog("can not load libqdcrash.so");
		}
		self.isReadLogcat = isreadlogcat;
		self.isReadClientlog = isreadclientlog;
		self.isReadCrashlog = isreadcrashlog;
		// The startup report is sent before the readers exist; type INIT attaches no files, so it
		// never touches them.
		upload(UPLOAD_TYPE_INIT);
		if (isreadcrashlog) {
			self.readCrashlog = new ReadCrashlog(context);
		}
		if (isreadclientlog) {
			self.readClientlog = new ReadClientlog(context);
		}
		if (isreadlogcat) {
			self.readLogcat = new ReadLogcat(context);
		}

	}

	public static void upload(int upload_type) {
		upload(upload_type, "", mContext);

	}

	public static void upload(int upload_type, String problemMsg) {
		upload(upload_type, problemMsg, mContext);
	}

	public static void upload(final int upload_type, String problemMsg,
			Context context) {
		fwindlog("QDCrashReport upload");
		HashMap<String, String> paramString = new ReadAppInfo(context).getAppInfo();
		HashMap<String, String> paramFile = new HashMap<String, String>();

		paramString.put("type", upload_type + "");
		if (!problemMsg.equals("")) {
			paramString.put("problemMsg", problemMsg);
		}
		HashMap<String, String> paramStrings = new HashMap<String, String>();
		paramStrings.putAll(paramString);
		// 基本文件
		if (upload_type != UPLOAD_TYPE_INIT) {
			if (self.isReadCrashlog) {
				paramFile.put("crash.log", self.readCrashlog.getPath());
			}
			fwindlog("QDCrashReport ReadClientlog");
			if (self.isReadClientlog) {
				paramFile.putAll(self.readClientlog.getFilePaths());
			}
			if (self.isReadLogcat) {
				// After any non-INIT upload with logcat enabled, logcat capture stays stopped.
				self.readLogcat.stop();
				paramFile.put("logcat.log", self.readLogcat.getLogPath());
			}
			Iterator<String> iter = paramFile.values().iterator();
			while (iter.hasNext()) {
				fwindlog("file:" + iter.next());
			}
		}

		// ParamBuilder drops every path that is not an existing regular file, so absent logs are
		// left out of the upload without any error.
		ParamBuilder paramBuilder = new ParamBuilder(paramStrings, paramFile);
		self.upload_type = upload_type;
		// For a crash upload the process ends on both success and error, so the crash path
		// terminates once the server call completes.
		UploadLog uploadLog = new UploadLog(paramBuilder,
				new UploadLog.UploadResult() {

					@Override
					public void onFinish(String resultString) {
						fwindlog("上报成功");
						if (upload_type == UPLOAD_TYPE_CRASH) {
							self.exitApp();
						}
					}

					@Override
					public void onError(String errString) {
						fwindlog("上报失败 " + errString);
						if (upload_type == UPLOAD_TYPE_CRASH) {
							self.exitApp();
						}
					}
				});

		fwindlog("开始上传");
		uploadLog.start();
	}

	public static void uploadNativeCrash(int upload_type, String problemMsg,
			Activity context) {
		fwindlog("uploadNativeCrash upload");
		// Stored statically so the upload callback, which runs on the upload thread, can finish
		// this activity.
		nativeCrashActivity = context;
		HashMap<String, String> paramString = new ReadAppInfo(context).getAppInfo();
		HashMap<String, String> paramFile = new HashMap<String, String>();

		fwindlog("pkgName:" + paramString.get("pkgName"));
		paramString.put("type", upload_type + "");
		if (!problemMsg.equals("")) {
			paramString.put("problemMsg", problemMsg);
		}
		HashMap<String, String> paramStrings = new HashMap<String, String>();
		paramStrings.putAll(paramString);
		// Rebuilds the shared instance from this activity, which also reinitialises the crash
		// handler; only client logs are gathered on this path.
		self = new CrashReporter(context);
		self.readClientlog = new ReadClientlog(context);
		fwindlog("QDCrashReport ReadClientlog");
		Log.d("fwindlog","native crash upload");
		paramFile.putAll(self.readClientlog.getFilePaths());

		Iterator<String> iter = paramFile.values().iterator();
		while (iter.hasNext()) {
			fwindlog("file:" + iter.next());
		}

		ParamBuilder paramBuilder = new ParamBuilder(paramStrings, paramFile);
		self.upload_type = upload_type;
		UploadLog uploadLog = new UploadLog(paramBuilder,
				new UploadLog.UploadResult() {

					@Override
					public void onFinish(String resultString) {
						fwindlog("上报成功");

						// On success the activity is finished before exit; on error the process
						// exits without finishing it.
						nativeCrashActivity.finish();
						self.exitApp();
					}

					@Override
					public void onError(String errString) {
						fwindlog("上报失败 " + errString);

						self.exitApp();
					}
				});

		fwindlog("开始上传");
		fwindlog(UploadLog.getServerUrl());
		uploadLog.start();
	}

	/**
	 * 设置上传地址
	 * 
	 * @param serverUrl
	 */
	public static void setServerUrl(String serverUrl) {
		UploadLog.setServerUrl(serverUrl);
	}

	/**
	 * Does nothing when logcat reading was not enabled in init.
	 */
	public void destory() {
		if (null != readLogcat) {
			readLogcat.stop();
		}
	}

	/**
	 * Passes the throwable to the crash-log reader, which init creates only when isreadcrashlog is
	 * true.
	 */
	public static void onCrash(Throwable ex) {
		fwindlog("QDCrashReport onCrash");
		self.readCrashlog.onCrash(ex);
	}

	public static CrashReporter getInstance() {
		return self;
	}

	private void exitApp() {
		destory();
		// 关闭当前应用的所有服务
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	/**
	 * Logs at error level under the fixed tag fwindlog, so all reporter messages can be filtered
	 * together.
	 */
	public static void fwindlog(String msg) {
		Log.e("fwindlog", msg);
	}

	private void fwindtoast(String msg) {
		// Prepares a looper so a toast can be shown from a thread that lacks one; loop() then
		// blocks the calling thread.
		Looper.prepare();
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
		Looper.loop();
	}
}

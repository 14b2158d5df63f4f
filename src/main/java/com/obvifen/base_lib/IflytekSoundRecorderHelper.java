/*
 * Runs cloud speech recognition through the iFlytek SDK and, once a path is set, turns each
 * recording into an AMR file for the game. init must run first: it stores the context and builds
 * the shared recognizer mIat, and every later call returns early while mIat is null. SetPath
 * switches on recording mode. VoiceStart and VoiceStop post listening calls to the UI thread.
 * mRecoListener gathers partial texts through GetResult and, on the final result, converts the PCM
 * the SDK wrote and reports the file name, duration and text through CallbackToGame. All state is
 * static, so the helper holds one session's state at a time.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class IflytekSoundRecorderHelper {
	protected static final String TAG = "[Base]IflytekSound";
	private static Context sContext;
	/**
	 * Set by init; it stays null if reading the key or creating the recognizer fails.
	 */
	public static SpeechRecognizer mIat;
	public static boolean isUseOpencore = false;

	/**
	 * Partial results are keyed by their "sn" field. LinkedHashMap keeps arrival order, so joining
	 * the values rebuilds the sentence, and a repeated sn replaces its earlier text in place.
	 */
	public static HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private static String mCurPath = "";

	private static int mRecordCount = 0;
	private static int mLastStartSecond = 0;
	private static int mLastStopSecond = 0;
	/**
	 * Becomes true only in SetPath, after the directory exists. It selects the IflytekVoiceHelper_
	 * or WXVoiceHelper_ callback names and decides whether audio is converted.
	 */
	private static boolean mIsRecord = false;
	
	private static final int RECORDCODE = 3;
	
	public static void init(Context context) {
		// Later code casts this context to Activity for runOnUiThread, so init must be given an
		// Activity.
		sContext = context;

		String xfKey = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle throws here; the catch below logs it and returns with
			// mIat still null.
			xfKey = appInfo.metaData.getString("XF_KEY");
		} catch (PackageManager.NameNotFoundException e) {
			QLog.Log(TAG,"Can't Read the xf key from mainfest");
			e.printStackTrace();
			return;
		} catch (Exception e) {
			QLog.Log(TAG, "init ifly failed" + e.toString());
			e.printStackTrace();
			return;
		}

		try {
			// Prefixing '=' builds the "appid=<key>" string that createUtility takes.
			xfKey = '=' + xfKey;
			SpeechUtility.createUtility(context, "appid" + xfKey);

			mIat = SpeechRecognizer.createRecognizer(context, null);
			if (mIat == null) {
				QLog.Log(TAG, "init ifly failed, mIat is null");
				return;
			}
			mIat.setParameter(SpeechConstant.PARAMS, null);

			mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

			mIat.setParameter(SpeechConstant.VAD_BOS, "4000");
			mIat.setParameter(SpeechConstant.VAD_EOS, "1000");

			mIat.setParameter(SpeechConstant.ASR_PTT, "1");
		} catch (Exception e) {
			QLog.Log(TAG, "init ifly failed" + e.toString());
			e.printStackTrace();
		}
	}

	private static String pathName = null;
	public static void SetPath(String path) {
		if (mIat == null) {
			QLog.Log(TAG, "SetPath failed,mIat is null");
			return;
		}
		// Only the first call, while pathName is still null, configures the recognizer; later
		// calls with another path change nothing.
		if (pathName == null) {
			pathName = path + File.separator + "record" + File.separator + "local";
			File file = new File(pathName);
			if (!file.exists()) {
				if (!file.mkdirs())
					return;
			}

			mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"pcm");
			// Every session writes its raw audio to this same file, so onResult must convert it
			// before the next recording overwrites it.
			mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, pathName + File.separator + "record_android.pcm");
			// This matches the 8 kHz 16-bit mono input that AmrInputStream encodes.
			mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");

			mIsRecord = true;
		}
	}

	public static RecognizerListener mRecoListener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			if (mIsRecord) {
				CallbackToGame.send("IflytekVoiceHelper_OnVolumeChange", String
						.valueOf(volume));
			} else {
				CallbackToGame.send("WXVoiceHelper_OnVolumeChange", String
						.valueOf(volume));
			}
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// GetResult runs for every partial result, so mIatResults fills up during the session,
			// but only the final joined text is reported.
			String resultString = GetResult(result);
			if (isLast) {
				mLastStopSecond = (int) Calendar.getInstance().getTimeInMillis() / 1000;
				int secondsLen = mLastStopSecond - mLastStartSecond;
				// The counter starts at 0 and goes up once per final result. The third one gives
				// record_android_2.amr and the message "record_android_2.amr@<seconds>@<text>".
				mCurPath = String.format("record_android_%s.amr", mRecordCount++);
				if (mIsRecord) {
					try {
						if (!isUseOpencore) {
							PcmToAmr(pathName + File.separator + "record_android.pcm",
									pathName + File.separator + mCurPath);
						} else {
							PcmToAmr2(pathName + File.separator + "record_android.pcm",
									pathName + File.separator + mCurPath);
						}
					} catch (Exception | LinkageError e) {
						// LinkageError is caught as well, so a conversion class or native library
						// that cannot load still lets the finish message go out.
						QLog.Log(TAG, "pcm2amr failed.");
						e.printStackTrace();
					}
					CallbackToGame.send("IflytekVoiceHelper_OnVoiceFinish", mCurPath + "@" + secondsLen + "@" + resultString);
				} else {
					CallbackToGame.send("WXVoiceHelper_OnVoiceFinish", resultString);
				}
			}
		}
		
		@Override
		public void onError(SpeechError error) {
			if (mIsRecord) {
				// The failure signal is "error" in recording mode and an empty text otherwise.
				CallbackToGame.send("IflytekVoiceHelper_OnVoiceFinish", "error");
			} else {
				CallbackToGame.send("WXVoiceHelper_OnVoiceFinish", "");
			}
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	public static void VoiceStart() {
		if (mIat == null) {
			QLog.Log(TAG, "VoiceStart failed,mIat is null");
			return;
		}
		
		// A non-zero result means the permission is not granted; RECORDCODE is passed as the
		// request code, and listening does not start.
		if (DeviceHelper.checkPermission(sContext, Manifest.permission.RECORD_AUDIO, RECORDCODE)!=0) {
			// The game thread has no looper: the toast is shown from the UI thread.
			((Activity)sContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(sContext, "语音功能需要开启录音权限", Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		
		((Activity)sContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try {
					// Clearing here makes GetResult join only this session's partial texts.
					mIatResults.clear();
					mLastStartSecond = (int) Calendar.getInstance().getTimeInMillis() / 1000;
					// A non-zero code means the SDK refused to start; it is only logged, and the
					// game gets no callback.
					int ret = mIat.startListening(mRecoListener);
					if (ret != 0) {
						QLog.Log(TAG, "xfvoice fail at start");
					}
				} catch (Exception e) {
					QLog.Log(TAG, "xfvoice exception at start");
				}
			}
		});
	}

	public static void VoiceStop() {
		if (mIat == null) {
			QLog.Log(TAG, "VoiceStop failed,mIat is null");
			return;
		}
		
		((Activity)sContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					mIat.stopListening();
				} catch (Exception e) {
					QLog.Log(TAG, "xfvoice exception at stop");
				}
			}
		});
		
	}

	public static void VoiceCancel() {
		if (mIat == null) {
			QLog.Log(TAG, "VoiceCancel failed,mIat is null");
			return;
		}
		try {
			// Unlike start and stop, this runs on the calling thread.
			mIat.cancel();
		} catch (Exception e) {
			QLog.Log(TAG, "xfvoice exception at cancel");
		}

	}

	/**
	 * Joins the first candidate "w" of each "cw" entry in the "ws" array;
	 * {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". On malformed input it returns
	 * whatever was built before the error, possibly empty.
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	public static String GetResult(RecognizerResult recognizerResult) {
		String text = parseIatResult(recognizerResult.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
			// A result without "sn" gives the key "". An unparseable one leaves sn null, which
			// LinkedHashMap accepts as a key.
			sn = resultJson.optString("sn");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuilder resultBuffer = new StringBuilder();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		return resultBuffer.toString();
	}

	/**
	 * AmrInputStream encodes the 16-bit PCM as it is read, and the encoded frames are copied
	 * straight into the new file.
	 */
	public static void PcmToAmr(String pcmfile, String amrfile) throws IOException {
		FileInputStream fis = new FileInputStream(pcmfile);
		AmrInputStream ais = new AmrInputStream(fis);

		File file = new File(amrfile);
		file.createNewFile();
		OutputStream os = new FileOutputStream(file);

		int BUFFER_SIZE = 4096;
		byte buffer[] = new byte[BUFFER_SIZE];
		int len = 0;
		// A fixed six-byte header is written before the encoded frames.
		os.write(0x23);
		os.write(0x21);
		os.write(0x41);
		os.write(0x4D);
		os.write(0x52);
		os.write(0x0A);
		while ((len = ais.read(buffer)) > 0) {
			os.write(buffer, 0, len);
		}

		os.close();
		ais.close();
	}

	/**
	 * Used when isUseOpencore is set; the encoder's return code is only logged.
	 */
	public static void PcmToAmr2(String fileName, String encFileName) throws Exception {
		int ret = AmrEncoder.Pcm2Amr(fileName, encFileName);
		QLog.Log(TAG,"AmrEncoder.Pcm2Amr2 return:" + ret);
	}
}

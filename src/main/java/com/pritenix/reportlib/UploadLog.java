/*
 * Sends one multipart POST per start call on a new background thread, with the builder's text
 * fields as UTF-8 parts and each file as a file part. The result callback runs on that background
 * thread. It calls onFinish with an empty string when the trimmed reply equals "1", and otherwise
 * calls onError with the reply or the exception text. The target URL is a static field shared by
 * every instance, so setServerUrl changes it for all later posts.
 */
package com.pritenix.reportlib;

import android.util.Log;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UploadLog {

	final String TAG = getClass().getName();

	/**
	 * Default target, replaced process-wide by setServerUrl.
	 */
	public static String serverUrl = "http://build.example/qdcrash/report.php";

	private UploadResult resultCallback;

	private ParamBuilder paramBuilder;

	private Thread uploadThread;

	public interface UploadResult {
		public void onFinish(String resultString);

		public void onError(String errorCauses);
	}

	public UploadLog(ParamBuilder builder, UploadResult resultCallback) {
		this.paramBuilder = builder;
		this.resultCallback = resultCallback;
	}

	/**
	 * Each call starts a new thread and overwrites uploadThread, so stop interrupts only the
	 * latest one.
	 */
	public void start() {
		uploadThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				post();
			}
		});
		uploadThread.start();
	}

	/**
	 * 设置地址
	 * 
	 * @param path
	 */
	public static void setServerUrl(String path) {
		serverUrl = path;
	}	
	public static String getServerUrl() {
		return serverUrl;
	}

	/**
	 * 停止上传
	 */
	public void stop() {
		if (uploadThread != null) {
			uploadThread.interrupt();
		}
	}

	private void post() {
		String resultStr = "";
		boolean hadException = false;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE,
					"----------ThIs_Is_tHe_bouNdaRY_$", Charset.defaultCharset());
 
			for (String key : paramBuilder.getParamString().keySet()) {
				multipartEntity.addPart(
						key,
						new StringBody(paramBuilder.getParamString().get(key),
								Charset.forName("UTF-8")));

			}
			for (String key : paramBuilder.getParamFile().keySet()) {
				String filePath = paramBuilder.getParamFile().get(key);
				multipartEntity
						.addPart(key, new FileBody(new File(filePath)));
			}
			fwindlog(serverUrl);
			HttpPost post = new HttpPost(serverUrl);
			post.setEntity(multipartEntity);

			// The boundary in this header must match the one given to the entity, or the server
			// cannot split the parts.
			post.addHeader("Content-Type",
					"multipart/form-data; boundary=----------ThIs_Is_tHe_bouNdaRY_$");

			HttpResponse response = client.execute(post);

			InputStream inputStream = response.getEntity().getContent();

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// readLine strips line breaks and the lines are joined without separators, so a reply
			// of "1" followed by a newline still compares as "1".
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			resultStr = stringBuffer.toString();
			fwindlog("upload result:" + resultStr);

		} catch (Exception e) {
			// Any exception, from building the parts to reading the reply, is passed as its
			// toString text to onError.
			hadException = true;
			resultStr = e.toString();
		} finally {
			// Shutting the client down closes its connection and the response stream with it.
			client.getConnectionManager().shutdown();
		}
		// 服务器返回 "1" 表示上传成功
		boolean isResultFailed = !resultStr.trim().equals("1");
		if (hadException || isResultFailed) {
			resultCallback.onError(resultStr);
		} else {
			resultCallback.onFinish("");
		}
	}

	public static void fwindlog(String msg) {
		Log.e("fwindlog", msg);
	}

}

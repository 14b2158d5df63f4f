/*
 * Opens the camera or photo library from the game's Activity and gives the game a JPEG in the
 * cache directory. init stores the Activity. openCamera and openPhotoLibrary post launches to the
 * UI thread with the request codes INTENT_TAKE_PICTURE and INTENT_GET_PHOTO. onPickFinish takes
 * the result for those codes and reports a bare file name through "ImagePicker_OnPickFinish", or
 * an empty string when nothing was saved. openCamera leaves the target path in static fields that
 * onPickFinish reads later, so the two share one pending capture. resizeJpegImage stands apart: it
 * shrinks a JPEG file to fit given limits.
 */
package com.obvifen.base_lib;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ImagePickerHelper {
	private static final String TAG = "[Base]ImagePickerHelper";

	private static Context sContext;
	private static String sTempFileName;
	private static String sTempFilePath;

	// 请求码
	public static final int INTENT_TAKE_PICTURE = 1001;
	public static final int INTENT_GET_PHOTO = 1002;
	private static final int CAMERACODE = 2;

	/**
	 * Returns true when at least one activity in the default category can handle the action.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static void init(Context context) {
		sContext = context;
	}

	/**
	 * Returns true as soon as the launch is posted; the pick itself arrives later through
	 * onPickFinish.
	 */
	public static boolean openPhotoLibrary() {
		((Activity) sContext).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				((Activity) sContext).startActivityForResult(intent, INTENT_GET_PHOTO);	
			}
		});
		return true;
	}

	public static boolean openCamera() {
		// Without the permission it returns true without opening anything; CAMERACODE is passed as
		// the request code.
		if(DeviceHelper.checkPermission(sContext, Manifest.permission.CAMERA, CAMERACODE) != PackageManager.PERMISSION_GRANTED){
			return true;
		}
		
		// Returns false when the device has no camera.
		if (!sContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
			return false;
		}

		// Cleared first, so a path left from an earlier capture cannot be reported for this one.
		sTempFilePath = null;
		sTempFileName = null;
		if (sContext != null) {
			boolean isCameraAvailable = isIntentAvailable(sContext, MediaStore.ACTION_IMAGE_CAPTURE);
			if (isCameraAvailable) {
				((Activity) sContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

						// create to save picture
						String fileName = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
						String filePath = Unity3DHelper.getSdcardCachePath() + File.separator + fileName;
						File file = new File(filePath);
						Uri tempFileUri = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							ContentValues contentValues = new ContentValues(1);
							contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
							tempFileUri = sContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
						} else {
							tempFileUri = Uri.fromFile(file);
						}
						// Save image file path and name
						sTempFilePath = filePath;
						// Both fields are set on the UI thread before the camera starts, so they
						// are in place when the result returns.
						sTempFileName = fileName;

						QLog.Log(TAG, "openCamera sTempFilePath:" + sTempFilePath + " sTempFileName:" + sTempFileName);

						// set the image file name
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);

						// Start the image capture intent to take photo
						((Activity) sContext).startActivityForResult(takePictureIntent, INTENT_TAKE_PICTURE);
					}
				});
			} else {
				return false;
			}
		}

		return true;
	}

	public static void onPickFinish(int requestCode, int resultCode, Intent data) {
		String tmp_file_name = "";
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == INTENT_TAKE_PICTURE) {
				// Only the name is reported, and only if the camera actually wrote the file in the
				// cache directory.
				if (sTempFilePath != null && sTempFileName != null) {
					File file = new File(sTempFilePath);
					if (file.exists()) {
						tmp_file_name = sTempFileName;
					} else {
						QLog.Log(TAG, "file " + sTempFilePath + " does not exist");
					}
				} else {
					QLog.Log(TAG, "uri and file name is null");
				}
			} else if (requestCode == INTENT_GET_PHOTO) {

				// found photo from library
				Uri uri = data.getData();
				// A library image may have no file path, so it is decoded and re-encoded as a JPEG
				// in the cache directory.
				Bitmap bitmap = null;
				try {
					InputStream inputStream = sContext.getContentResolver().openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(inputStream);
					} catch(OutOfMemoryError e) {
						// Running out of memory leaves bitmap null, which leads to the empty-name
						// callback.
						e.printStackTrace();
					}
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (bitmap != null) {
					tmp_file_name = String.format("imagepicker_%s.jpg", System.currentTimeMillis() / 1000);
					String filePath = Unity3DHelper.getSdcardCachePath() + File.separator + tmp_file_name;
					QLog.Log(TAG, "on pick finish ->" + filePath);

					// save bitmap to file
					File file = new File(filePath);
					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						bos.flush();
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
						// No file was written: the game gets the failure signal, not its name.
						tmp_file_name = "";
					}
				} else {
					QLog.Log(TAG, "onPickFinish bitmap is null!!!");
				}
			}
		} else {
			QLog.Log(TAG, "resultCode = " + resultCode);
		}
		QLog.Log(TAG, "tmp_file_name:" + tmp_file_name);
		CallbackToGame.send("ImagePicker_OnPickFinish", tmp_file_name);
	}

	/**
	 * Returns false when the source cannot be decoded or scaled; otherwise it writes to destPath.
	 */
	public static boolean resizeJpegImage(String srcPath, String destPath, int maxWidth, int maxHeight, int quality) {
		// load bitmap from file
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(srcPath);
		} catch(OutOfMemoryError e) {
			e.printStackTrace();
		}
		if(bitmap == null){
			QLog.Log(TAG, "bitmap is null");
			return false;
		}

		// resize bitmap
		int bmp_w = bitmap.getWidth();
		int bmp_h = bitmap.getHeight();
		int new_w = 0;
		int new_h = 0;
		// An image within both limits is re-encoded at its original size, so only quality changes.
		if(bmp_w <= maxWidth && bmp_h <= maxHeight){
			new_w = bmp_w;
			new_h = bmp_h;
		} else {
			// Scales so that the side with the tighter limit matches it and the other fits. For
			// example, 4000x3000 with limits 1024x1024 gives 1024x768, and 3000x1000 with limits
			// 2000x500 gives 1500x500.
			if ((long) bmp_w * maxHeight > (long) bmp_h * maxWidth) {
				new_w = maxWidth;
				new_h = bmp_h * maxWidth / bmp_w;
			} else {
				new_h = maxHeight;
				new_w = bmp_w * maxHeight / bmp_h;
			}
		}

		// With filter false, scaling skips bilinear filtering.
		bitmap = Bitmap.createScaledBitmap(bitmap, new_w, new_h, false);
		if(bitmap == null){
			QLog.Log(TAG, "resize bitmap is null");
			return false;
		}

		// save bitmap to file
		File file = new File(destPath);
		try {
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// quality is the 0 to 100 JPEG quality that Bitmap.compress takes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}

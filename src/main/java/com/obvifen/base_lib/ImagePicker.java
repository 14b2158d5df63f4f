/*
 * Lets the user take or choose a photo, crops it to a 300x300 square and saves it as a JPEG for
 * the game. It is launched with the Intent extra "type": "takePhoto" opens the camera, which
 * writes to temp.jpg, and anything else opens the gallery. Both paths go to a crop activity
 * through startPhotoZoom. The crop result reaches SaveBitmap, which writes imagePicker.jpg, sends
 * its path through CallbackToGame and finishes. A cancel, an empty crop result or a file that
 * cannot be opened finishes without a callback.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker extends Activity { 

	private static final String TAG = "[Base]ImagePicker";
	/**
	 * Static, so it outlives the activity instance. File names are appended to it directly with no
	 * separator.
	 */
	private static String sTempFilePath;
	
	public static final String FILE_NAME = "imagePicker.jpg";
    public static final String IMAGE_UNSPECIFIED = "image/*";  
    public static final int NONE = 0;  
    public static final int PHOTOHRAPH = 1;// 拍照  
    public static final int PHOTOZOOM = 2; // 缩放  
    public static final int PHOTORESOULT = 3;// 结果  
  
    /** Called when the activity is first created. */  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        
        sTempFilePath = Unity3DHelper.getSdcardCachePath();
        
		String imageChoiceType = getIntent().getStringExtra("type"); 
		if(imageChoiceType.equals("takePhoto")){
			// 调用系统的拍照功能

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full-size photo to this file instead of returning it in the
			// result.
			String tmp_file = sTempFilePath + "temp.jpg";
			QLog.Log(TAG, "takephoto and tmp_file = " + tmp_file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tmp_file)));
			startActivityForResult(intent, PHOTOHRAPH);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTOZOOM);
		}

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
  
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
        QLog.Log(TAG, "onActivityResult resultCode = " + resultCode );
        // NONE equals RESULT_CANCELED: a cancelled step closes this activity and returns to the game.
        if (resultCode == NONE) {
            BackToGame();
            return;
        }
        // 拍照  
        if (requestCode == PHOTOHRAPH) {  
            // A camera given EXTRA_OUTPUT may return a null intent, so this branch runs before the
            // null check and reads the photo from the file.
            File picture = new File(sTempFilePath + "temp.jpg");
            startPhotoZoom(Uri.fromFile(picture));
        }
  
        if (intent == null)  
            return;
  
        // For a gallery pick the chosen image's URI is the intent data.
        if (requestCode == PHOTOZOOM) { 
        	startPhotoZoom(intent.getData());
        }  
          
        if (requestCode == PHOTORESOULT) {  
            Bundle extras = intent.getExtras();  
            // Crop result returned inline because startPhotoZoom sets "return-data"; a crop app
            // that returns no "data" is taken as a cancel.
            if (extras != null && extras.getParcelable("data") != null) {  
                Bitmap photo = extras.getParcelable("data");  
                try {
					SaveBitmap(photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            else {
            	//cancel or error
            	BackToGame();
            }
        }  
        super.onActivityResult(requestCode, resultCode, intent);  
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The process can be killed while the camera or crop app is in front, which clears the
        // static path, so it is saved here.
        outState.putString("filePath", sTempFilePath);
        QLog.Log(TAG, "onSaveInstanceState" );
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved path is used only when the static value has been lost.
        if(TextUtils.isEmpty(sTempFilePath))
        {
            sTempFilePath = savedInstanceState.getString("filePath");
            QLog.Log(TAG, "sTempFilePath has re-get" );
        }
        QLog.Log(TAG, "onRestoreInstanceState" );
    }
    
    public void startPhotoZoom(Uri uri) {
        QLog.Log(TAG, "startPhotoZoom begin uri = " + uri);
        // A crop action that some camera and gallery apps handle.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data the cropped bitmap comes back in the "data" extra, which
        // onActivityResult reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTORESOULT);
    }
    
    public void SaveBitmap(Bitmap photo) throws IOException {
    	QLog.Log(TAG, "SaveBitmap begin");

		//设置保存参数到文件中  
    	FileOutputStream out = null;
		String fileName = sTempFilePath + FILE_NAME;
        try {
        	File dir = new File(sTempFilePath);
    		if (!dir.exists()) {
    			dir.mkdirs();
    		}
			out = new FileOutputStream(fileName);
		} catch (FileNotFoundException e) {
			// No file to save to: back to the game, as after a cancel.
			e.printStackTrace();
			BackToGame();
			return;
		}
        
        // Quality 100 keeps the largest JPEG Bitmap.compress makes.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
        try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

        QLog.Log(TAG, "SaveBitmap and fileName = " + fileName);
        // This sends the full path, while ImagePickerHelper sends only a file name.
        CallbackToGame.send("ImagePicker_OnPickFinish", fileName);
        BackToGame();
    }

	private void BackToGame() {
		finish();
	}
}

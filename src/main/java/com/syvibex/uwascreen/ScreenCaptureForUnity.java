package com.syvibex.uwascreen;

import android.app.FragmentTransaction;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ScreenCaptureForUnity {

    private final static String TAG = "[Base]ScreenCapForUnity";
	/**
	 * One shared fragment per process; capture state lives on it.
	 */
	private static ScreenCaptureFragment fragment=new ScreenCaptureFragment();

	private static boolean isAddFragment = false;

    private static boolean debug = false;
    
    //unity 调用截图接口
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public static boolean ScreenCapture(String name, int quality){
		if(debug) Log.i(TAG,"from ScreenCapture");
		if( isReady()){
	        if(debug) Log.i(TAG," ready");
			fragment.startScreenCapture(name,quality);
			return true;
		}else{
            if(debug) Log.i(TAG,"not ready");
			return false;
		}
	} 

	//unity 调用初始化接口
	//param:截图高度
 	public static void ScreenCaptureInit(int height){
		// The fragment is added only once, and a later height is ignored; a later call while
		// capture is not ready (the user refused) asks the user again.
		if(!isAddFragment){

            if(debug) Log.i(TAG,"init");
		    // Must be set before the commit, because the fragment's onCreate reads SetHeight to
		    // size the capture.
		    fragment.SetHeight = height;
			FragmentTransaction ft = UnityPlayer.currentActivity.getFragmentManager().beginTransaction();
			ft.add(fragment, "tage");
			ft.commit();
			isAddFragment = true;
		}else if(!isReady()){
			fragment.startScreenCapture(ScreenCaptureFragment.SetPath, ScreenCaptureFragment.SetQuality);
		}
	}

	//unity 调用检查是否准备好接口
	public static boolean isReady(){

		if(debug) Log.i(TAG,"from isReady");

		// Ready only once the user has granted projection and onActivityResult has created it.
		if(fragment.mMediaProjection == null){
            if(debug) Log.i(TAG,"mMediaProjection==null");
			return false;

		}else{
			return true;
		}
	}

}

/*
 * Runs as a started service: onCreate puts a small draggable overlay on screen and onDestroy
 * removes it. The overlay is inflated from a layout that is looked up by name. Touches on its text
 * view move the whole window so that the finger stays at the centre of the text.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatro.sdk.utils.ResUtil;

public class WindowServer extends Service {
	
	private static final String TAG = "FxService";
	private WindowManager mWindowManager;
	private TextView mFloatView;
	private LinearLayout mFloatLayout;
	private WindowManager.LayoutParams wmParams;
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		Log.e("webseroncreate","webseroncreate");
		createFloatView();
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service cannot be bound, so it only runs when it is started.
		return null;
	}

	private void createFloatView() {
		Log.e("websercreate","websercreate");
		wmParams = new WindowManager.LayoutParams();
		// 获取的是WindowManager   
		mWindowManager = (WindowManager)this.getApplication().getSystemService(WINDOW_SERVICE);
		Log.i(TAG, "mWindowManager--->" + mWindowManager);

        // A service has no activity token, so its window is an overlay; it is translucent and
        // never takes focus.
        wmParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		wmParams.gravity = Gravity.START | Gravity.TOP;                 
		wmParams.x = 100;
		wmParams.y = 100;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
        mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(ResUtil.getLayoutId(this,"obvifen_floatserverwindow"), null);
        mWindowManager.addView(mFloatLayout, wmParams);
		mFloatView = (TextView)mFloatLayout.findViewById(ResUtil.getId(this,"percentTv"));
		
		// Measuring with unspecified limits gives the text view a measured size right away, before
		// any layout pass. This lets the touch handler centre the window on the finger from the
		// very first event.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED), 
				View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
		
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth()/2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight()/2);
		
		mFloatView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {


				// Example: a raw touch at x 500 on a text 200 pixels wide sets the window's x to
				// 400.
				wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth()/2;  
				Log.i(TAG, "RawX" + event.getRawX());
				Log.i(TAG, "X" + event.getX());
				
				//25为状态栏的高度  
				wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight()/2-25;  
				
				Log.i(TAG, "RawY" + event.getRawY());
				Log.i(TAG, "Y" + event.getY());
				
				//刷新  
				mWindowManager.updateViewLayout(mFloatLayout, wmParams); 
				// Returning false leaves the event unconsumed, so the click listener below still
				// receives taps.
				return false;  
			}
		});
		
		mFloatView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}

		});

	}
	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		// Windows added through the window manager are not removed together with the service, so
		// the overlay is taken away here explicitly.
		if(mFloatLayout != null)
		{
			mWindowManager.removeView(mFloatLayout);
		}
	}
}

/*
 * Shows a one-button notice whose title and text come from static fields that start fills just
 * before launching it in a new task. Pressing the confirm button calls the stored listener, if
 * there is one, and then closes the screen. The title and text also send clicks here, but onClick
 * ignores every view except the confirm button.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmDialog extends Activity implements OnClickListener{

	private static String TITLE;
	private static String CONTENT;
	public static X3DListener mListener;

	private final static String TAG = "[Base]" + "ConfirmDialog";
	public static void start(Context context, X3DListener listener, String title, String content) {
		TITLE = title;
		CONTENT = content;
		// The field is public and static, so the latest start call's listener is the one a confirm
		// press calls.
		mListener = listener;
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, ConfirmDialog.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayout(this, "x3dgame_confirm_dialog"));

		LinearLayout confirmBtn = findViewById(ResUtil.getId(this, "x3d_confirm_btn"));
		confirmBtn.setOnClickListener(this);

		TextView title = findViewById(ResUtil.getId(this, "x3d_textbox_title"));
		title.setText(TITLE);
		title.setOnClickListener(this);
		TextView content = findViewById(ResUtil.getId(this, "x3d_textbox_content"));
		content.setText(CONTENT);
		content.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the base Activity handling, so this activity
		// does not process key presses itself.
		return false;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResUtil.getId(this, "x3d_confirm_btn")) {
			// With a null listener, confirm just closes the screen.
			if(mListener != null){
				mListener.x3dCallback();
			}
			QLog.Log(TAG,"confirm_btn onClick");
			finish();
		}
	}

}

/*
 * Shows a full-screen choice with a title, text, an optional sign toggle and agree and cancel
 * buttons. start saves its arguments in static fields and launches the activity, and onCreate
 * reads those fields. So start must run before each showing, and a second start before onCreate
 * overwrites the first one's values. Agree closes the screen, sets resumeFromChoiceDialog and
 * calls the listener. Cancel closes this screen and an Activity caller, then ends the process.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChoiceDialog extends Activity implements OnClickListener{

	private static String TITLE;
	private static String CONTENT;
	private static Context mContext;
	private static X3DListener mListener;
	/**
	 * When false, onCreate hides the sign row.
	 */
	private static boolean mShowSign;

	/**
	 * Each instance keeps its own sign state, starting unselected. In this class it only switches
	 * the button's background.
	 */
	private boolean signFlag = false;
	private Button btnSign;


	private final static String TAG = "[Base]" + "ChoiceDialog";
	public static boolean resumeFromChoiceDialog = false;

	public static void start(Context context, X3DListener listener, String title, String content, boolean showSign) {
		mContext = context;
		TITLE = title;
		CONTENT = content;
		mListener = listener;
		mShowSign = showSign;
		Intent intent = new Intent();
		// An Android requirement when the caller's context is not an Activity. Without this flag,
		// startActivity from such a context throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(mContext, ChoiceDialog.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayout(this, "x3dgame_choice_dialog"));

		btnSign = findViewById(ResUtil.getId(this, "x3d_choice_sign"));
		btnSign.setOnClickListener(this);
		Button agreeBtn = findViewById(ResUtil.getId(this, "x3d_agree_btn"));
		agreeBtn.setOnClickListener(this);
		Button cancelBtn = findViewById(ResUtil.getId(this, "x3d_cancel_btn"));
		cancelBtn.setOnClickListener(this);

		TextView singleTitle = findViewById(ResUtil.getId(this, "x3d_single_textbox_title"));
		singleTitle.setText(TITLE);
		TextView content = findViewById(ResUtil.getId(this, "x3d_single_textbox"));
		content.setText(CONTENT);

		LinearLayout signLayout = findViewById(ResUtil.getId(this, "x3d_sign_layout"));
		// With the sign row gone, the title is set visible explicitly, so it shows whatever its
		// layout default is.
		if(!mShowSign){
			signLayout.setVisibility(View.GONE);
			singleTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// Button ids are looked up by resource name on every click and compared with the clicked
		// view's id.
		if(v.getId() == ResUtil.getId(this, "x3d_choice_sign")){
			signFlag = !signFlag;
			if(signFlag == true){
				// The drawable is resolved through the caller's stored context. That context is
				// still set here because only agree or cancel clear it.
				btnSign.setBackgroundResource(ResUtil.getDrawable(mContext, "x3d_sign_selected"));
			}else{
				btnSign.setBackgroundResource(ResUtil.getDrawable(mContext, "x3d_sign_normal"));
			}
		}else if(v.getId() == ResUtil.getId(this, "x3d_agree_btn")){
			QLog.Log(TAG,"agree_btn onClick");

			// Clears the static reference to the caller's context before the screen closes.
			mContext = null;
			finish();
			// The flag is set before the listener runs, so the listener can already read it as
			// true.
			resumeFromChoiceDialog = true;
			mListener.x3dCallback();
		}else if(v.getId() == ResUtil.getId(this, "x3d_cancel_btn")){
			QLog.Log(TAG,"cancel_btn onClick");
			finish();
			// A context that is not an Activity has no screen of its own to close.
			if (mContext instanceof Activity) {
				((Activity)mContext).finish();
			}
			mContext = null;
			// Ends the whole process after both screens have been asked to finish.
			System.exit(0);
		}
	}
}

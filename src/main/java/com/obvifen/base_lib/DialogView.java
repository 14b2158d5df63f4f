/*
 * Builds a waiting dialog from named resources, with an animated image, and passes key events from
 * the dialog to the owning activity. Create it, call showWaitingDialog, then cancelDialog.
 * cancelDialog clears the dialog field, so showing again needs a new instance.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DialogView {
	
	private Dialog waitingDialog;
	
	public DialogView(Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent. Only the inner layout view found below is used
		// as the dialog's content.
		View v = inflater.inflate(ResUtil.getLayout(context, "x3dgame_waiting_dialog"), null);

		LinearLayout layout = v.findViewById(ResUtil.getId(context, "x3dgame_waiting_dialog_layout"));

		ImageView waitImg = v.findViewById(ResUtil.getId(context, "x3dgame_waiting_img"));

		/* 加载动画 */
		Animation waitAnimation = AnimationUtils.loadAnimation(context, ResUtil.getAnim(context, "x3dgame_waiting_anim"));

		/* 使用ImageView显示动画 */
		waitImg.startAnimation(waitAnimation);
		waitingDialog = new Dialog(context, ResUtil.getStyle(context, "x3dgame_waiting_dialog"));
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		waitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Forward key events to the activity without consuming them
			public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
				int action = event.getAction();
				// Each key action goes to the activity method of the same kind. Other actions are
				// not passed on.
				if (action == KeyEvent.ACTION_DOWN) {
					context.onKeyDown(keyCode,event);
				} else if (action == KeyEvent.ACTION_UP) {
					context.onKeyUp(keyCode,event);
				} else if (action == KeyEvent.ACTION_MULTIPLE) {
					context.onKeyMultiple(keyCode,event.getRepeatCount(),event);
				}
				return false;
			}
		});
	}
	
	public void showWaitingDialog() {
		QLog.Log("[Base]DialogView","waitingDialog show");
		// Not cancelable, so back presses and outside touches do not dismiss it. Only cancelDialog
		// closes it.
		waitingDialog.setCancelable(false);
		waitingDialog.show();
	}
	
	public void cancelDialog() {
		// The null check lets cancelDialog run again after an earlier call has already cleared the
		// field.
		if (null != waitingDialog && waitingDialog.isShowing()) {
			QLog.Log("[Base]DialogView","waitingDialog dismiss");
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}
}

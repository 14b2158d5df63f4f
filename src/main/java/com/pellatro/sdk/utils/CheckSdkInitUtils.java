/*
 * Holds the caller behind a modal waiting dialog until the SDK reports that it is initialised,
 * then hands control back through initCallback.checkEnd. It starts CoreManager.init, shows the
 * dialog, and polls QdSdkManager.isInit from a Timer thread every 500 ms. It calls checkEnd once
 * the flag turns true or once polling gives up.
 */
package com.pellatro.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pellatro.sdk.main.CoreManager;
import com.pellatro.sdk.main.QdSdkManager;

import java.util.Timer;
import java.util.TimerTask;

public class CheckSdkInitUtils {

    // 显示等待弹窗，等待SDK初始化完成（最多约4秒）后回调
    public static void showWaitingDialog(final Context context, final initCallback initCallback) {
        // When the SDK is already initialised, checkEnd runs at once on the calling thread and no
        // dialog appears.
        if(QdSdkManager.isInit) {
            initCallback.checkEnd();
        }else {
            CoreManager.init(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(ResUtil.getLayoutId(context,"obvifen_waiting_dialog"), null);
            LinearLayout dialogLayout = view.findViewById(ResUtil.getId(context,"obvifen_waiting_dialog_layout"));
            ImageView imageView = view.findViewById(ResUtil.getId(context,"obvifen_waiting_img"));
            Animation animation = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context,"obvifen_waiting_anim"));
            imageView.startAnimation(animation);
            final Dialog waitingDialog = new Dialog(context,ResUtil.getStyleId(context,"obvifen_waiting_dialog"));
            waitingDialog.setContentView(dialogLayout,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            // Because the dialog is not cancelable, the back key cannot close it; only the timer
            // task dismisses it.
            waitingDialog.setCancelable(false);
            waitingDialog.show();
            final Timer timer = new Timer();
            long delay = 0;
            long period = 500;
            // Ticks fire at 0, 500, 1000 ... ms. Counts 0 to 7 (up to 3.5 s) only check the flag,
            // and count 8 at 4.0 s ends the wait whatever the flag says. Dismiss and checkEnd then
            // run on the Timer's background thread, not on the thread that called this method.
            timer.schedule(new TimerTask() {

                int count = 0;

                @Override
                public void run() {
                    if(count<8) {
                        if(QdSdkManager.isInit) {
                            // Cancelling before the callback stops any further ticks, so checkEnd
                            // is reached once per wait.
                            timer.cancel();
                            waitingDialog.dismiss();
                            initCallback.checkEnd();
                        }
                    }else {
                        timer.cancel();
                        waitingDialog.dismiss();
                        initCallback.checkEnd();
                    }
                    count++;
                }
            },delay, period);
        }
    }

}

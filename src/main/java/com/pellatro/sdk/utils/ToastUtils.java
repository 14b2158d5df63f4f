/*
 * Shows short toasts through a Context stored once by init. show and showWhenDebug do nothing
 * until init has run, and showWhenDebug also needs SdkConfig debug state. showWithLayout fills a
 * custom view, found by resource name, and shows it near the top.
 */
package com.pellatro.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellatro.sdk.config.SdkConfig;

public class ToastUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context sContext = null;

    public static void init(Context context) {
        sContext = context;
    }

    public static void show(String text) {
        if (sContext != null) {
            Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showWhenDebug(String text) {
        if (SdkConfig.isDebugState()) {
            if (sContext != null) {
                Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Expects init to have stored a non-null context. The layout and text view ids are resolved by
     * name at runtime through ResUtil, and the toast sits 10 pixels below the top edge.
     */
    public static void showWithLayout(String text) {
        LayoutInflater inflater = LayoutInflater.from(sContext);
        int layoutid = ResUtil.getLayoutId(sContext, "obvifen_loginsuctoast");
        View toastview = inflater.inflate(layoutid, null);
        SpannableString spanbl = new SpannableString(text);
        Toast toast = new Toast(sContext);
        toast.setView(toastview);
        TextView tv = toastview.findViewById(ResUtil.getId(sContext, "TextViewInfo"));
        toast.setGravity(Gravity.TOP, 0, 10);
        tv.setText(spanbl);
        toast.show();

    }

}

package com.pellatro.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The dialog ViewManager shows its screens in: addView puts one screen in place of the last and
 * shows the dialog if it is hidden. Screens have their own back buttons, so Back does not close it.
 */
public class BaseDialogView extends Dialog {

    private final FrameLayout mContent;

    public BaseDialogView(Context context, int themeResId) {
        super(context, themeResId);
        mContent = new FrameLayout(context);
        setContentView(mContent);
        setCancelable(false);
    }

    public void addView(View view) {
        // Holds one screen at a time. The previous screen is dropped before the new one goes in.
        mContent.removeAllViews();
        mContent.addView(view);
        // Shows only when hidden, so swapping screens in an open dialog does not show it again.
        if (!isShowing()) {
            show();
        }
    }
}

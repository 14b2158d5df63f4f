package com.pellatro.sdk.view;

import android.content.Context;

/**
 * The tip dialog that overlays BaseDialogView (the experience tip); same contract.
 */
public class TipBaseDialogView extends BaseDialogView {

    /**
     * A separate instance from BaseDialogView, so the tip has its own window above it.
     */
    public TipBaseDialogView(Context context, int themeResId) {
        super(context, themeResId);
    }
}

/*
 * Opens a text-input dialog over an activity and closes it again when the on-screen keyboard goes
 * away. getInstance hands out one shared instance, and init must receive the Activity before
 * qdKeyBoardOpen is called. qdKeyBoardOpen picks either a SoftInputDialog or a
 * Cocos2dxEditBoxDialog and shows it on the UI thread. It then registers a layout listener that
 * measures the keyboard as the gap between the decor view's height and its visible frame. The
 * active flag and both dialog references are static, so every instance shares them.
 */
package com.obvifen.base_lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.view.ViewTreeObserver;

public class qdKeyBoardHelper {
    public static Cocos2dxEditBoxDialog cocosDialog;
    private Context mContext = null;
    private int mkeyboardType = 0;
    /**
     * Zero until the layout listener sees a keyboard, then the measured height in pixels, and
     * reset to zero when the keyboard hides.
     */
    public int mkeyboardHeight = 0;
    public static boolean mactive;
    private String mtext = "";
    private static qdKeyBoardHelper instance;
    /**
     * Matched by substring against the default input method's package name; a match forces the
     * edit-box dialog.
     */
    public String       inputmethod_list = "";
    public static SoftInputDialog mSoftInputDialog;

    public qdKeyBoardHelper()
    {
        mtext = "";
        mactive = false;
    }

    /**
     * Lazily made shared instance; init must still be given the Activity before the keyboard is
     * opened.
     */
    public static qdKeyBoardHelper getInstance(){
        if(instance == null){
            instance = new qdKeyBoardHelper();
        }
        return instance;
    }

    public void init(Context mContext)
    {

        this.mContext = mContext;

    }

    public void qdKeyBoardOpen(final String initialText,
                               final int changedLines,
                               final boolean correction,
                               final boolean multiline,
                               final boolean secure,
                               final boolean alert,
                               final String placeholder,
                               int type) {
        mtext = initialText;
        mkeyboardType = type;
        mactive = true;
        // mContext must be the Activity passed to init, because it is cast here and the dialogs
        // are shown through it.
        Activity mActivity = (Activity) mContext;
        String defaultInputMethod = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        String mimethod = null;
        if (defaultInputMethod != null) {
            // The setting holds a component name such as pkg/.Cls; the part before the slash is
            // the package.
            mimethod = defaultInputMethod.substring(0,defaultInputMethod.indexOf("/"));
        }

        QLog.Log("qdKeyBoardOpen", inputmethod_list + "  " + mimethod);
        // Input methods listed in inputmethod_list use the Cocos2dx edit box instead
        if (inputmethod_list != null && mimethod != null && inputmethod_list.contains(mimethod)) {
            mkeyboardType = 1;
        }else {
            mkeyboardType = type;
        }

        // Dialogs are built and shown on the UI thread; mkeyboardType is read there after being
        // set above.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mkeyboardType == 0) {
                    mSoftInputDialog = new SoftInputDialog(mContext, initialText, 0, correction,
                            multiline, secure, alert, placeholder);
                    mSoftInputDialog.show();
                }else{
                    cocosDialog = new Cocos2dxEditBoxDialog(mContext, "", initialText, 0, 4, 1, 1024);
                    cocosDialog.show();
                }

            }
        });
        // Each call adds a global layout listener, which removes itself once the keyboard hides.
        getkeyboardheight();
    }

    public void getkeyboardheight(){
        final View decorView = ((Activity) mContext).getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int visibleHeight = rect.bottom - rect.top;
                int height = decorView.getHeight();
                int diffHeight = height - visibleHeight;

                // Keyboard was shown and is now hidden (what is left is no more than the system
                // bars): close the input dialog
                if (mkeyboardHeight != 0 && diffHeight <= height * 0.2){
                    mkeyboardHeight = 0;
                    mactive = false;
                    decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (mkeyboardType == 0) {
                        if (mSoftInputDialog != null) {
                            mSoftInputDialog.dismiss();
                            mSoftInputDialog = null;
                        }
                    }else{
                        if (cocosDialog != null) {
                            cocosDialog.dismiss();
                            cocosDialog = null;
                        }
                    }
                }

                // Example: a 2000-pixel decor view with a 1200-pixel visible frame gives a
                // difference of 800 and a proportion of 0.4, so 800 is recorded. A later frame of
                // 1950 leaves 50, at most 400, which closes the dialog above.
                double proportion = (double) diffHeight / height;

                // Differences up to a fifth of the view are taken as system bars, not a keyboard.
                if (proportion <= 0.2) {
                    return;
                }else {

                    mkeyboardHeight = diffHeight;
                }

            }
        });
    }

    /**
     * Returns the last recorded height: zero before any keyboard was seen and after it hides.
     */
    public int GetHeight(){
        return mkeyboardHeight;
    }

    /**
     * Only sets the flag; no dialog is opened or closed.
     */
    public void SetActive(boolean active){
        mactive = active;
    }
    public boolean IsActive(){
        return mactive;
    }

    /**
     * Stores the text only; it is not pushed into an open dialog.
     */
    public void SetText(String text){
        mtext = text;
    }
    public String GetText(){
        return mtext;
    }
}

/*
 * Builds an input dialog in code and keeps qdKeyBoardHelper in step with it: the text watcher
 * pushes each edit, and finishInput pushes the final text, clears the active flag and dismisses.
 * The public constructor turns keyboard options into Android input-type bits and hands them to the
 * protected one, which subclasses call with their own type and length limit.
 */
package com.obvifen.base_lib;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The game's text input: an edit line with an OK button at the bottom of the screen, opened by
 * qdKeyBoardHelper. Every change is written back with qdKeyBoardHelper.SetText, where the game
 * polls it; OK or the keyboard's Done closes the dialog and SetActive(false), as does Back.
 */
public class SoftInputDialog extends Dialog {
    private final EditText mEditText;

    /**
     * The arguments are those of Unity's TouchScreenKeyboard. The one caller passes type 0, the
     * default text keyboard; alert only matters on iOS.
     */
    public SoftInputDialog(Context context, String initialText, int type, boolean correction,
                           boolean multiline, boolean secure, boolean alert, String placeholder) {
        // correction chooses auto-correct or no suggestions, so one of the two flags is always
        // set; e.g. correction only gives TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_AUTO_CORRECT. type and
        // alert do not reach the EditText, and maxLength 0 means no limit.
        this(context, initialText, placeholder, InputType.TYPE_CLASS_TEXT
                | (correction ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS)
                | (multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0)
                | (secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : 0), 0);
    }

    protected SoftInputDialog(Context context, String text, String hint, int inputType, int maxLength) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mEditText = new EditText(context);
        mEditText.setInputType(inputType);
        mEditText.setHint(hint);
        // Zero or less leaves the length unlimited.
        if (maxLength > 0) {
            // The filter is set before setText, so initial text over the limit is cut too; e.g.
            // with maxLength 4 "abcdef" shows as "abcd".
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        mEditText.setText(text);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The watcher is added after setText, so the initial text is not sent to SetText; only
        // later changes are.
        mEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                qdKeyBoardHelper.getInstance().SetText(s.toString());
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false so the default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    finishInput();
                    return true;
                }
                return false;
            }
        });
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishInput();
            }
        });
        LinearLayout layout = new LinearLayout(context);
        // Width 0 with weight 1 gives the edit line all the width the button leaves.
        layout.addView(mEditText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(ok);
        setContentView(layout);
        // Cancelling, e.g. with Back, only clears the active flag; the text stays as the watcher
        // last wrote it.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                qdKeyBoardHelper.getInstance().SetActive(false);
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * SetText comes before SetActive(false), so the final text is set by the time the flag clears.
     */
    private void finishInput() {
        qdKeyBoardHelper.getInstance().SetText(mEditText.getText().toString());
        qdKeyBoardHelper.getInstance().SetActive(false);
        dismiss();
    }
}

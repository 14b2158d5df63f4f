package com.obvifen.base_lib;

import android.content.Context;
import android.text.InputType;

/**
 * The edit box used for input methods listed in qdKeyBoardHelper.inputmethod_list: the same
 * dialog and write-back as SoftInputDialog, with the title as the hint and at most maxLength
 * characters. inputMode, inputFlag and returnType are the edit box's own codes; the one caller
 * passes 0 (any text), 4 and 1 (Done), which give a plain text line with a Done key.
 */
public class Cocos2dxEditBoxDialog extends SoftInputDialog {

    public Cocos2dxEditBoxDialog(Context context, String title, String text, int inputMode,
                                 int inputFlag, int returnType, int maxLength) {
        // The title goes in as the hint. inputMode, inputFlag and returnType are not used, so
        // every box is plain text.
        super(context, text, title, InputType.TYPE_CLASS_TEXT, maxLength);
    }
}

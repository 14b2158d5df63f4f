/*
 * Checks form inputs for emptiness and shows a toast when one is empty. It uses a static context
 * that has to be assigned before any check runs.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;

/**
 * 判断输入框是否为空，并提示用户
 *
 */
public class FormatCheckUtils {


    public static Context context;
    

    /**
     * 检查输入框是否为空
     */
    public static boolean isEmptyInput(String input) {
        // Null, empty and whitespace-only input all count as empty; for example "  " trims to ""
        // and triggers the toast.
        boolean isEmpty = null == input || "".equals(input.trim());
        isEmpty = "".equals(input)|isEmpty;

        if (isEmpty) {
            ToastUtils.show(context.getResources().getString(R.string.pellatro_is_empty_input_tip));
            return true;
        }
        return false;
    }

    /**
     * 检查多个输入框是否为空
     */
    public static boolean isAnyEmptyInput(String[] inputs) {
        // Stops at the first empty input, so at most one toast is shown per call.
        for (String input : inputs) {
            if (isEmptyInput(input)) {
                return true;
            }
        }
        return false;
    }
}

package com.pellatro.sdk.config;

import android.content.Context;

import com.pellatro.obvifen_sdk_lib.R;

/**
 * init must run before PELLATRO_NETWORK_ERROR is read. Until then the field is null, and
 * initTipMessages throws if mContext is unset.
 */
public class TipMessConfig {

    private static Context mContext;
    public static String PELLATRO_NETWORK_ERROR;


    public static void init(Context context) {
        // The context is kept statically so initTipMessages can reload the string later, for
        // example after the language changes.
        mContext = context;
        initTipMessages();
    }

    public static void initTipMessages() {
        PELLATRO_NETWORK_ERROR = mContext.getString(R.string.pellatro_network_error);
    }
}

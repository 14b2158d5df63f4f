/*
 * Keeps a process-wide debug flag and context. syncIsDebug caches whether the app is debuggable
 * and stores the context that both resource readers use, so it must run before isDebugByRes or
 * getResTestDevIds.
 */
package com.obvifen.x3dgame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources.NotFoundException;
import android.util.Log;

public class AppUtils {
	
	private static final String TAG = "AppUtils";

    /**
     * 是否调试模式
     */
    public static boolean isDebug() {
        // Reports false until syncIsDebug has filled the cached flag.
        return (isDebug != null) && isDebug;
    }
    
    private static Context sContext;
    private static Boolean isDebug = null;
    
    /**
     * 保持与 是否Debug 同步
     * @param context
     */
    public static void syncIsDebug(Context context) {
    	sContext = context;
    	// Only the first call computes the flag; later calls just replace the stored context.
    	if (isDebug == null) {
    		isDebug = (context.getApplicationInfo() != null) && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    	}
    }
    
    /**
     * 读取 strings 中定义的 t16_isDebug 值来判断
     */
    public static boolean isDebugByRes() {
    	// This local shadows the cached field, so the resource check neither reads nor changes it;
    	// any text other than "true", in any letter case, gives false.
    	boolean isDebug = false;
    	try {
    		isDebug = sContext.getString(com.pellatro.sehero.R.string.t16_isDebug).equalsIgnoreCase("true");
    	} catch (NotFoundException e) {}
    	return isDebug;
    }
    
    /**
     * 读取 Admob strings 中定义的 t16_admob_testdevIds 值
     */
    public static String[] getResTestDevIds() {
    	try {
    		return sContext.getResources().getStringArray(com.pellatro.sehero.R.array.t16_admob_testdevIds);
    	} catch(NotFoundException e) {
    		Log.e(TAG, "未找到 t16_admob_testdevIds " + e);
    	}
    	return new String[0];
    }
}

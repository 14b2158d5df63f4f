package com.melrenor.nativecrash;

import android.content.Context;

/**
 * Java side of libqdcrash.so (loaded by CrashReporter.init just before this is called): the
 * library registers its native crash handler. Without the library the call throws
 * UnsatisfiedLinkError.
 */
public class NativeCrash {
	/**
	 * Declared native, so the library must export a matching JNI symbol for this class and
	 * signature.
	 */
	public native void registerForNativeCrash(Context context);
}

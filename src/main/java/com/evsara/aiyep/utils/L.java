package com.evsara.aiyep.utils;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. The one-argument forms log under the tag "aiyep".
 */
public class L {

	private static final String TAG = "aiyep";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}

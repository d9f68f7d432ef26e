package com.evsara.aiyep.util;

import com.evsara.aiyep.utils.L;

/**
 * Debug log of the chat screen.
 */
public class LogUtils {

	public static void debug(String msg) {
		L.d(msg);
	}
}

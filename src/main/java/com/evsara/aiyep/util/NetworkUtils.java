package com.evsara.aiyep.util;

import android.content.Context;

import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.NetUtil;

/**
 * Network state and background work of the chat screen.
 */
public class NetworkUtils {

	/**
	 * Runs the task (an upload and send) off the main thread, on HttpUtil's pool.
	 */
	public static void execute(Runnable task) {
		HttpUtil.execute(task);
	}

	public static boolean isConnected(Context context) {
		return NetUtil.isNetConnected(context);
	}
}

/*
 * Reports whether the device has an active network that is available, logging a message when it
 * has none. One overload uses the caller's context, the other the application instance.
 */
package com.evsara.aiyep.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evsara.aiyep.application.MainApplication;

public class NetUtil {

	/**
	 * 
	 * 检测当的网络（WLAN、3G/2G）状态
	 * 
	 * @param context Context
	 * 
	 * @return true 表示网络可用
	 */

	public static boolean isNetConnected(Context context) {

		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		// No active network gives null info, which counts as not connected.
		if (info != null && info.isAvailable()) {
			return true;
		}
		L.i("没有可用网络");
		return false;
	}
	
	public static boolean isNetConnected() {
		ConnectivityManager connectivity = (ConnectivityManager)MainApplication.getInstance().
				getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			return true;
		}
		L.i("没有可用网络");
		return false;
	}
}

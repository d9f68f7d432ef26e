package com.evsara.aiyep.utils;

import com.evsara.aiyep.application.MainApplication;

/**
 * Short toast for callers without a Context; shown through MUtils with the application context.
 */
public class T {

	public static void showShort(String msg) {
		MUtils.toast(MainApplication.getInstance(), msg);
	}
}

package com.evsara.aiyep.util;

import com.evsara.aiyep.utils.T;

/**
 * Short toast without a Context (T.showShort).
 */
public class ToastUtils {

	public static void show(String msg) {
		T.showShort(msg);
	}
}

package com.evsara.aiyep.util;

import android.content.Context;

import com.evsara.aiyep.utils.MUtils;

/**
 * Tells the user about a chat problem with a short toast (MUtils.toast).
 */
public class MessageNotifier {

	public static void show(Context context, String msg) {
		MUtils.toast(context, msg);
	}
}

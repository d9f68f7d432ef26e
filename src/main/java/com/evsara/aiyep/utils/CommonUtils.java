package com.evsara.aiyep.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class CommonUtils {

	/**
	 * Calls the number (the user has confirmed); without the call permission the dialer opens with
	 * it. An empty number only shows a toast.
	 */
	public static void toCall(Context context, String number) {
		if (context == null) {
			return;
		}
		if (TextUtils.isEmpty(number)) {
			MUtils.toast(context, "暂无电话号码");
			return;
		}
		Uri uri = Uri.parse("tel:" + number.trim());
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (SecurityException e) {
			// call permission not granted: open the dialer with the number instead
			Intent dial = new Intent(Intent.ACTION_DIAL, uri);
			dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(dial);
		}
	}
}

package com.evsara.aiyep.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Rating the app in an app market.
 */
public class GetUri {

	/**
	 * Opens this app's page in an app market.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * True when no installed app can open the intent (no market); a toast then says so.
	 */
	public static boolean judge(Context context, Intent intent) {
		boolean blocked = context.getPackageManager()
				.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
		if (blocked) {
			MUtils.toast(context, "没有找到应用市场");
		}
		return blocked;
	}
}

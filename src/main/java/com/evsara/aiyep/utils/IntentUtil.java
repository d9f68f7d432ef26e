/*
 * Starts system and in-app screens from the activity returned by
 * MainApplication.getInstance().pollAty(), which serves as the launching context for every method.
 * The call and sms helpers build tel: and smsto: URIs from the raw number, and the intentAndFinish
 * variants finish that activity right after starting the next one.
 */
package com.evsara.aiyep.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.evsara.aiyep.application.MainApplication;

public class IntentUtil {
	public static void call(String phone) {
		Uri uri = Uri.parse("tel:" + phone);
		// ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
		// call.
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		MainApplication.getInstance().pollAty().startActivity(it);		
	}
	
	public static void sms(String phone) {
		Uri uri = Uri.parse("smsto:" + phone);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		MainApplication.getInstance().pollAty().startActivity(it);		
	}
	
	public static void aa(String phone) {
		Uri uri = Uri.parse("tel:" + phone);
		Intent intent = new Intent(Intent.ACTION_DIAL,uri);
		MainApplication.getInstance().pollAty().startActivity(intent);		
	}
	
	public static void email(String address) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		//邮件地址可填可不填
		intent.putExtra(Intent.EXTRA_EMAIL,new String[]{address}); 
		intent.setType("text/csv"); 
		MainApplication.getInstance().pollAty().startActivity(intent);
	}

	public static void intentAndFinish(Class clazz) {
		if (clazz != null) {
			Activity aty = MainApplication.getInstance().pollAty();
			Intent intent = new Intent(aty, clazz);
			aty.startActivity(intent);
			aty.finish();
		}		
	}
	
	public static void intent(Class clazz) {
		Activity aty = MainApplication.getInstance().pollAty();
		// Skips the launch when no current activity is returned.
		if (aty != null) {
			Intent intent = new Intent(aty, clazz);
			aty.startActivity(intent);
		}
	}
	
	public static void intent(Intent intent) {
		Activity aty = MainApplication.getInstance().pollAty();		
		aty.startActivity(intent);
	}
	
	public static void intentAndFinish(Intent intent) {
		Activity aty = MainApplication.getInstance().pollAty();		
		aty.startActivity(intent);
		aty.finish();
	}
	
	public static void setting() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        MainApplication.getInstance().pollAty().startActivity(intent);
    }
	
}

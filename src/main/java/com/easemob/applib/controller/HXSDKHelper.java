package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.applib.model.HXNotifier;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

/**
 * The app's access point to the chat: one instance (a DemoHXSDKHelper, made on first use unless
 * the application made one) holding the application context and the message notifier.
 */
public abstract class HXSDKHelper {

	private static HXSDKHelper me;

	protected Context appContext;
	private HXNotifier notifier;

	protected HXSDKHelper() {
		me = this;
	}

	public static synchronized HXSDKHelper getInstance() {
		if (me == null) {
			new DemoHXSDKHelper();
		}
		return me;
	}

	public synchronized void onInit(Context context) {
		appContext = context.getApplicationContext();
	}

	protected Context getAppContext() {
		return appContext;
	}

	public synchronized HXNotifier getNotifier() {
		if (notifier == null) {
			notifier = new HXNotifier(getAppContext());
		}
		return notifier;
	}

	/** Signs the user out of the chat and answers the callback. */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout(unbindDeviceToken, callback);
	}
}

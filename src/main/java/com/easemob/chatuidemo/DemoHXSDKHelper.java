package com.easemob.chatuidemo;

import android.app.Activity;
import android.content.Context;

import com.easemob.applib.controller.HXSDKHelper;
import com.evsara.aiyep.application.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's chat helper. It tracks the screens in front that take chat events (pushActivity in
 * onResume, popActivity in onStop); when the last one leaves, the app counts as run into the
 * background until one comes back.
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/** Set when the last tracked screen stopped; MainActivity reloads its messages on return. */
	public boolean appIsRunBackGround;
	/** Set when a system or order message has arrived. */
	public boolean isSysLogShow;

	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected Context getAppContext() {
		Context context = super.getAppContext();
		return context != null ? context : MainApplication.getInstance();
	}

	public void pushActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
		appIsRunBackGround = false;
	}

	public void popActivity(Activity activity) {
		activityList.remove(activity);
		appIsRunBackGround = activityList.isEmpty();
	}
}

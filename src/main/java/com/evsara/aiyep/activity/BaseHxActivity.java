package com.evsara.aiyep.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evsara.aiyep.R;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;

/**
 * Base of the screens that host fragments and take chat events (MainActivity). It gives them
 * what BaseActivity gives the other screens: context, service, userinfo and
 * finishActivity(). Registering with the application and with the chat helper is left to the
 * subclass, which does it itself.
 */
public class BaseHxActivity extends FragmentActivity {
	protected Context context;
	protected Service service;
	protected UserInfoUtil userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		userinfo = UserInfoUtil.getInstance(context);
		service = new Service(this);
	}

	public void finishActivity() {
		finish();
		overridePendingTransition(0, R.anim.out_from_right);
	}
}

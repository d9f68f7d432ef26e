/*
 * Tells the user that their account was signed in on another phone. Whenever the screen is
 * destroyed, it calls finish on the application object, opens the login screen and logs the stored
 * user out, whichever way the screen was closed.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.sp.UserInfoUtil;

public class Exit extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_choice);
		TextView hint = (TextView) findViewById(R.id.tv1);
		TextView mFinish = (TextView) findViewById(R.id.dialog_one_tv_finish);

		hint.setText("您的账号已经在其他手机登录");

		mFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void exitbutton0(View v) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		
		// Runs both for the button tap and for any other way the screen is closed.
		MainApplication.getInstance().finish();
		
		Intent intent = new Intent(MainApplication.getInstance(),
				LoginActivity.class);
		startActivity(intent);
		UserInfoUtil.getInstance(this).logout();
		super.onDestroy();
	}

	
}

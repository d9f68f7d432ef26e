/*
 * Reuses the failed-signup layout with no data: the close button finishes the screen, and the
 * other button opens PayOrderActivity.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SignupFailActivity2 extends CpyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_fail);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
	}

	@OnClick(R.id.terminate)
	public void back(View v) {
	finishActivity();
	}
	
	@OnClick(R.id.finish)
	public void backtosignup(View v) {
		// Unlike SignupFailActivity, no extras are passed on, so PayOrderActivity starts with an
		// empty intent.
		Intent intent = new Intent(context,PayOrderActivity.class);
		turntoActivity(intent);
	}
}

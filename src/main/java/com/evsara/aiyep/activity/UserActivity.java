/*
 * Shows an HTML page bundled in the app's assets in a WebView, with a back button that closes the
 * screen.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UserActivity extends CpyActivity {

	@ViewInject(R.id.agreement_web)
	private WebView	mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		ViewUtils.inject(this);
		
		mWebView.loadUrl("file:///android_asset/user.html");
		WebSettings	webSettings	= mWebView.getSettings();
		// SINGLE_COLUMN lays the content out in one column as wide as the view.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	/**
	 * Closes the screen through CpyActivity's finishActivity when the view with this id is
	 * clicked.
	 */
	@OnClick(2131558544)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}


}

/*
 * Shows the recharge agreement from the bundled asset recharge.html in a WebView laid out as a
 * single column, and closes the screen when the back view is clicked.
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

public class RechargementActivity extends CpyActivity {

	@ViewInject(R.id.agreement_web)
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_agreement);
		ViewUtils.inject(this);
		mWebView.loadUrl("file:///android_asset/recharge.html");
		WebSettings webSettings = mWebView.getSettings();
		// This layout setting puts the page's content into one column no wider than the view.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@OnClick(2131558544)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
	
}

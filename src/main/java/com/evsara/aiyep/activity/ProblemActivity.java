/*
 * Shows the help page bundled in the app's assets in a WebView and closes on the back button.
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

/**
 * 常见问题
 */
public class ProblemActivity extends CpyActivity {
	@ViewInject(R.id.agreement_web)
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
		ViewUtils.inject(this);
		mWebView.loadUrl("file:///android_asset/problem.html");
		WebSettings webSettings = mWebView.getSettings();
		// Single-column layout fits the page text to the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@OnClick(R.id.common_back_btn)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
}

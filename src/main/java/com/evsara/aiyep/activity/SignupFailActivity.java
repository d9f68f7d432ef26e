/*
 * Failed-signup screen: it reads id, title, price and titleImage from the launching intent. The
 * close button finishes it, and the other button opens PayOrderActivity with those four values.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SignupFailActivity extends CpyActivity {
	@ViewInject(R.id.about_version)
	private TextView tv_version;// 版本更新
	private String curVersion;
	private String id;
	private String price;
	private String title;
	private String titleImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_fail);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	private void initData() {
		// getExtras returns null when the intent has no extras, and the getString calls would then
		// throw, so callers must supply a Bundle; a missing key just leaves its field null.
		Bundle myBundel = getIntent().getExtras();
		id = myBundel.getString("id");
		title = myBundel.getString("title");
		price = myBundel.getString("price");
		titleImage = myBundel.getString("titleImage");
	}
	private void initView() {
	}

	@OnClick(R.id.terminate)
	public void terminate(View v) {
	finishActivity();
	}
	@OnClick(R.id.finish)
	public void finish(View v) {
		// Passes on the same four keys read in initData, so the payment screen gets the event the
		// signup failed for.
		Intent intent = new Intent(context,PayOrderActivity.class);
	    Bundle bundle=new Bundle();
	    bundle.putString("id",id);
	    bundle.putString("price",price);
	    bundle.putString("title", title);
	    bundle.putString("titleImage", titleImage);
	    intent.putExtras(bundle);
		turntoActivity(intent);
	}
}

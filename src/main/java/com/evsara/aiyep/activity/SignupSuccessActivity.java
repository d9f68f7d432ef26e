/*
 * Successful-signup screen: it copies eleven strings from the launching intent's extras. The first
 * button closes the screen, and the second opens HuodongDetailActivity with all eleven values
 * under the same keys.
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

public class SignupSuccessActivity extends CpyActivity {
	@ViewInject(R.id.about_version)
	private TextView tv_version;// 版本更新
	private String curVersion;
	private String id;
	private String showPrice;
	private String price;
	private String title;
	private String barName;
	private String barAdress;
	private String startTime;
	private String memo;
	private String titleImage;
	private String lat;
	private String lng;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup_success);
		ViewUtils.inject(this);
		initView();
		initData();
	}
	private void initData() {
		// The launching intent must carry extras, or getExtras returns null and the reads throw; a
		// missing key only leaves its field null.
		Bundle myBundel = getIntent().getExtras();
		id = myBundel.getString("id");
		price = myBundel.getString("price");
		showPrice = myBundel.getString("showPrice");
		title = myBundel.getString("title");
		barName = myBundel.getString("barName");
		barAdress = myBundel.getString("barAdress");
		startTime = myBundel.getString("startTime");
		memo = myBundel.getString("memo");
		titleImage = myBundel.getString("titleImage");
		lat = myBundel.getString("lat");
		lng = myBundel.getString("lng");

	}
	private void initView() {
	}

	/**
	 * Handlers are bound by numeric resource ids rather than R constants, so these numbers must
	 * equal the ids generated for this layout's buttons.
	 */
	@OnClick(2131559233)
	public void terminate(View v) {
	finishActivity();
	}
	@OnClick(2131559236)//返回查看活动
	public void finish(View v) {
		Intent intent = new Intent(context,HuodongDetailActivity.class);
		Bundle bundle=new Bundle();
	    bundle.putString("id",id);
	    bundle.putString("price", price);
	    bundle.putString("title", title);
	    bundle.putString("titleImage", titleImage);
	    bundle.putString("startTime", startTime);
	    // This key ends in a space, so the receiving screen finds the value only under that exact
	    // spaced key.
	    bundle.putString("showPrice ", showPrice);
	    bundle.putString("barName", barName);
	    bundle.putString("barAdress", barAdress);
	    bundle.putString("memo", memo);
	    bundle.putString("lat", lat);
	    bundle.putString("lng", lng);
	    intent.putExtras(bundle);
		turntoActivity(intent);
	}
}

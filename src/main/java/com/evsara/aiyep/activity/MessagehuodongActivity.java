/*
 * Shows a read-only summary of one event booking taken from the extras of the launching intent.
 * onCreate injects the views, then initdata copies the extras into fields and starts the cover
 * image load, and initView writes those fields into the text views. initdata must run first
 * because initView reads the fields it fills. The total amount is computed here from price and
 * head count rather than read from the intent.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MessagehuodongActivity extends CpyActivity  {
	@ViewInject(R.id.activity_detail_tv2)
	private TextView activity_detail_tv2;//活动标题
	@ViewInject(R.id.activity_detail_value_change)
	private TextView activity_detail_value_change;//人数
	@ViewInject(R.id.activity_detail_phone_num)
	private TextView activity_detail_phone_num;//电话
	@ViewInject(R.id.activity_details_amonut)
	private TextView activity_details_amonut;//金额
	@ViewInject(R.id.activity_detail_pics2)
	private ImageView activity_detail_pics2;
	
	@ViewInject(R.id.activity_detail_tv_pic)
	private TextView activity_detail_tv_pic;
	
	@ViewInject(R.id.day)
	private TextView day;
	
	@ViewInject(R.id.Huodong_BarName)
	private TextView Huodong_BarName;//酒吧名字
	
	@ViewInject(R.id.Huodong_BarAddress)
	private TextView Huodong_BarAddress;//酒吧地址
	
	private String titleImage;
	private String phone;
	private String barName;
	private String barAdress;
	private String title;
	private String amounts;
	private String joinTime;
	private String personNum;
	private String price;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity_detail);
		ViewUtils.inject(this);
		initdata();
		initView();
	}

	private void initView() {
		Huodong_BarAddress.setText(barAdress);
		Huodong_BarName.setText(barName);
		activity_detail_tv2.setText(title);//活动标题
		activity_detail_tv_pic.setText(price+"元/位");//活动金额
		day.setText(joinTime);//参加时间
		activity_detail_value_change.setText(personNum);//参加人数
		// Both personNum and price must be decimal integer strings or parseInt throws and onCreate
		// fails; for example price "80" and personNum "3" display "240元".
		int b=Integer.parseInt(personNum);
		int a=Integer.parseInt(price);
		activity_details_amonut.setText(a*b+"元");
		activity_detail_phone_num.setText(phone);
	}

	private void initdata() {
		// getExtras returns null for an intent without extras, and the getString calls below would
		// then throw, so this screen must be started with a bundle.
		Bundle myBundel = getIntent().getExtras();
		title = myBundel.getString("title");
		titleImage = myBundel.getString("titleImage");
		//封面图片
		if(!TextUtils.isEmpty(titleImage)){
			displayImage(R.id.activity_detail_pics2, titleImage);
		}
		barName = myBundel.getString("barName");
		barAdress = myBundel.getString("barAdress");
		amounts = myBundel.getString(" amounts");
		personNum = myBundel.getString("personNum");
		joinTime = myBundel.getString("joinTime");
		price = myBundel.getString("price");
		phone = myBundel.getString("phone");
		
	}
	@OnClick(R.id.cpy_back)
	public void left(View Vew){
		finishActivity();
	}
}

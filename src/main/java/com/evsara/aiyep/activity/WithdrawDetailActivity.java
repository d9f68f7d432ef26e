/*
 * Shows a withdrawal the user is about to confirm and submits it. The amount, account, name and
 * account kind come from intent extras in initData. The withdraw_money button sends them to
 * service.withDraw_moneys on a background thread and posts the reply as message 1 to mHandler. On
 * status "1", mHandler marks the money as changed in userinfo and opens WalletActivity. Otherwise
 * it shows the server's message or a default failure text.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.WithDrawBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class WithdrawDetailActivity extends CpyActivity {

	private TextView withdraw_detail_account;
	private TextView withdraw_detail_amounts;
	private ImageView withdraw_img;
	private String price;
	private String payAccount;
	private String payName;
	private String accountType;
	private String status;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_detail);
		withdraw_detail_account = (TextView) findViewById(R.id.withdraw_account_sel);
		withdraw_detail_amounts = (TextView) findViewById(R.id.withdraw_account_result);
		withdraw_img = (ImageView) findViewById(R.id.withdraw_account);
		// initData needs the intent extras to be present; getExtras returns null when the intent
		// has none.
		initData();
		ViewUtils.inject(this);
	}
	
	
	
	private void initData() {
		Bundle myBundel = getIntent().getExtras();
		price = myBundel.getString("price");
		payAccount = myBundel.getString("payAccount");
		payName = myBundel.getString("payName");
		accountType = myBundel.getString("accountType");
		withdraw_detail_amounts.setText("¥" + price);
		withdraw_detail_account.setText(payAccount);
		// "1" shows the pay_zhifu_pay image and "0" the cards image; any other value keeps the
		// layout's default background.
		if(accountType.equals("1")){
			withdraw_img.setBackground(getResources().getDrawable(R.drawable.pay_zhifu_pay));
		}else if(accountType.equals("0")){
			withdraw_img.setBackground(getResources().getDrawable(R.drawable.cards));
		}
	}



	public void withdraw_money(){
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {				
				@Override
				public void run() {
		
					// Every extra read in initData is sent as given; this call runs on a worker
					// thread.
					WithDrawBean beans = service.withDraw_moneys(price,userinfo.getUid(),payAccount,accountType,payName);
					status = beans.getStatus();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = beans;
					mHandler.sendMessage(msg);

					
				}
			});	
			
		}else{
			MUtils.toast(context, "亲,请稍后再试");
			// With no network, nothing is sent and the user is offered the network settings
			// dialog.
			MUtils.showDialogSetNet(this);
		}
	}
	
	
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				WithDrawBean object = (WithDrawBean) msg.obj;
				if(object != null){
					// Comparing from the literal side means a null status counts as a failure.
					if("1".equals(object.getStatus())){
						MUtils.toast(context, "提现成功，三天后到帐");
						Intent intent = new Intent();
						intent.setClass(WithdrawDetailActivity.this, WalletActivity.class);
						// Sets the money-changed flag in userinfo before the wallet screen opens.
						userinfo.saveMoneyChanged(true);
						turntoActivity(intent);
					}else{
						MUtils.toast(context, object.getReturnMsg() != null ? object.getReturnMsg() : "提现失败，请稍后再试");
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	
	/**
	 * The request is only queued here. mHandler shows the result and opens the wallet on success.
	 */
	@OnClick(R.id.withdraw_money)
	public void onwithdraw(View v){
		withdraw_money();
	}
	
	/**
	 * 返回按钮点击函数
	 * @param v
	 */
	@OnClick(R.id.rl_back_balance)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}

}

/*
 * Shows the user's spendable balance and links to the account detail, recharge and withdraw
 * screens. LoadMoneyData asks service.getMoneySum for the balance on a background thread and posts
 * the result as message 1 to mHandler. mHandler runs on the main thread and writes the balance
 * into my_wallet_amounts with two decimals. The balance is reloaded on every resume, so it is
 * refreshed after returning from recharge or withdraw.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.MypurseBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class WalletActivity extends CpyActivity{
	
	
	private TextView my_wallet_amounts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		my_wallet_amounts = (TextView) findViewById(R.id.tv_waller_cashs);
		ViewUtils.inject(this);
		// Because onResume also calls LoadMoneyData, the first display sends two balance requests.
		LoadMoneyData();
	}
	
	@Override
	protected void onResume() {
		LoadMoneyData();
		super.onResume();
	}
	
	private void LoadMoneyData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {  
				
				@Override
				public void run() {
					// Runs on a worker thread, so the view is not touched here; a null bean is
					// passed on and the handler then leaves the text unchanged.
					MypurseBean bean = service.getMoneySum(userinfo.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.toast(context, "网络异常，请稍后再试!");
		}

		
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs where
	 * the TextView may be updated.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MypurseBean object = (MypurseBean) msg.obj;
				if(object != null){
					
					DecimalFormat df = new DecimalFormat("0.00");//格式化小数
					if(object.getData() != null && !object.getData().equals("")){
						if(object.getData().getCanUsed() != null){
							String canuse = object.getData().getCanUsed();
							// The value goes through BigDecimal before formatting, so "12.5" is
							// shown as "12.50" and "7" as "7.00".
							String s = df.format(new BigDecimal(canuse));
							my_wallet_amounts.setText(s);
						}else{
							// A missing CanUsed value shows as zero instead of keeping the old
							// text.
							my_wallet_amounts.setText("0.00");
						}
						
					}else{
						my_wallet_amounts.setText("0.00");
					}
					
				}
				break;

			default:
				break;
			}
		};
	};
	
	@OnClick(R.id.ll_account_detail)
	public void onaccount_details(View v){
		Intent intent = new Intent(context, AccountDetailActivity.class);
		turntoActivity(intent);
	}
	@OnClick(R.id.ll_recharge)
	public void onrecharge(View v){
		Intent intent = new Intent(context, RechargeActivity.class);
		turntoActivity(intent);
	}
	
	@OnClick(R.id.ll_withdraw_cash)
	public void onwithdraw(View v){
		Intent intent = new Intent(context, WithdrawActivity.class);
		turntoActivity(intent);
	}
	
	@OnClick(R.id.rl_back_wallet)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
	
	
	
}

/*
 * Builds a withdrawal request and passes it to WithdrawValidationActivity. The account kind is not
 * stored in a field; it is read from which drawable payway_withdraw_cash shows, found by comparing
 * ConstantState with the zhifu_sel_pay and card resources. For each kind, the account and holder
 * name are saved to userinfo as they are typed and restored when the kind is switched. The
 * available balance is loaded in the background as in WalletActivity and kept in canuse.
 * onrechargeRecords then checks the amount against that balance before forwarding the entry as
 * bundle extras.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.AccountChooseDialog;
import com.evsara.aiyep.model.MypurseBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class WithdrawActivity extends CpyActivity {
	
	
	
	private EditText withdraw_et;
	private EditText pay_withdraw_tel;
	private String canuse,account,name;
	
	private EditText withdraw_name;
	
	public String withdraw_amounts,pay_withdraw_name,pay_withdraw_account;
	private Integer can_number;
	private String canuse_money;
	private android.app.AlertDialog.Builder builder;
	private ImageView payway_withdraw_cash;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		withdraw_et = (EditText) findViewById(R.id.et_amount_withdraw);
		pay_withdraw_tel  = (EditText) findViewById(R.id.textView1);
		withdraw_name  = (EditText) findViewById(R.id.et_amount_withdraw_name);
		// Saves what is typed under the kind shown by the icon; if the icon matches neither
		// resource, nothing is saved.
		withdraw_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.zhifu_sel_pay).getConstantState())){
					userinfo.saveWithdrawAccountNameforali(withdraw_name.getText().toString());
				}else if(payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.card).getConstantState())){
					userinfo.saveWithdrawAccountNameforwechat(withdraw_name.getText().toString());
				}
			}
		});
		
		pay_withdraw_tel.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.zhifu_sel_pay).getConstantState())){
					userinfo.saveWithdrawAccountforali(pay_withdraw_tel.getText().toString());
				}else if(payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.card).getConstantState())){
					userinfo.saveWithdrawAccountforwechat(pay_withdraw_tel.getText().toString());
				}
			}
		});
		// Must be assigned before loadAccountData, which reads it, and before any setText, because
		// the text watchers above also read it.
		payway_withdraw_cash = (ImageView) findViewById(R.id.weixin_pay_iv);
		ViewUtils.inject(this);
		LoadMoneyData();
		loadAccountData();
	}
	
	/**
	 * The setText calls here fire the watchers, which write the same values back to userinfo for
	 * the current kind.
	 */
	private void loadAccountData() {
		if (payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.zhifu_sel_pay).getConstantState())){
			account = userinfo.getWithdrawAccountforali();
			name = userinfo.getWithdrawAccountNameforali();
			withdraw_name.setText(name);
			pay_withdraw_tel.setText(account);
		}else if(payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.card).getConstantState())){
			name = userinfo.getWithdrawAccountNameforwechat();
			withdraw_name.setText(name);
			account = userinfo.getWithdrawAccountforwechat();
			pay_withdraw_tel.setText(account);
		}
		
	
		
	}
	
	
	private void LoadMoneyData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {  
				
				@Override
				public void run() {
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
	
	
	
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MypurseBean object = (MypurseBean) msg.obj;
				if(object != null){
					if(object.getData() != null ){
						DecimalFormat df = new DecimalFormat("0.00");//格式化小数
						// Kept in canuse for the checks in onrechargeRecords; until this message
						// arrives canuse stays null.
						canuse = object.getData().getCanUsed();	
						// A null CanUsed is shown as "0.00"; "4000.5" appears in the hint as
						// "4000.50".
						String s = df.format(new BigDecimal(canuse == null ? "0" : canuse));
						withdraw_et.setHint("当前可提现的金额为" + s + "元");;
					}else if(object.getData() == null){
						 withdraw_et.setHint("当前可提现的金额为0元");;
					}
				
				}
				break;

			default:
				break;
			}
		};
	};
	
	
	@OnClick(R.id.rl_back_detail)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
	
	
	@OnClick(R.id.ll_withdraw_cash_button)
	public void onrechargeRecords(View v){
		if(!TextUtils.isEmpty(withdraw_et.getText().toString())){
			// A balance that has not loaded yet counts as 0, so the request is refused by the
			// balance check below.
			if(canuse == null){
				canuse = "0";
			}
			Integer number;
			try {
				// Only whole numbers parse; input such as "3000.5", or a number too large for int,
				// ends here with a toast.
				number = Integer.parseInt(withdraw_et.getText().toString());
			} catch (NumberFormatException e) {
				MUtils.toast(context, "亲。请输入正确的提现金额");
				return;
			}
			// Rounds the available balance down to a whole number, e.g. "3200.75" becomes "3200".
			DecimalFormat df = new DecimalFormat("0");//格式化小数
			df.setRoundingMode(RoundingMode.FLOOR);
			// These are local variables; the fields with the same names are not written here.
			String canuse_money =df.format(new BigDecimal(canuse));
			Integer can_number = Integer.parseInt(canuse_money);
			// Checks run in this order: amount at least 3000, floored balance at least 3000,
			// account filled in, amount not above the balance, holder name filled in. For example,
			// input 3500 with canuse "3200.75" gives can_number 3200, so the insufficient-balance
			// toast is shown.
			if(number < 3000){
				MUtils.toast(context, "亲。只有金额大于3000才可提现哦");
			}else if(can_number < 3000){
				MUtils.toast(context, "亲。您的可提现金额小于3000哦");
			}else if(TextUtils.isEmpty(pay_withdraw_tel.getText().toString())){
				MUtils.toast(context, "亲。您还没有提现的账户哦");
			}else if(number > can_number){
				MUtils.toast(context, "亲。您的可提现金额不足");
			}else if(TextUtils.isEmpty(withdraw_name.getText().toString())){
					MUtils.toast(context, "亲。您还没有输入提现账户的姓名");
			}else{
		 			// Values are read again from the fields at this moment and sent under the keys
		 			// withdraw_amounts, pay_withdraw_name and pay_withdraw_account.
		 			Intent intent = new Intent();
					intent.setClass(this, WithdrawValidationActivity.class);
					Bundle bundle = new Bundle();
					withdraw_amounts = withdraw_et.getText().toString();
					pay_withdraw_account  = pay_withdraw_tel.getText().toString();
					pay_withdraw_name = withdraw_name.getText().toString();
					bundle.putString("withdraw_amounts", withdraw_amounts);
					bundle.putString("pay_withdraw_name", pay_withdraw_name);
					bundle.putString("pay_withdraw_account", pay_withdraw_account);
					// The card icon maps to "0"; any other icon, including the zhifu_sel_pay one,
					// maps to "1".
					if (payway_withdraw_cash.getDrawable().getConstantState().equals(getResources().getDrawable(R.drawable.card).getConstantState())){
						bundle.putString("accountType", "0");
					}else{
						bundle.putString("accountType", "1");
					}
					
					intent.putExtras(bundle);
					startActivity(intent);
				}
		}else{
			MUtils.toast(context, "亲。 您还没有选择提现金额哦");
		}
	}
	
	
	@OnClick(R.id.rl_chose_account)
	public void chooseAccount(View v){
		// The icon is changed before setText so that the watchers fired by setText save under the
		// newly chosen kind.
		new AccountChooseDialog(context){
			
			@Override
			protected void chooseAccount(String payway) {
				if(payway == "支付宝"){
					payway_withdraw_cash.setImageDrawable(getResources().getDrawable(R.drawable.zhifu_sel_pay));
					account = userinfo.getWithdrawAccountforali();
					name = userinfo.getWithdrawAccountNameforali();
					pay_withdraw_tel.setText(account);
					withdraw_name.setText(name);
				}else if(payway == "银行卡"){
					payway_withdraw_cash.setImageDrawable(getResources().getDrawable(R.drawable.card));
					account = userinfo.getWithdrawAccountforwechat();
					name = userinfo.getWithdrawAccountNameforwechat();
					pay_withdraw_tel.setText(account);
					withdraw_name.setText(name);
				}
				
			}

			
		}.show();
	}
	
	
	/**
	 * Opens the wallet screen through turntoActivity.
	 */
	@OnClick(R.id.tv_confirm_acount)
	public void pay_confirm(View v){
		Intent intent = new Intent(context, WalletActivity.class);
		turntoActivity(intent);
	}
	
	
}

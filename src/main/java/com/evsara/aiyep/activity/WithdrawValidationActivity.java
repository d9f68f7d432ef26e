/*
 * Second step of a withdrawal: takes the amount and payout account details from the previous
 * screen, fills in and checks the user's phone number, and asks the server for a verification code
 * for that number. The request runs on a background thread. It stores the code from the response
 * in tel_code and posts message 3 to mHandler, which runs a 60-second countdown on the code
 * button. Submitting compares the typed code with tel_code and, when they match, passes the
 * withdrawal details on to WithdrawDetailActivity.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.MypurseBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.validation.TextValidator;
import com.evsara.aiyep.validation.ValidationModel;
import com.jalralor.validation.validations.RegexValidation;

public class WithdrawValidationActivity extends CpyActivity {

	private EditText input_tel, edit_code;
	private String inputCode;
	private String VerifyCode;
	private String status;
	private Button btn_withdraw_cash, btn_withdraw_getValCode;
	// 传递过来的金额
	private String price;
	protected MypurseBean bean;
	// 传递过来的支付宝账号
	private String payAccount;
	// 传递过来的真实姓名
	private String payName;
	private ImageButton common_back_btn;
	// 传递过来的账户类型
	private String accountType;
	private String tel,tel_code;

	private ValidationModel mobileValidationModel;
	private TextValidator mobileValidator;
	/**
	 * Seconds left on the resend countdown; it is put back to 60 each time it reaches zero.
	 */
	private int ValCodeTime = 60;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Each message 3 takes one second off ValCodeTime, shows the value on the disabled
			// button and posts itself again one second later. At zero the button is enabled and
			// the counter reset, so one request shows 59, 58 and so on down to 0 over about a
			// minute.
			case 3:
				ValCodeTime--;
				btn_withdraw_getValCode.setText(ValCodeTime + "");
				btn_withdraw_getValCode.setEnabled(false);
				if (ValCodeTime > 0) {
					Message message = mHandler
							.obtainMessage(3);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					btn_withdraw_getValCode.setEnabled(true);
					btn_withdraw_getValCode.setText("获取验证码");
					ValCodeTime = 60;
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_verification);
		input_tel = (EditText) findViewById(R.id.et_amount_withdraw);
		edit_code = (EditText) findViewById(R.id.et_num_ver);
		btn_withdraw_cash = (Button) findViewById(R.id.btn_withdraw_cash);
		btn_withdraw_getValCode = (Button) findViewById(R.id.btn_withdraw_getValCode);
		common_back_btn = (ImageButton) findViewById(R.id.common_back_btn);

		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks, so the self-posting message 3 stops touching the buttons
		// once the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		inputCode = edit_code.getText().toString();
		// The pattern accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more.
		mobileValidationModel = new ValidationModel(input_tel,
				new RegexValidation("^[1][3-9]\\d{9}$", "请输入手机号",
						"请输入正确的11位手机号", true));
		mobileValidator = new TextValidator(this).add(mobileValidationModel)
				.execute();
	}

	private void initData() {
		Bundle myBundel = getIntent().getExtras();
		price = myBundel.getString("withdraw_amounts");
		payAccount = myBundel.getString("pay_withdraw_account");
		accountType = myBundel.getString("accountType");
		payName = myBundel.getString("pay_withdraw_name");
		// Fills in the logged-in user's phone; the validator above still checks whatever ends up
		// in the field.
		input_tel.setText(userinfo.getUphone());

	}

	// 验证请求接口
	public void validateReg(View v) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				// This field is set when the Runnable is built, so the phone text is read on the
				// calling thread, not on the worker.
				String tel = input_tel.getText().toString();
				@Override
				public void run() {
					// 验证请求接口
					MypurseBean bean = service.withDrawVer(tel, userinfo.getUid());
					// The code from the server response is kept here for the comparison in
					// onClick.
					tel_code = bean.getData().getVerifyCode();;
					// Starts the countdown that blocks a second request for 60 seconds.
					mHandler.sendEmptyMessage(3);
				}
			});
		}else{
			MUtils.showDialogSetNet(this);
		}
	}

	public void onClick(View v) {

		if (v == btn_withdraw_cash) {

			if (!TextUtils.isEmpty(edit_code.getText().toString())) {
				String tcode=edit_code.getText().toString();
				if (edit_code.getText().toString() != null
						&& !"".equals(edit_code.getText().toString())) {
					// tel_code stays null until a code request has returned, so submitting before
					// then always ends in the wrong-code toast.
					if(tcode.equals(tel_code)){
					MUtils.toast(context, "亲,请您仔细核对提现信息后再进行操作!");
					Intent intent = new Intent();
					intent.setClass(this, WithdrawDetailActivity.class);
					Bundle bundle = new Bundle();
					// The keys sent on differ from the keys this screen received, so the next
					// screen has to read "price", "accountType", "payAccount" and "payName".
					bundle.putString("price", price);
					bundle.putString("accountType", accountType);
					bundle.putString("payAccount", payAccount);
					bundle.putString("payName", payName);
					intent.putExtras(bundle);
					turntoActivity(intent);
					}else{
						MUtils.toast(context, "错误的验证码");
					}
				} else {
					MUtils.toast(context, "无效的验证码，请重新获取验证码");
				}
			} else {
				MUtils.toast(context, "请输入短信验证码");
			}
		} else if (v == common_back_btn) {
			finishActivity();
		}
	}
}

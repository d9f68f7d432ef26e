/*
 * Drives a password-reset screen: the user enters a phone number, requests a verification code,
 * types the code and a new password twice, then submits. Both network calls run on a worker thread
 * through HttpUtil.execute and report back through mHandler. Message 1 carries the reset result,
 * message 2 the code request, and message 3 each countdown tick, so result_reg is written off the
 * main thread and read on it. The code returned by the server is kept in userinfo and compared
 * locally before submitting. On success the returned profile is copied into userinfo and the local
 * user database, and the screen moves to LoginActivity.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.model.ValidateModelBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.validation.TextValidator;
import com.evsara.aiyep.validation.ValidationModel;
import com.jalralor.validation.validations.EqualOtherValidation;
import com.jalralor.validation.validations.RegexValidation;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class NewForgetPwdActivity extends CpyActivity implements
		View.OnClickListener {

/**
 * Shown as a toast when a code is requested without network.
 */
private final static String NO_CONNECT = "网络连接异常，请稍后再试";
/**
 * Shown when the code request yields no bean at all.
 */
private final static String serverErrMsg = "服务器异常，请稍后再试";
@ViewInject(R.id.et_regOne_phone)
private EditText mPhone;
@ViewInject(R.id.et_regOne_valCode)
private EditText mValCode;
@ViewInject(R.id.et_regOne_pwd)
private EditText pwd;
@ViewInject(R.id.et_regOne_pwd_twice)
private EditText pwd_two;
@ViewInject(R.id.btn_regOne_getValCode)
private Button getValCode;

private Button next;
private ImageButton back;
private TextValidator validator;
private TextValidator mobileValidator;
private ValidationModel mobileValidationModel;


/**
 * Seconds left in the resend countdown; set to 60 on each code request and lowered by one per
 * message 3.
 */
private int ValCodeTime = 60;
/**
 * Written by the worker thread in validateReg and read when message 1 arrives; null means the call
 * produced no result.
 */
protected DeFriBean result_reg;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_new_forget_pwd);
	initViews();
}

@Override
protected void onDestroy() {
	// Drops pending countdown ticks and results so the handler no longer touches views after the
	// activity is gone.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
}

private void initViews() {
	// Each view gets this activity as its click listener; onClick then dispatches by comparing
	// view identity.
	mPhone = (EditText) findViewById(R.id.et_regOne_phone);
	mPhone.setOnClickListener(this);
	mValCode = (EditText) findViewById(R.id.et_regOne_valCode);
	mValCode.setOnClickListener(this);
	pwd = (EditText) findViewById(R.id.et_regOne_pwd);
	pwd.setOnClickListener(this);
	pwd_two = (EditText) findViewById(R.id.et_regOne_pwd_twice);
	pwd_two.setOnClickListener(this);
	back = (ImageButton) findViewById(R.id.ib_newforget_pwd_back);
	back.setOnClickListener(this);
	next = (Button) findViewById(R.id.btn_regOne_nextStep);
	next.setOnClickListener(this);
	getValCode = (Button) findViewById(R.id.btn_regOne_getValCode);
	getValCode.setOnClickListener(this);


	
	mPhone.addTextChangedListener(new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
				// Eleven characters is a full mobile number, so focus moves on to the code field.
				if(mPhone.getText().length()==11){
					mValCode.requestFocus();
				}
		}
		
	});
	
	mValCode.addTextChangedListener(new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
				// A 4-character code moves focus to the first password field.
				if(mValCode.getText().length()==4){
					pwd.requestFocus();
				}
		}
		
	});
	
	pwd_two.addTextChangedListener(new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
				if(pwd_two.getText().length()>=6){
					pwd_two.getText().length();
				}
		}
		
	});
		// The pattern accepts exactly 11 digits starting with 1 and a second digit 3 to 9, e.g.
		// 13812345678 passes and 12812345678 fails.
		mobileValidationModel = new ValidationModel(mPhone,
				new RegexValidation("^[1][3-9]\\d{9}$", "请输入手机号",
						"请输入正确的11位手机号", true));
		// mobileValidator checks only the phone, for the get-code button. validator below reuses
		// the same phone model and adds at least 6 password characters and a matching second
		// entry, for the submit path.
		mobileValidator = new TextValidator(this).add(mobileValidationModel)
				.execute();
	validator = new TextValidator(this)
			.add(mobileValidationModel)
			.add(new ValidationModel(pwd, new RegexValidation("^.{6,}$",
					"密码不能为空", "密码长度不能少于6位", true)))
			.add(new ValidationModel(pwd_two, new EqualOtherValidation(pwd, "两次输入密码不一致")))
			.execute();
}

@OnClick(R.id.btn_regOne_nextStep)
protected void validateReg() {
	// The loading dialog shown here is dismissed by message 1; without network a network-settings
	// dialog is offered instead.
	if (HttpUtil.isNetworkAvailable(context)) {
		MUtils.showLoadDialog(context, R.string.load);
		HttpUtil.execute(new Runnable() {

			@Override
			public void run() {
				// Only phone and new password are sent; the verification code was already checked
				// in onClick.
				result_reg = service.updateUserToServer(mPhone.getText().toString(), pwd.getText().toString());
				mHandler.sendEmptyMessage(1);
			}
		});
	} else {
		MUtils.showDialogSetNet(this);
	}

}

@SuppressLint("HandlerLeak")
Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:// 修改密码结果
			MUtils.dismissProgressDialog();
			// An okcode of "1" marks success; any other value shows the server's return message.
			if (result_reg != null) {
				if ("1".equals(result_reg.getOkcode())) {
					userinfo.saveAvatar(result_reg.getAvatar());
					userinfo.saveUid(result_reg.getUserid());
					userinfo.saveNickName(result_reg.getNickname());
					userinfo.saveSex(result_reg.getSex());
					userinfo.saveXingzuo(result_reg.getConstellation());
					userinfo.saveBig_Avatar(result_reg.getBig_avatar());
					userinfo.saveHobby(result_reg.getHobby());
					userinfo.saveState(result_reg.getStatus());
					userinfo.saveUphone(result_reg.getTel());
					userinfo.saveBir(result_reg.getBirthday());
					userinfo.saveHeight(result_reg.getHeight());

					String dimensional = result_reg.getDimensional();
					// dimensional is comma-separated; only with at least three parts are the first
					// three saved, e.g. "86,60,88" saves 86, 60 and 88, while fewer parts leave
					// the earlier values untouched.
					if (!TextUtils.isEmpty(dimensional)) {
						String[] alldimens = dimensional.split(",");
						if (alldimens.length >= 3) {
							userinfo.saveXiong(alldimens[0]);
							userinfo.saveYao(alldimens[1]);
							userinfo.saveTun(alldimens[2]);
						}
					}
					// Saved before saveInUserDb, which reads the password back from userinfo.
					userinfo.savePwd(pwd.getText().toString());
					saveInUserDb();
					MUtils.toast(context, "修改成功");
					Intent newRegTwoin = new Intent();
					newRegTwoin.setClass(NewForgetPwdActivity.this,
							LoginActivity.class);
					turntoActivity(newRegTwoin);
					finishActivity();
				} else {
					MUtils.toast(context, "修改失败," + result_reg.getReturnMsg());
				}

			} else {
				MUtils.toast(context, "修改失败");
			}
			break;
		case 2:// 获取验证码
			MUtils.dismissProgressDialog();
			ValidateModelBean vbn =(ValidateModelBean) msg.obj;
			// Status "1" means the code was sent; the code under identifyingcode in the data JSON
			// is kept in userinfo for the comparison in onClick.
			if(vbn!=null && "1".equals(vbn.getStatus())){
				MUtils.toast(context, vbn.getReturnMsg());
				JSONObject jo = JSON.parseObject(vbn.getData());
				if(jo!=null && jo.containsKey("identifyingcode")){
					String tcode =jo.getString("identifyingcode");
					userinfo.saveValidateTelCode(tcode);
				}
			}else{
				MUtils.toast(context, vbn != null ? vbn.getReturnMsg() : serverErrMsg);
			}
			// The countdown starts whether or not the request succeeded, with one tick per second.
			if (ValCodeTime > 0) {
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessageDelayed(message, 1000);
			}
			break;
		case 3:// 验证码刷新时间
			// Each tick shows the remaining seconds on the disabled button; starting from 60, the
			// button is re-enabled and relabelled after 60 ticks, which also ends the chain of
			// delayed messages.
			ValCodeTime = ValCodeTime - 1;
			getValCode.setText(ValCodeTime + "");
			getValCode.setEnabled(false);
			if (ValCodeTime > 0) {
				Message message = mHandler.obtainMessage(3);
				mHandler.sendMessageDelayed(message, 1000);
			} else {
				getValCode.setEnabled(true);
				getValCode.setText("获取验证码");
			}

			break;
		default:
			break;
		}
	}
};
@OnClick(R.id.btn_regOne_nextStep)
@Override
public void onClick(View v) {
	if (v == next) {
		// An empty code field makes the submit click do nothing, without a toast.
		if (!TextUtils.isEmpty(mValCode.getText())) {
			String tcode =mValCode.getText().toString();
			// No stored code means none has been requested or received yet.
			if(userinfo.getValidateTelCode() ==null || "".equals(userinfo.getValidateTelCode())){
				MUtils.toast(context, "无效的验证码，请重新获取验证码");
				return ;
			}
			if(tcode.equals(userinfo.getValidateTelCode())){
				if (validator.validate()) {
					validateReg();
				}
			}else{
				MUtils.toast(context, "错误的验证码");
				return ;
			}
		}
	} else if (v == back) {
		finishActivity();
	} else if (v == getValCode) {
		if (mobileValidator.validate()) {
			// Reset before the request so the countdown started by message 2 runs the full 60
			// seconds.
			ValCodeTime = 60;
			getValCodeFromServers(mPhone.getText().toString());
		}
	}
}
private void getValCodeFromServers(final String tel) {
	if (HttpUtil.isNetworkAvailable(context)) {
		MUtils.showLoadDialog(context, R.string.load);
		HttpUtil.execute(new Runnable() {

			@Override
			public void run() {
				// Reads the phone field and current uid when the task runs; the result, possibly
				// null, travels to message 2 as msg.obj.
				ValidateModelBean vbean = service.updateValCodeToServers(mPhone.getText().toString(),userinfo.getUid());
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = vbean;
				mHandler.sendMessage(msg);
			}
		});
	} else {
		MUtils.toast(context, NO_CONNECT);
	}
}

protected void saveInUserDb() {
	// Inserts a row only when no stored user has the current uid; an existing row is left
	// unchanged.
	User findUser = UserDButils.getInstance().getWhichIdUser(
			userinfo.getUid());
	if (findUser == null || !findUser.getUid().equals(userinfo.getUid())) {
		User user = new User(userinfo.getAvatar(), userinfo.getNickName(),
				userinfo.getPwd(), userinfo.getUid(), userinfo.getSex(),
				userinfo.getXingzuo(), userinfo.getBig_Avatar(),
				userinfo.getHobby(), userinfo.getState(),
				userinfo.getUphone(), userinfo.getBir(),
				userinfo.getBackground());
		try {
			// DbUtils is created on first use; a DbException is only printed, so the screen still
			// continues to login.
			if (dbutils == null) {
				dbutils = DbUtils.create(context);
			}
			dbutils.save(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
}

/*
 * Runs the first registration step, where the user enters a phone number, an SMS code and a
 * password twice. The get-code button checks only the phone and asks the service for a code on a
 * worker thread. The reply comes back as message 2 on mHandler, which stores the code in userinfo
 * and starts a one-second countdown through message 3. The next-step button compares the typed
 * code with the stored one, checks every field, and then registers on a worker thread. Message 1
 * copies the returned profile into userinfo and the local user table, then opens the next screen.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.model.ValidateModelBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.validation.TextValidator;
import com.evsara.aiyep.validation.ValidationModel;
import com.jalralor.validation.validations.EqualOtherValidation;
import com.jalralor.validation.validations.RegexValidation;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

/**
 * 用户第一步注册：手机号、短信验证码和密码
 */
public class NewRegStepOneActivity extends CpyActivity implements View.OnClickListener {

	private EditText et_regOne_phone;
	private EditText et_regOne_valCode;
	private EditText et_regOne_pwd;
	private EditText et_regOne_pwd_twice;
	private TextView tv_regOne_Agreement;
	private Button btn_regOne_getValCode;
	private Button btn_regOne_nextStep;
	private ImageButton ib_regOne_back;
	/**
	 * validator checks the phone, the password and the confirmation, while mobileValidator checks
	 * only the phone; both share mobileValidationModel.
	 */
	private TextValidator validator;
	private TextValidator mobileValidator;
	private ValidationModel mobileValidationModel;

	/**
	 * Seconds left in the resend countdown. Each code request resets it to 60, and each message 3
	 * lowers it by one.
	 */
	private int recLen = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_reg_step_one);

		initViewsEvents();

	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks and reply messages, so the handler does not touch views
		// after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/*
	 * 初始化控件
	 * 
	 * 
	 */
	private void initViewsEvents() {

		btn_regOne_nextStep = (Button) findViewById(R.id.btn_regOne_nextStep);
		btn_regOne_nextStep.setOnClickListener(this);

		ib_regOne_back = (ImageButton) findViewById(R.id.ib_regOne_back);
		ib_regOne_back.setOnClickListener(this);

		tv_regOne_Agreement = (TextView) findViewById(R.id.tv_regOne_Agreement);
		tv_regOne_Agreement.setOnClickListener(this);

		btn_regOne_getValCode = (Button) findViewById(R.id.btn_regOne_getValCode);
		btn_regOne_getValCode.setOnClickListener(this);

		et_regOne_phone = (EditText) findViewById(R.id.et_regOne_phone);
		et_regOne_valCode = (EditText) findViewById(R.id.et_regOne_valCode);
		et_regOne_pwd = (EditText) findViewById(R.id.et_regOne_pwd);
		et_regOne_pwd_twice = (EditText) findViewById(R.id.et_regOne_pwd_twice);

		// mobile date validation
		mobileValidationModel = new ValidationModel(et_regOne_phone,
				new RegexValidation("^[1][3-9]\\d{9}$", "请输入手机号",
						"请输入正确的11位手机号", true));
		// The phone pattern needs a leading 1, a second digit from 3 to 9 and nine more digits, 11
		// digits in all. For example, 13812345678 passes and 12812345678 fails.
		mobileValidator = new TextValidator(this)
				.add(mobileValidationModel).execute();
		et_regOne_phone.addTextChangedListener(new TextWatcher() {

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

				// Runs after every edit, so deleting a digit and typing it again moves focus to
				// the code field once more.
				if (et_regOne_phone.getText().length() == 11) {
					et_regOne_valCode.requestFocus();
				}

			}
		});

		// all date validation
		validator = new TextValidator(this)
				.add(mobileValidationModel)
				.add(new ValidationModel(et_regOne_pwd,
						new RegexValidation("^.{6,}$", "密码不能为空", "密码长度不能少于6位",
								true)))
				.add(new ValidationModel(
						et_regOne_pwd_twice,
						new EqualOtherValidation(et_regOne_pwd,
								"两次输入密码不一致"))).execute();

	}

	/**
	 * 重写返回按钮监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//变量中有值，就是getRepeatCount() 为0的时候， 才能进行，否则，当keydown执行时，会执行多次，由于没有停止，所有一直得不到停下
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			turntoActivity(new Intent(context, LoginActivity.class));
		}
		// The super call runs on every key, including back, so default back handling still follows
		// the two calls above.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// 第一步注册的下一步按钮监听，如果验证码匹配，就跳到注册第二步的页面
		if (v == btn_regOne_nextStep) {
			// Registration starts only after four checks pass in order: the code is entered, a
			// code is stored, the two codes match, and the fields are valid.
			if (!TextUtils.isEmpty(et_regOne_valCode.getText())) {
				String tcode = et_regOne_valCode.getText().toString();

				// The stored code is written only by message 2, so it is null or empty until a
				// code has been fetched.
				if (userinfo.getValidateTelCode() == null
						|| "".equals(userinfo.getValidateTelCode())) {
					MUtils.toast(context, "无效的验证码，请重新获取验证码");
				} else {

					if (tcode.equals(userinfo.getValidateTelCode())) {
						// The password accepts any characters but needs at least 6 of them. The
						// confirmation must equal the password field.
						if (validator.validate()) {
							validateReg();
						}

					} else {
						MUtils.toast(context, "错误的验证码");
					}
				}
			} else {
				MUtils.toast(context, "请输入短信验证码");
			}
		} else if (v == ib_regOne_back) {
			turntoActivity(new Intent(context, LoginActivity.class));

		} else if (v == tv_regOne_Agreement) {
			// 跳转到用户协议条款页面
			turntoActivity(new Intent(context, UserActivity.class));

		} else if (v == btn_regOne_getValCode) {
			// The phone is checked and recLen is reset before the request, so the countdown
			// restarts from 60.
			if (mobileValidator.validate()) {

				// 验证通过，从服务端获取短信验证码
				recLen = 60;
				getValidateCodeFromServers(et_regOne_phone.getText().toString());
			}

		}
	}

	/**
	 * Sends the request off the main thread and posts the bean, which may be null, as obj of
	 * message 2.
	 */
	private void getValidateCodeFromServers(final String tel) {

		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					ValidateModelBean vbean = service
							.sendValidateCodeToServers(tel,
									userinfo.getUid());
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = vbean;
					mHandler.sendMessage(msg);

				}
			});

		} else {
			// Without a network only a toast is shown, and no countdown starts.
			MUtils.toast(context, NO_CONNECT);
		}

	}

	// 服务器返回的消息
	protected DeFriBean result_reg;

	// 验证短信验证码通过，注册服务器并保存在本地
	protected void validateReg() {
		// The worker thread stores the reply in result_reg before sending message 1, and the
		// handler reads it from there.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					result_reg = service.regiestUserToServer(
							et_regOne_phone.getText().toString(),
							et_regOne_pwd.getText().toString());
					mHandler.sendEmptyMessage(1);
				}
			});

		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 保存在用户数据库
	 */
	protected void saveInUserDb() {
		// 查询用户数据库中是否有相同id的user.如果没有，则把user保存
		User findUser = UserDButils.getInstance().getWhichIdUser(
				userinfo.getUid());
		// Returns early when a user with this uid already exists, so a repeated success does not
		// add a second row.
		if (findUser != null && findUser.getUid().equals(userinfo.getUid())) {
			return;
		} else {
			User user = new User(userinfo.getAvatar(), userinfo.getNickName(),
					userinfo.getPwd(), userinfo.getUid(), userinfo.getSex(),
					userinfo.getXingzuo(), userinfo.getBig_Avatar(),
					userinfo.getHobby(), userinfo.getState(),
					userinfo.getUphone(), userinfo.getBir(),
					userinfo.getBackground());

			try {

				// dbutils is created on the first save. A DbException is only printed, and the
				// success flow in message 1 goes on.
				if (dbutils == null) {
					dbutils = DbUtils.create(context);
				}
				dbutils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 定义handler，但使编辑框中的时间在1分钟内还原成60S，中途不允许进行发送验证码
	 */
	private Handler mHandler = new Handler() {
		// Message 1 handles the registration reply, message 2 the code reply, and message 3 one
		// countdown tick.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 注册结果，保存服务器返回的信息
			case 1:
				if (result_reg != null) {
					// An okcode of "1" means success. Any other value shows the server's return
					// message.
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
						// 三围：胸围,腰围,臀围
						String dimensional = result_reg.getDimensional();
						if (!TextUtils.isEmpty(dimensional)) {
							// The limit of -1 keeps empty trailing fields. "90,60," gives three
							// parts, the last one empty, and is saved. "90,60" gives two parts and
							// saves nothing.
							String[] alldimens = dimensional.split(",", -1);
							if (alldimens.length >= 3) {
								userinfo.saveXiong(alldimens[0]);
								userinfo.saveYao(alldimens[1]);
								userinfo.saveTun(alldimens[2]);
							}
						}

						// The password is taken from the input field, not from the reply.
						userinfo.savePwd(et_regOne_pwd.getText().toString());
						// Called after userinfo is updated, because the User row is built from
						// those values, including the new uid.
						saveInUserDb();
						MUtils.toast(context, "注册成功");
						String imUserId = result_reg.getImid();
						String imUserPwd = result_reg.getImpass();
						L.e("user", "userid=" + imUserId);
						// 进入第二步注册页面
						Intent newRegTwoin = new Intent();
						// The IM id and password from the reply go to the next screen as extras.
						newRegTwoin.putExtra("imUserId", imUserId);
						newRegTwoin.putExtra("imUserPwd", imUserPwd);
						newRegTwoin.setClass(NewRegStepOneActivity.this,
								NewRegOneActivity.class);
						turntoActivity(newRegTwoin);
					} else {
						MUtils.toast(context,
								"注册失败," + result_reg.getReturnMsg());
					}
				} else {
					MUtils.toast(context, "注册失败");
				}

				break;

			// 获取短信验证码，并保存服务器返回的信息
			case 2:
				ValidateModelBean vbn = (ValidateModelBean) msg.obj;
				if (vbn != null && "1".equals(vbn.getStatus())) {
					MUtils.toast(context, vbn.getReturnMsg());

					// A code is saved only when data parses to an object with the identifyingcode
					// key. A failed reply leaves any code stored earlier in place.
					JSONObject jo = JSON.parseObject(vbn.getData());
					if (jo != null && jo.containsKey("identifyingcode")) {
						String tcode = jo.getString("identifyingcode");
						L.e("wh", "tcode received");
						userinfo.saveValidateTelCode(tcode);

					}
				} else if (vbn != null) {
					MUtils.toast(context, vbn.getReturnMsg());
				} else {
					MUtils.toast(context, serverErrMsg);
				}

				// The countdown starts after any reply, success or not, because recLen was just
				// set to 60.
				if (recLen > 0) {
					Message message = mHandler.obtainMessage(3);
					mHandler.sendMessageDelayed(message, 1000);
				}

				break;

			// 获取短信验证码的，edittext设置时间
			case 3:
				// Starting from 60, the first tick shows 59 and disables the button. The 60th tick
				// sets 0, then enables the button and restores its label, about 60 seconds in all.
				recLen--;
				btn_regOne_getValCode.setText("" + recLen);
				btn_regOne_getValCode.setEnabled(false);
				if (recLen > 0) {
					Message message = mHandler.obtainMessage(3);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					btn_regOne_getValCode.setEnabled(true);
					btn_regOne_getValCode.setText("获取验证码");
				}
				break;
			}
		};
	};
	private static final String NO_CONNECT = "网络连接异常，请稍后再试";
	private final static String serverErrMsg = "服务器异常，请稍后再试";

}

/*
 * Runs a two-step password reset screen: the first panel takes a phone number and a verification
 * code, and the second takes the new password twice. Network calls run through HttpUtil.execute
 * and report back by posting numbered messages to mHandler, which updates the views on the main
 * thread. The number given when a code is requested is kept in mobile, and the code the server
 * returns is kept in mRand. Both later steps check against these two fields. Message 2 drives a
 * 60-second countdown on the send button that reschedules itself once per second.
 */
package com.evsara.aiyep.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 忘記密碼
 *
 */
public class ForgetPsdActivity extends CpyActivity {
	@ViewInject(R.id.forget_next)
	private TextView mNextBTN;
	@ViewInject(R.id.forget_done)
	private TextView mDoneBTN;
	@ViewInject(R.id.forget_et_number)
	private EditText et_phone;
	@ViewInject(R.id.forget_et_verify)
	private EditText et_yanzhen;
	@ViewInject(R.id.forget_hint)
	private TextView mHint1;
	@ViewInject(R.id.forget_btn_send_verify)// 发送验证码
	private Button btn_getYanzhen;
	@ViewInject(R.id.forget_first_lin)
	private LinearLayout rel_yanzhen;
	@ViewInject(R.id.forget_second_lin)
	private LinearLayout rel_setnewpsd;
	@ViewInject(R.id.forget_et_newpass)
	private EditText et_newpsd;
	@ViewInject(R.id.forget_et_newpass2)
	private EditText et_repeatpsd;
	/**
	 * Written by the background request in yanzhen and read when message 1 arrives; result_change
	 * plays the same part for message 3.
	 */
	protected UserBean result;
	protected UserBean result_change;
	/**
	 * Stays empty until a send succeeds, and since an empty entry is rejected first, no entry can
	 * match before then.
	 */
	protected String mRand = "";
	/**
	 * Seconds left on the resend countdown; set back to 60 when it reaches zero.
	 */
	private int recLen = 60;
	private String mobile ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpsd);
		ViewUtils.inject(this);
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks and replies so none of them reach the views after the
		// screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initTimeTask() {// 初始化定时器
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessageDelayed(message, 1000);
	}

	private void initListener() {
	}

	/**
	 * Message 1 is the send-code reply, 2 a countdown tick and 3 the password-change reply; 4 and
	 * 5 are outcomes of the registration lookup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (null != result) {
					if (result.getStatus().equals("1")) {
						if (null != result.getRand()) {
							mHint1.setTextColor(Color.RED);
							mHint1.setText("验证码发送成功,请注意查收!");
							mRand = result.getRand();
							// After a successful send the button is disabled and the phone field
							// locked, so the number tied to mRand can't be edited while the
							// countdown runs.
							btn_getYanzhen.setClickable(false);
							et_phone.setFocusable(false);
							et_phone.setFocusableInTouchMode(false);
							initTimeTask();
						} else {
							MUtils.toast(context, "请再试一次");
						}
					} else {
						MUtils.toast(context, "此用户已经注册");
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;
			case 2:
				// The count drops before it is shown, so the first label is 59s one second after
				// the send. At 0 the label and clickability are restored and the counter reset.
				recLen--;
				btn_getYanzhen.setText(recLen + "s");
				btn_getYanzhen.setGravity(Gravity.CENTER);
				if (recLen > 0) {
					Message message = mHandler.obtainMessage(2);// 获取一个消息
					mHandler.sendMessageDelayed(message, 1000);// 延时消息
				} else {
					btn_getYanzhen.setText("获取验证码");
					btn_getYanzhen.setClickable(true);
					recLen = 60;
				}
				break;
			case 3:
				if (null != result_change) {
					if (result_change.getStatus().equals("1")) {
						MUtils.toast(context, "修改密码成功");
						finishActivity();
					} else {
						MUtils.toast(context, "修改密码失败");
					}
				}
				break;
			case 4:
				MUtils.toast(ForgetPsdActivity.this, "该用户未注册!");
				break;
			case 5:
				MUtils.toast(context, "请求数据异常");
				break;
			default:
				break;
			}
		}
	};

	private void initView() {
	}

	/**
	 * Validates the number, then looks it up on a background thread. A missing reply or empty
	 * status posts 5, status "1" posts 4, and any other status requests a code and posts 1. mobile
	 * is stored before the checks, so later steps compare against the last attempt.
	 */
	@OnClick(R.id.forget_btn_send_verify)
	public void yanzhen(View v) {
		mHint1.setTextColor(getResources().getColor(R.color.list_content));
		mHint1.setText("请正确输入您绑定的手机号!");
		mobile = et_phone.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			MUtils.toast(context, "请输入您的手机号");
		} else if (!HttpUtil.checkPhoneNumValide(mobile)) {
			MUtils.toast(context, "请输入正确的手机号码");
		}else if(HttpUtil.isNetworkAvailable(context)){////验证手机号码是否已经注册
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					UserBean exist = service.judgedIsExist(mobile);
					if(exist == null || TextUtils.isEmpty(exist.getStatus())){
						mHandler.sendEmptyMessage(5);
					}else if("1".equals(exist.getStatus())){
						mHandler.sendEmptyMessage(4);
					}else{
						result = service.getYanZhen(mobile);
						mHandler.sendEmptyMessage(1);
					}
				}
			});
		} else{
			MUtils.showDialogSetNet(this);
		}
	}

	@OnClick(R.id.forget_et_number_clear)
	public void onClearBtnPressed(View v) {
		et_phone.setText("");
	}

	@OnClick(R.id.forget_btn_comfirm)
	public void comfirmyanzhen(View v) {
		String checkYanzhen = et_yanzhen.getText().toString();
		String inputNumber = et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(inputNumber)) {
			MUtils.toast(context, "请输入您的手机号");
		} else if (!mobile.equals(inputNumber)) {
			MUtils.toast(context, "该手机号还未获取验证码");
		} else if (TextUtils.isEmpty(et_yanzhen.getText().toString())) {
			MUtils.toast(context, "请输入您的验证码");
		} else if (!checkYanzhen.equals(mRand)) {
			MUtils.toast(context, "您的验证码输入错误");
		}else{
			// Moves to the password panel and swaps the next button for the done button; terminate
			// reverses exactly these four changes.
			rel_setnewpsd.setVisibility(View.VISIBLE);
			rel_yanzhen.setVisibility(View.GONE);
			mNextBTN.setVisibility(View.GONE);
			mDoneBTN.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.forget_btn_confirm2)
	public void comfirmNewPsd(View v) {
		final String psd = et_newpsd.getText().toString();
		final String repsd = et_repeatpsd.getText().toString();
		// A 5-character password is rejected; 6 characters pass if the repeat matches.
		if(psd.length() < 6){
			MUtils.toast(context, "输入的密码长度不得小于6位");
		}else if(!psd.equals(repsd)){
			MUtils.toast(context, "两次输入的密码不一致");
		}else if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					// Sends mobile, the number verified earlier, not the current contents of the
					// phone field.
					result_change  = service.changePwd(mobile, psd);
					mHandler.sendEmptyMessage(3);
				}
			});
		} else{
			MUtils.showDialogSetNet(this);
		}
	}

	@OnClick(R.id.forget_btn_goback)
	public void terminate(View v) {
		// Back first returns from the password panel to the code panel, and leaves the screen only
		// from the first panel.
		if(rel_setnewpsd.isShown()){
			rel_setnewpsd.setVisibility(View.GONE);
			rel_yanzhen.setVisibility(View.VISIBLE);
			mNextBTN.setVisibility(View.VISIBLE);
			mDoneBTN.setVisibility(View.GONE);
		}else{
			finishActivity();
		}
	}
}

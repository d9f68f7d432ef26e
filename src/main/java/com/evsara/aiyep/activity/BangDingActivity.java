/*
 * Binds a new phone number to the user in two steps. Asking for a code runs service.getYanZhen on
 * a worker thread; mHandler then stores the returned code and the number it was sent to, and
 * starts a 60-second countdown that locks the button. Confirming checks the typed code and number
 * against those stored values locally, then calls service.getModifyPhone on a worker and saves the
 * number on success. The result field is written by the workers and read by mHandler.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 手机绑定
 */
public class BangDingActivity extends CpyActivity {

	@ViewInject(R.id.acy_bangding_et_phone)
	private EditText et_phone;// 输入手机号码

	@ViewInject(R.id.acy_bangding_tv)
	private TextView tv_info;// 手机信息

	@ViewInject(R.id.getyzm_num)
	private EditText et_getyzm;// 输入验证码

	@ViewInject(R.id.getyzm_btn)
	private TextView btn_getyzm;// 验证码

	private String phone;// 手机号

	protected UserBean result;// 返回消息
	protected String mRand = "";
	private String mRandPhone = "";// 验证码对应的手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bangding);
		ViewUtils.inject(this);
	}

	@Override
	protected void onDestroy() {
		// Clearing all messages stops the countdown loop and pending replies from touching views
		// after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@OnClick(R.id.acy_title_finish)
	public void terminate(View v) {
		finishActivity();
	}

	/**
	 * Seconds left; case 2 decrements before showing, so the first value shown is 59, and it is
	 * reset to 60 when it reaches 0.
	 */
	private int recLen = 60;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 is the code reply, 2 a countdown tick, 3 the modify reply; for 1 and 3, obj
			// is the phone the request used.
			switch (msg.what) {
			case 1:// 获取验证码
				if (result != null) {
					if (result.getStatus().equals("1")) {
						if (result.getRand() != null) {
							mRand = result.getRand();
							// Taking the phone from msg.obj ties the code to the number actually
							// requested, so editing the field afterwards cannot reuse it.
							mRandPhone = (String) msg.obj;
							btn_getyzm.setClickable(false);
							initTimeTask();
						} else {
							MUtils.toast(context, "请再试一次");
						}
					} else {
						MUtils.toast(context, "手机号码不能为空");
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;
			case 2:// 定时
				recLen--;
				btn_getyzm.setText(recLen + "s");
				// Reschedules itself every 1000 ms while time remains; at 0 it restores the label
				// and button and resets the count.
				if (recLen > 0) {
					// 验证码发送成功，请注意查收
					tv_info.setText("验证码发送成功，请注意查收");
					tv_info.setTextColor(getResources().getColor(
							R.color.lable_red));
					Message message = mHandler.obtainMessage(2);
					mHandler.sendMessageDelayed(message, 1000);
				} else {
					// 绑定您的手机号
					tv_info.setText("输入新的手机绑定您的信息");
					tv_info.setTextColor(getResources().getColor(
							R.color.list_content));
					btn_getyzm.setText("获取验证码");
					btn_getyzm.setClickable(true);
					recLen = 60;
				}
				break;
			case 3:// 确认修改手机
				if (result != null) {
					if (result.getStatus().equals("1")) {
						phone = (String) msg.obj;
						// 修改手机成功
						MUtils.toast(context, "修改手机成功");
						userinfo.saveUphone(phone);
					} else {
						MUtils.toast(context, "修改手机失败");
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The first tick comes after one second.
	 */
	protected void initTimeTask() {
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * 获取验证码
	 */
	@OnClick(R.id.getyzm_btn)
	public void logOut(View v) {
		phone = et_phone.getText().toString().trim();

		// A number equal to the one already bound is rejected before any request is made.
		if (userinfo.getUphone().equals(phone)) {
			// 手机号无法绑定
			MUtils.toast(context, "手机号无法绑定");
		} else {
			if (HttpUtil.isNetworkAvailable(context)) {
				// Copied into a final local so the worker sends the number typed at click time.
				final String reqPhone = phone;
				HttpUtil.execute(new Runnable() {

					@Override
					public void run() {
						result = service.getYanZhen(reqPhone);
						mHandler.obtainMessage(1, reqPhone).sendToTarget();
					}

				});
			} else {
				MUtils.showDialogSetNet(this);
			}
		}
	}

	/**
	 * 确认修改手机
	 */
	@OnClick(R.id.getyzm_confirm)
	public void btnVerConfirm(View v) {
		phone = et_phone.getText().toString().trim();
		String ver = et_getyzm.getText().toString();

		// An empty number is rejected first; the local code check then needs a received code, a
		// matching code and the same number the code was sent to.
		if (TextUtils.isEmpty(phone)) {
			MUtils.toast(context, "请输入您的手机号");
		} else {
			// 未获取过验证码时不能通过校验
			if (TextUtils.isEmpty(mRand) || !ver.equals(mRand)
					|| !phone.equals(mRandPhone)) {
				// 您的验证码输入错误
				MUtils.toast(context, "您的验证码输入错误");
			} else {
				if (HttpUtil.isNetworkAvailable(context)) {
					// The confirmed number travels in the message so case 3 saves exactly the one
					// sent.
					final String newPhone = phone;
					HttpUtil.execute(new Runnable() {

						@Override
						public void run() {
							result = service.getModifyPhone(
									userinfo.getUid(), newPhone);
							mHandler.obtainMessage(3, newPhone).sendToTarget();
						}

					});
				} else {
					MUtils.showDialogSetNet(this);
				}
			}
		}
	}
}

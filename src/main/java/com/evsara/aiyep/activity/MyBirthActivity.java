/*
 * Lets the user pick a birthday on a date wheel and sends it to the server. initView seeds the
 * wheel from the saved birthday. The save button reads the wheel and runs the request on a
 * background thread through HttpUtil.execute, which hands the reply to mHandler as message 2.
 * mHandler runs on the thread that created the activity, where the stored birthday, constellation
 * and age are updated and the screen closes on success.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.wheel.JudgeDate;
import com.evsara.aiyep.ui.wheel.WheelMain;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

/**
 * 我-修改生日页面
 */
public class MyBirthActivity extends CpyActivity {
	
	public  UserInfoUtil userInfo;

	@ViewInject(R.id.wheel_layout)
	private LinearLayout wheelLayout;
	
	/**
	 * Pattern used both to check and to parse the saved birthday in initView.
	 */
	DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd");
	private WheelMain wheelMain;
	private String birthday;
	protected UserBean result_cons;
	
	// 修改生日
			private Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					
					
					case 2:
						JSONObject rep = (JSONObject) msg.obj;
						// The reply's "birth" field holds a nested JSON string. Constellation and
						// age are saved only when it parses to an object, while the toast and
						// close happen on any "200" reply.
						if ("200".equals(rep.getString("okCode"))) {
							// Uses the value that was sent to the server.
							String birth = msg.getData().getString("birth");
							String jBirth= rep.getString("birth");
							JSONObject jBirthObj=JSON.parseObject(jBirth);
							if(jBirthObj!=null){
								userInfo.saveBir(birth);
								userInfo.saveXingzuo(jBirthObj.getString("constellation"));
								userInfo.saveUserAge(jBirthObj.getString("age"));
							}
							MUtils.toast(context, "修改成功");
							finishActivity();
						} else {
							MUtils.toast(context, "请求数据异常");
						}
						MUtils.dismissProgressDialog();
						break;
					default:
						break;
					}
				}
			};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybirth);
		ViewUtils.inject(this);
		userInfo = UserInfoUtil.getInstance(context);
		initView();
		
	}

	private void initView() {
		birthday = userInfo.getBir();
		wheelMain = new WheelMain(context, wheelLayout);
		// 获取系统时间生成日期控件
		Calendar calendar = Calendar.getInstance();
		// 日期时间的判断
		if (JudgeDate.isDate(birthday, "yyyy-MM-dd")) {
			try {
				// 使用已保存的生日
				calendar.setTime(dateFormat.parse(birthday));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		final int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so a saved "1990-03-15" passes year 1990, month 2, day 15
		// to initDateTimePicker1.
		final int month = calendar.get(Calendar.MONTH);
		final int dat = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker1(year, month, dat);
		
		
	}
	
	@OnClick(R.id.back)
	public void backMine(View v) {
		finishActivity();
	}
	// 修改生日
	@OnClick(R.id.btn_bitth)
	public void btnBitth(View v) {
		final String birth = wheelMain.getTime();
		
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
	
				@Override
				public void run() {
					JSONObject rep;
					try {
						rep = service.updateUserBirthToSever(
								userInfo.getUid(), birth, userInfo.getUid(), "/appUser/editBirthday");
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = rep;
						// The message carries the reply in obj and the submitted birthday in its
						// data bundle, and case 2 reads both.
						msg.getData().putString("birth", birth);
						mHandler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						// On a JSON failure no message 2 is sent, so this posted runnable does the
						// error toast and dialog dismissal on the handler's thread instead.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								MUtils.toast(context, "请求数据异常");
								MUtils.dismissProgressDialog();
							}
						});
					}
					
				}
			});
		}else {
			// Without a network nothing is sent and the wheel value is dropped.
			MUtils.showDialogSetNet(this);
		}
		
	}
}

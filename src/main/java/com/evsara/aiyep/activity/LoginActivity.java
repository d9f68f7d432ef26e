/*
 * Handles phone-and-password login: it checks both fields, calls the login service on a background
 * task, then handles the result in a Handler. On success it stores the returned profile in
 * userinfo and logs into the chat server with the returned credentials. It also starts push, saves
 * a local User row if none exists for the uid, and opens MainActivity; otherwise it shows the
 * server message or a default error. The worker writes the result field and then sends message 1,
 * and the handler reads that field only when the message arrives.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.utils.Log;

/**
 * 登陆
 * 
 */
public class LoginActivity extends CpyActivity implements View.OnClickListener {
	private TextView tv_login_forget_pwd;
	private Button btn_login;
	private EditText et_login_phone;
	private EditText et_login_pwd;

	/**
	 * Written by the background task in doValidateLogin and read by mHandler on message 1; null
	 * when the service returned nothing.
	 */
	private DeFriBean result;
	/**
	 * Taken from the application in onCreate; saveInUserDb creates one if it is still null.
	 */
	private DbUtils dbUtils;

	private String geoLat;
	private String geoLng;
	private String getCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		dbUtils = MainApplication.getInstance().getDbUtils();
		tv_login_forget_pwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
		// 代码实现文字下的横线
		tv_login_forget_pwd.getPaint().setFlags(tv_login_forget_pwd.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		tv_login_forget_pwd.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
	}

	@Override
	public void onClick(View v) {
		// Compares views by identity, since this activity is the click listener for both.
		if (v == tv_login_forget_pwd) {
			turntoActivity(new Intent(this, NewForgetPwdActivity.class));
		} else if (v == btn_login) {
			doValidateLogin();
		}

	}

	/**
	 * @Description: 验证登录信息
	 */
	private void doValidateLogin() {
		final String name = et_login_phone.getText().toString();
		final String pwd = et_login_pwd.getText().toString();

		// An empty name or password stops here with a toast, before the network check or any
		// request.
		if (TextUtils.isEmpty(name)) {
			MUtils.toast(context, "请输入您的账号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			MUtils.toast(context, "请输入您的密码");
			return;
		}
		if (HttpUtil.isNetworkAvailable(context)) {
			// Disabled so repeated taps can't start a second request; case 1 in mHandler
			// re-enables it whether login succeeds or fails.
			btn_login.setClickable(false);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					result = service.userLogin(name, pwd, "", "");
					// Sent only after result is assigned, so the handler sees the finished value.
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			MUtils.toast(context, "无网络连接");
		}

	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * update views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				btn_login.setClickable(true);
				// Only okcode "1" counts as success; a null result falls through to the error
				// branch.
				if (result != null && "1".equals(result.getOkcode())) {
					userinfo.saveAvatar(result.getAvatar());
					userinfo.saveUid(result.getUserid());
					userinfo.saveNickName(result.getNickname());
					userinfo.saveSex(result.getSex());
					userinfo.saveXingzuo(result.getConstellation());
					userinfo.saveBig_Avatar(result.getBig_avatar());
					userinfo.saveHobby(result.getHobby());
					userinfo.saveState(result.getStatus());
					userinfo.saveUphone(result.getTel());
					userinfo.saveBir(result.getBirthday());
					userinfo.saveBackground(result.getBackground());
					userinfo.saveHeight(result.getHeight());
					userinfo.saveLat(result.getLatitude());
					userinfo.saveLng(result.getLongitude());
					userinfo.saveBacchus(result.getBacchus());
					String dimensional = result.getDimensional();
					if (!TextUtils.isEmpty(dimensional)) {
						// The limit -1 keeps trailing empty parts, so "90,60," yields three
						// entries (the last empty) and is saved; fewer than three parts saves
						// none.
						String[] alldimens = dimensional.split(",", -1);
						if (alldimens.length >= 3) {
							userinfo.saveXiong(alldimens[0]);
							userinfo.saveYao(alldimens[1]);
							userinfo.saveTun(alldimens[2]);
						}
					}
					String imUserId = result.getImid(); // 获取环信账户id
					final String imUserPwd = result.getImpass(); // 获取环信账户pwd
					if (imUserId != null && !TextUtils.isEmpty(imUserId)
							&& imUserPwd != null
							&& !TextUtils.isEmpty(imUserPwd)) {
						L.e("hx,user", "userid=" + imUserId);
						// The chat login is asynchronous and does not hold up the steps below, so
						// MainActivity opens even if it fails; a failure is only logged.
						EMChatManager.getInstance().login(imUserId, imUserPwd,
								new EMCallBack() {

									@Override
									public void onSuccess() {
										// Group loading and app-init marking are posted to the UI
										// thread from the callback.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												EMGroupManager.getInstance()
														.loadAllGroups();
												L.e("hx,wh", "登陆聊天服务器成功！");
												EMChat.getInstance()
														.setAppInited();
											}
										});
									}

									@Override
									public void onProgress(int progress,
											String status) {

									}

									@Override
									public void onError(int code, String message) {
										L.e("hxwh", "登陆聊天服务器失败！message="
												+ message);
									}
								});
					}
					// Must come before saveInUserDb, which builds the User from userinfo.getPwd().
					userinfo.savePwd(et_login_pwd.getText().toString());
					userinfo.saveAutoLogin(true);
					saveInUserDb();
					Log.e("PUSH_START", "PUSH_START");
					PushManager.startWork(getApplicationContext(), 0,
							"YOUR_BAIDU_PUSH_API_KEY");
					Log.e("PUSH_START", "PUSH_START");
					Intent intent = new Intent(context, MainActivity.class);
					turntoActivity(intent);
					MUtils.toast(context, "登录成功");
					MUtils.dismissProgressDialog();
					finishActivity();
				} else {
					MUtils.dismissProgressDialog();
					// Uses the default text when result is null or carries no return message.
					MUtils.toast(context, result != null && !TextUtils.isEmpty(result.getReturnMsg()) ? result.getReturnMsg() : "用户名与密码不一致");
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @Description: 保存到本地数据库
	 */
	protected void saveInUserDb() {
		User findUser = UserDButils.getInstance()
				.getWhichIdUser(userinfo.getUid());
		// Inserts only when no stored user has this uid, so repeated logins with the same uid add
		// no duplicate rows.
		if (findUser == null || !findUser.getUid().equals(userinfo.getUid())) {
			User user = new User(userinfo.getAvatar(), userinfo.getNickName(),
					userinfo.getPwd(), userinfo.getUid(), userinfo.getSex(),
					userinfo.getXingzuo(), userinfo.getBig_Avatar(),
					userinfo.getHobby(), userinfo.getState(),
					userinfo.getUphone(), userinfo.getBir(),
					userinfo.getBackground());
			try {
				if (dbUtils == null) {
					dbUtils = DbUtils.create(context);
				}
				dbUtils.save(user);
				L.e("wh", user.getUid());
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

}

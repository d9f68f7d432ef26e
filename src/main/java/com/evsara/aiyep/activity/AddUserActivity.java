/*
 * Adds another account on this device. On tap, the account and password are sent through
 * service.addUser on a worker thread, which stores the reply in result and signals mHandler. If
 * the status is "1" and data is present, the user is saved to the local database unless that id
 * already exists. Either way the screen then returns RESULT_OK and finishes. Any other outcome
 * leaves the screen open.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AddUserActivity extends CpyActivity {
	@ViewInject(R.id.acy_adduser_et_name)
	private EditText et_name;
	@ViewInject(R.id.acy_adduser_et_pwd)
	private EditText et_pwd;
	/**
	 * Written by the worker thread and read by mHandler only after message 1 arrives.
	 */
	protected DeFriBean result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adduser);
		ViewUtils.inject(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 添加用户请求
			case 1:
				if(result != null){
					if (result.getStatus().equals("1")) {// service接口的数据返回值
						if (result.getData() != null) {
							DeFriBean bean = result.getData();
							User user = UserDButils.getInstance()
									.getWhichIdUser(bean.getId());
							// Users are matched by id; an existing one is not saved again, but the
							// screen still returns RESULT_OK.
							if (user == null) {
								// 封装数据
								User mUser = new User(bean.getAvatar(),
										bean.getNickname(),
										et_pwd.getText().toString(),
										bean.getId(), bean.getSex(),
										bean.getConstellation(),
										bean.getBig_avatar(), bean.getHobby(),
										bean.getStatus(), bean.getTel(),
										bean.getBirthday(), bean.getBackground());
								try {
									dbutils.save(mUser);//保存到本地
									MUtils.toast(context, "添加成功");
								} catch (DbException e) {
									e.printStackTrace();
									MUtils.toast(context, "添加用户失败");
									MUtils.dismissProgressDialog();
									// Returning here skips setResult and finishing, so the dialog
									// is dismissed before returning, because the dismiss at the
									// end is skipped.
									return;
								}
							}else {
								MUtils.toast(context, "已有此账户");
							}
							//设置回调函数数据交换
							Intent intent = new Intent(context,ChangeUserActivity.class);
							// RESULT_OK reaches the starting activity's onActivityResult, both for
							// a new user and for one already stored.
							setResult(RESULT_OK, intent);
							finishActivity();
						}
					}else {
						MUtils.toast(context, "添加用户失败");
					}
				}else {
					MUtils.toast(context, "请求数据异常");
				}
				MUtils.dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	@OnClick(R.id.acy_adduser_btn)
	public void btnOk(View v){
		// Both fields are read on the UI thread before the worker starts, so the request uses the
		// text as it was at tap time.
		String tel = et_name.getText().toString();
		String pwd = et_pwd.getText().toString();
		if(HttpUtil.isNetworkAvailable(context)){
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable(){
				@Override
				public void run() {
					//添加用户
					result = service.addUser(tel,pwd);
					mHandler.sendEmptyMessage(1);
				}
			});
		}else {
			// Without a network no request is made; a dialog offering network settings is shown
			// instead.
			MUtils.showDialogSetNet(this);
		}
	}
	@OnClick(R.id.acy_adduser_ty_txt)
	public void terminate(View v) {
		finishActivity();
	}

	@OnClick(R.id.adduser_clear_account_txt)
	public void clearAccount(View v) {
		et_name.setText("");
	}

	@OnClick(R.id.adduser_clear_pwd_txt)
	public void clearPwd(View v) {
		et_pwd.setText("");
	}
}

/*
 * Lets the user edit their nickname, capped at 8 characters, and send it to the server's
 * "/appUser/editNickname" path. saveUser hands the request to HttpUtil.execute as a Runnable,
 * which stores the server's result code in reParams and signals mHandler. On code "1" the handler
 * saves the name on userinfo, through UserDButils, and in the stored User record. userinfo,
 * service, context and dbutils come from CpyActivity.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evsara.aiyep.R;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class UpdateUserNameActivity extends CpyActivity {
	
	@ViewInject(R.id.nickname) private EditText tv_nick;
	/**
	 * Carries the result from the Runnable to mHandler under the key "nickNameCode".
	 */
	private Map<String, String> reParams = new HashMap<String, String>();
	/**
	 * Written before the request and read again by the handler when saving.
	 */
	private String nickname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_name);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_nick.setText(userinfo.getNickName());
		tv_nick.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(8) });
		// Places the cursor after the prefilled name.
		tv_nick.setSelection(tv_nick.getText().toString().trim().length());
	}
	
	@OnClick({R.id.update_nick})
	public void saveUser(View v){
		
		nickname = tv_nick.getText().toString().trim();
		    // An empty or unchanged name does nothing: no request, no toast.
		    if(!TextUtils.isEmpty(nickname) &&!nickname.equals(userinfo.getNickName())){
		    	if (HttpUtil.isNetworkAvailable(context)) {
					MUtils.showLoadDialog(context, R.string.load);
					HttpUtil.execute(new Runnable() {
		
						@Override
						public void run() {
							reParams.put("nickNameCode", service.updateUserModel(userinfo.getUid(), "nickName", nickname,
									userinfo.getUid(), "/appUser/editNickname"));
							mHandler.sendEmptyMessage(0);
							finishActivity();
						}
					});
				} else {
					MUtils.showDialogSetNet(this);
				}
		    }
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Only the code "1" counts as success; any other code shows the data-error toast,
				// and the loading dialog is dismissed either way.
				if (reParams.get("nickNameCode").equals("1")) {
					userinfo.saveNickName(nickname);
					// Two stores are updated: UserDButils's own name update, then the User
					// record's name through updateUserDbNick.
					UserDButils.getInstance().updateUserName(userinfo.getUid(),
							nickname);
					updateUserDbNick(userinfo.getUid(), userinfo.getNickName());
					MUtils.toast(context, "保存成功");
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				MUtils.dismissProgressDialog();
				break;
			}
		}
	};
	
	/**
	 * 更新数据库中的用户信息
	 */
	protected void updateUserDbNick(String uid, String value) {
		// A DbException from saveOrUpdate is printed and ignored, so the success toast is still
		// shown.
		User user = UserDButils.getInstance().getWhichIdUser(uid);
		user.setName(value);
		try {
			dbutils.saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.ll_back)
	public void finish(View v){
		finishActivity();
	}
}

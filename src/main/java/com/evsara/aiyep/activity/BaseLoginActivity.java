/*
 * Login-screen base that opts in to login messages and, once isEnableCall is set, answers the next
 * one by going home and closing.
 */
package com.evsara.aiyep.activity;

import com.evsara.aiyep.talk.UIHelper;

public class BaseLoginActivity extends BaseTalkActivity {
	protected boolean isEnableCall = false;

	@Override
	protected boolean getEnableCallLogin() {
		return true;
	}

	@Override
	public void receiveLoginMessage(String message) {
		if (isEnableCall) {
			isEnableCall = false;
			UIHelper.goHome(BaseLoginActivity.this);
			finish();// 跳转首页后结束当前页面
		}
	}
}

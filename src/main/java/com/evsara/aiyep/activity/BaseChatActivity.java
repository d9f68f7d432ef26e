package com.evsara.aiyep.activity;

public class BaseChatActivity extends BaseTalkActivity {
	@Override
	protected boolean getEnableCallChat() {
		return true;
	}

	/**
	 * Login messages are ignored on chat screens.
	 */
	public void receiveLoginMessage(String message) {
	}
}

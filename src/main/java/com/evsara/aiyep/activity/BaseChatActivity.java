package com.evsara.aiyep.activity;

import android.os.Bundle;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.talk.MessageListener;
import com.evsara.aiyep.talk.MessageManager;

/**
 * Base of the chat screen. It hears the "aiyep.socket.chat" ordered broadcast at the priority
 * getPageType() gives and hands each message to onNewMessage, which may stop the broadcast (so
 * IMService posts no notification). currentUser is the signed-in user, isForeground tells whether
 * the screen is shown, and messageListener reloads the screen when MessageManager says the
 * stored messages changed.
 */
public class BaseChatActivity extends BaseTalkActivity {

	/** The signed-in user, read when the screen is created. */
	protected User currentUser;
	/** Calls reloadData on the UI thread; made by registerMessageListener. */
	protected MessageListener messageListener;
	/** True between onResume and onPause. */
	protected boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		currentUser = MainApplication.getInstance().getLoginUser();
		super.onCreate(savedInstanceState);
		registerMessageListener();
	}

	@Override
	protected boolean getEnableCallChat() {
		return true;
	}

	/** The chat broadcast is heard at the screen's page type as priority. */
	@Override
	protected int getWebSocketLevel() {
		return getPageType();
	}

	/** Priority of this screen for the socket broadcasts; higher hears them first. */
	protected int getPageType() {
		return 0;
	}

	/**
	 * Login messages are ignored on chat screens.
	 */
	public void receiveLoginMessage(String message) {
	}

	@Override
	protected void receiveChatMessage(MessageItem msg, NewsMainEntity latestRecentItem,
			SocketBroadcastReceiver socketBroadcastReceiver) {
		onNewMessage(msg, latestRecentItem, new BroadcastResult(socketBroadcastReceiver));
	}

	/** Waiting messages were stored after a login: MessageManager tells its listener. */
	@Override
	protected void receiveAllMessage() {
		MessageManager.getInstance().notifyMessagesChanged();
	}

	/** A chat message arrived; result stops the ordered broadcast when asked. */
	protected void onNewMessage(MessageItem msg, NewsMainEntity newsEntity, BroadcastResult result) {
	}

	/** Reads the shown messages again from storage. */
	protected void reloadData() {
	}

	/** Makes messageListener; subclasses hand it to MessageManager. */
	protected void registerMessageListener() {
		messageListener = new MessageListener() {
			@Override
			public void onMessagesChanged() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							reloadData();
						}
					}
				});
			}
		};
	}

	/** Leaves the screen. */
	protected void goBack() {
		finishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}
}

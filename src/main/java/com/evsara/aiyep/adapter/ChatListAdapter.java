package com.evsara.aiyep.adapter;

import android.content.Context;

import com.evsara.aiyep.model.MessageItem;

import java.util.List;

/**
 * The chat screen's message list: MessageAdapter's rows (own messages on the right, the friend's
 * on the left; text with faces, pictures, voice clips).
 */
public class ChatListAdapter extends MessageAdapter {

	public ChatListAdapter(Context context, List<MessageItem> msgList) {
		super(context, msgList);
	}

	/** Appends the message and scrolls to it. */
	public void addMessage(MessageItem msg) {
		upDateMsg(msg);
	}
}

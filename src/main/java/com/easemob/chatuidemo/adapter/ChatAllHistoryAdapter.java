package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The chat conversations, one row each: the friend's avatar and nickname (found by chat id in
 * the friend list, else the chat user name), the last message, its time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {

	private final LayoutInflater inflater;
	private final List<MyFriendBeann> friends;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects, List<MyFriendBeann> friends) {
		super(context, textViewResourceId, objects);
		this.inflater = LayoutInflater.from(context);
		this.friends = friends;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EMConversation conversation = getItem(position);
		String userName = conversation.getUserName();
		MyFriendBeann friend = findFriend(userName);
		if (friend != null && friend.getNick() != null) {
			holder.name.setText(friend.getNick());
		} else {
			holder.name.setText(userName);
		}
		if (friend != null && friend.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(friend.getAvatar(), holder.avatar,
					ImageLoderUtil.getHeadRoundedImageOptions());
		} else {
			holder.avatar.setImageResource(R.drawable.default_avatar);
		}

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unreadLabel.setText(String.valueOf(unread));
			holder.unreadLabel.setVisibility(View.VISIBLE);
		} else {
			holder.unreadLabel.setVisibility(View.GONE);
		}

		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			holder.message.setText(last.getBody() instanceof TextMessageBody
					? ((TextMessageBody) last.getBody()).getMessage() : "");
			holder.time.setText(AsessTool.ConvertLongtoHHmmssString(last.getMsgTime()));
		} else {
			holder.message.setText("");
			holder.time.setText("");
		}
		return convertView;
	}

	private MyFriendBeann findFriend(String hxId) {
		if (friends != null && hxId != null) {
			for (MyFriendBeann friend : friends) {
				if (hxId.equals(friend.getHxId())) {
					return friend;
				}
			}
		}
		return null;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unreadLabel;
	}
}

/*
 * Sends a command message to the user fid through the EaseMob chat manager, tagged with the type
 * attribute "addFriend_yes" and carrying the given avatar and nickname. The callback only logs
 * whether sending failed or succeeded, and nothing is returned to the caller.
 */
package com.easemob.chatuidemo.utils;

import com.evsara.aiyep.utils.L;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

public class TouchuanSendUits {
	public static final String mineAvatar = "mineAvatar";
	public static final String mineNickName = "mineNickName";
	
	private TouchuanSendUits mee = this;
	public void sendTXMessageToHx(String fid,String _avatar,String _nickName){
		
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "action1";
		CmdMessageBody cmdBody = new CmdMessageBody(action);
		final String toUsername = fid;// 发送给某个人
		cmdMsg.setReceipt(toUsername);
		cmdMsg.setAttribute("type", "addFriend_yes");
		// A null avatar or nickname is left out, so the message then carries no mineAvatar or
		// mineNickName key at all.
		if(_avatar != null){
			cmdMsg.setAttribute(mineAvatar, _avatar);	
		}
		
		if(_nickName != null){
			cmdMsg.setAttribute(mineNickName, _nickName);
		}
		
		cmdMsg.addBody(cmdBody);
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {

			@Override
			public void onError(int arg0, String arg1) {
				L.e("wh,log", "发送通知透传消息失败，msg:"+arg1);
			}

			@Override
			public void onProgress(int arg0, String arg1) {
				
			}

			@Override
			public void onSuccess() {
				L.e("wh,log", "发送通知透传消息成功");
			}
		});
		
		
		
	}

}

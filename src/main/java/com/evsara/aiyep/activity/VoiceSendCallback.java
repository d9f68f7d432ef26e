package com.evsara.aiyep.activity;

import android.os.Message;
import android.text.TextUtils;

import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.talk.ChatHandler;
import com.evsara.aiyep.utils.ImageUtils;

/**
 * Off the UI thread: uploads the clip of an own voice message (Service.postChatVoice, the file in
 * Base64) and sends the message with the clip's address (ChatHandler.fileUploadSuccess sends the
 * path); the stored and shown message keeps the local file. The screen then redraws the list,
 * or, when the upload failed, stores the message as failed (ChatHandler.fileUploadFaile).
 */
class VoiceSendCallback implements Runnable {
    private final ChatActivity activity;
    private final MessageItem item;

    VoiceSendCallback(ChatActivity activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        String localPath = item.getPath();
        String audio = ImageUtils.imgToBase64(localPath);
        FriendBean reply = audio == null ? null : activity.service.postChatVoice(audio);
        if (reply != null && !TextUtils.isEmpty(reply.getAudio())) {
            item.setPath(reply.getAudio());
            ChatHandler.getInstance().fileUploadSuccess(item);
            MsgDButils.getInstance().updateMsgPath(item, localPath);
            activity.postMessage(Message.obtain(null, MessageHandler.MSG_SEND_DONE, item));
        } else {
            activity.postMessage(Message.obtain(null, MessageHandler.MSG_UPLOAD_FAILED, item));
        }
    }
}

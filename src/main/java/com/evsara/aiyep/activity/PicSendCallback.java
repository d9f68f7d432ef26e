package com.evsara.aiyep.activity;

import android.os.Message;
import android.text.TextUtils;

import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.talk.ChatHandler;
import com.evsara.aiyep.utils.ImageUtils;

/**
 * Off the UI thread: uploads the picture of an own picture message (Service.postChatPic, the
 * file in Base64), puts the address the server gives into the message and sends it
 * (ChatHandler.fileUploadSuccess). The screen then redraws the list, or, when the upload failed,
 * stores the message as failed (ChatHandler.fileUploadFaile).
 */
class PicSendCallback implements Runnable {
    private final ChatActivity activity;
    private final MessageItem item;

    PicSendCallback(ChatActivity activity, MessageItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        String image = ImageUtils.imgToBase64(item.getPath());
        FriendBean reply = image == null ? null : activity.service.postChatPic(image);
        if (reply != null && !TextUtils.isEmpty(reply.getPhoto())) {
            String thumb = TextUtils.isEmpty(reply.getPhoto_thumb()) ? reply.getPhoto() : reply.getPhoto_thumb();
            FriendBean url = item.getUrl() != null ? item.getUrl() : new FriendBean();
            url.setPhoto(reply.getPhoto());
            url.setPhoto_thumb(thumb);
            item.setUrl(url);
            item.setPhoto(reply.getPhoto());
            item.setPhoto_thumb(thumb);
            ChatHandler.getInstance().fileUploadSuccess(item);
            activity.postMessage(Message.obtain(null, MessageHandler.MSG_SEND_DONE, item));
        } else {
            activity.postMessage(Message.obtain(null, MessageHandler.MSG_UPLOAD_FAILED, item));
        }
    }
}

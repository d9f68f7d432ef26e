package com.evsara.aiyep.activity;

import android.os.Handler;
import android.os.Message;

import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.talk.ChatHandler;
import com.evsara.aiyep.util.ToastUtils;
import com.evsara.aiyep.util.VoiceManager;

/**
 * The chat screen's UI-thread handler: the recording clock, and the results that upload and
 * reconnect threads post through ChatActivity.postMessage.
 */
class MessageHandler extends Handler {
    /** One more second of recording. */
    static final int MSG_RECORD_TICK = 1;
    /** A picture or voice message was uploaded and sent (obj: the MessageItem). */
    static final int MSG_SEND_DONE = 2;
    /** A picture or voice upload failed (obj: the MessageItem). */
    static final int MSG_UPLOAD_FAILED = 3;
    /** The chat login after "reconnect" ended (arg1: 1 logged in, 0 not). */
    static final int MSG_RECONNECT_DONE = 4;

    private final ChatActivity activity;

    /** Made on the main thread, so it handles on the main thread. */
    MessageHandler(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_RECORD_TICK:
                if (activity.recordState != 1) {
                    break;
                }
                if (!VoiceManager.getInstance().isRecording()) {
                    // the recording was stopped from elsewhere (the screen paused)
                    VoiceTouchListener.finishRecording(activity, VoiceTouchListener.TARGET_DROP);
                    break;
                }
                activity.elapsedSeconds++;
                activity.voiceTitle.setText(activity.elapsedSeconds + "''");
                if (activity.elapsedSeconds >= activity.maxRecordSeconds) {
                    VoiceTouchListener.finishRecording(activity, VoiceTouchListener.TARGET_SEND);
                } else {
                    sendEmptyMessageDelayed(MSG_RECORD_TICK, 1000);
                }
                break;
            case MSG_SEND_DONE:
                activity.getAdapter().notifyDataSetChanged();
                break;
            case MSG_UPLOAD_FAILED:
                // stores the message as failed and tells the user
                ChatHandler.getInstance().fileUploadFaile((MessageItem) msg.obj);
                activity.getAdapter().notifyDataSetChanged();
                break;
            case MSG_RECONNECT_DONE:
                activity.reconnecting = false;
                ToastUtils.show(msg.arg1 == 1 ? "已重新连接聊天服务器" : "重连失败，请稍后再试");
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

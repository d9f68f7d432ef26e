/*
 * Runs a press-and-hold recorder through fields it shares with the activity: recordState 1 marks a
 * recording in progress, and both MessageHandler's once-a-second tick and this listener's release
 * or cancel end it through finishRecording. startRecording arms the first tick; finishRecording
 * clears the state and pending ticks before stopping. The finger's raw screen position, tested
 * against the play and delete buttons, decides whether a release sends, keeps or drops the clip.
 */
package com.evsara.aiyep.activity;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evsara.aiyep.util.ToastUtils;
import com.evsara.aiyep.util.VoiceManager;
import com.evsara.aiyep.utils.FileNameUtil;

import java.io.File;
import java.io.IOException;

/**
 * Holding the voice button records a clip (VoiceManager, at most maxRecordSeconds; the title
 * counts the seconds). Letting go on the button sends it; letting go on voice_play keeps it to be
 * listened to, then sent or dropped with the bottom row; letting go on voice_del drops it. Clips
 * shorter than a second are dropped.
 */
class VoiceTouchListener implements View.OnTouchListener {
    /**
     * Where a release leaves the clip; targetOf checks the play button first, then delete, and
     * falls back to send.
     */
    static final int TARGET_SEND = 0;
    static final int TARGET_LISTEN = 1;
    static final int TARGET_DROP = 2;

    private final ChatActivity activity;

    VoiceTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves matter only while recording: the highlights and title then show what
                // letting go here would do.
                if (activity.recordState == 1) {
                    int target = targetOf(event);
                    activity.voicePlayButton.setPressed(target == TARGET_LISTEN);
                    activity.voiceDeleteButton.setPressed(target == TARGET_DROP);
                    activity.voiceTitle.setText(target == TARGET_LISTEN ? "松开试听"
                            : target == TARGET_DROP ? "松开取消" : activity.elapsedSeconds + "''");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activity.recordState == 1) {
                    finishRecording(activity, targetOf(event));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by the system drops the clip rather than sending it.
                if (activity.recordState == 1) {
                    finishRecording(activity, TARGET_DROP);
                }
                break;
            default:
                break;
        }
        // Consuming every event, the first ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener.
        return true;
    }

    private void startRecording() {
        if (activity.recordState == 1 || activity.voiceBottomLayout.getVisibility() == View.VISIBLE) {
            // a kept clip waits to be sent or dropped
            return;
        }
        String path = FileNameUtil.getInstance().getVoiceNameByTime("amr");
        // When the recorder cannot start, no state is set, so recordState stays 0 and the
        // gesture's later moves and release are ignored.
        try {
            VoiceManager.getInstance().startRecording(path);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show("无法录音");
            return;
        }
        activity.voiceFilePath = path;
        activity.startTime = SystemClock.elapsedRealtime();
        activity.elapsedSeconds = 0;
        activity.recordState = 1;
        activity.voiceTitle.setText("0''");
        activity.voiceStartButton.setPressed(true);
        activity.voicePlayButton.setVisibility(View.VISIBLE);
        activity.voiceDeleteButton.setVisibility(View.VISIBLE);
        // The first tick comes one second in; MessageHandler then queues each next one until the
        // limit or a release.
        activity.uiHandler.sendEmptyMessageDelayed(MessageHandler.MSG_RECORD_TICK, 1000);
    }

    private int targetOf(MotionEvent event) {
        if (isOver(activity.voicePlayButton, event)) {
            return TARGET_LISTEN;
        }
        if (isOver(activity.voiceDeleteButton, event)) {
            return TARGET_DROP;
        }
        return TARGET_SEND;
    }

    private static boolean isOver(View view, MotionEvent event) {
        // A hidden button never counts as a target, so after a kept clip hides delete, only play
        // can match.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Both the location and getRawX/getRawY are screen coordinates; a 120x60 button at (100,
        // 800) covers x 100 to 220 and y 800 to 860, so a touch at (150, 830) is over it.
        Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        return rect.contains((int) event.getRawX(), (int) event.getRawY());
    }

    /**
     * Ends the recording and sends, keeps or drops the clip.
     */
    static void finishRecording(ChatActivity activity, int target) {
        // recordState goes to 0 before anything else, so a tick already being handled or still
        // queued sees no recording and stops.
        activity.recordState = 0;
        activity.uiHandler.removeMessages(MessageHandler.MSG_RECORD_TICK);
        int seconds = VoiceManager.getInstance().stopRecording();
        activity.endTime = SystemClock.elapsedRealtime();
        activity.voiceStartButton.setPressed(false);
        activity.voicePlayButton.setPressed(false);
        activity.voiceDeleteButton.setPressed(false);
        // A clip under one second by either measure is dropped with a notice; a release at 800 ms
        // becomes a drop even over the send button, while an explicit drop skips the notice.
        if (target != TARGET_DROP && (seconds <= 0 || activity.endTime - activity.startTime < 1000)) {
            ToastUtils.show("说话时间太短");
            target = TARGET_DROP;
        }
        if (target == TARGET_DROP) {
            // The recorded file is removed on every drop; the result of delete is not checked.
            new File(activity.voiceFilePath).delete();
            activity.voiceTitle.setText("按下说话");
            activity.voicePlayButton.setVisibility(View.GONE);
            activity.voiceDeleteButton.setVisibility(View.GONE);
            activity.voiceBottomLayout.setVisibility(View.INVISIBLE);
            return;
        }
        // voicePath and voiceDuration hold the clip for sendVoice, now or later from the bottom
        // row.
        activity.voicePath = activity.voiceFilePath;
        activity.voiceDuration = seconds;
        // While the bottom row is visible, startRecording refuses to record, so the kept clip must
        // be sent or dropped first.
        if (target == TARGET_LISTEN) {
            activity.voiceTitle.setText("点击试听 " + seconds + "''");
            activity.voicePlayButton.setVisibility(View.VISIBLE);
            activity.voiceDeleteButton.setVisibility(View.GONE);
            activity.voiceBottomLayout.setVisibility(View.VISIBLE);
        } else {
            // sendVoice sends voicePath and sets the panel back
            activity.sendVoice(activity.voiceStartButton);
        }
    }
}

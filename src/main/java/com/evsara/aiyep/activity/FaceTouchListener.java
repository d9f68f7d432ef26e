package com.evsara.aiyep.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching a face page gives the message input the focus, where the faces go. The grid itself
 * does not scroll: a drag over it is not the grid's (sideways it turns the page), taps still pick
 * faces.
 */
class FaceTouchListener implements View.OnTouchListener {
    private final ChatActivity activity;

    FaceTouchListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !activity.msgEdit.hasFocus()) {
            activity.msgEdit.requestFocus();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }
}

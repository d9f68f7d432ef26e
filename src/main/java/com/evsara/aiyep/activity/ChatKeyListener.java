package com.evsara.aiyep.activity;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

/**
 * The delete key in the message input removes a face ("[f012]", shown as a picture) as a whole;
 * other keys are the input's own.
 */
class ChatKeyListener implements View.OnKeyListener {
    private final ChatActivity activity;

    ChatKeyListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            return deleteFace(activity);
        }
        return false;
    }

    /**
     * Removes the face key that ends right before the cursor; false when there is none.
     */
    static boolean deleteFace(ChatActivity activity) {
        Editable text = activity.msgEdit.getText();
        int end = activity.msgEdit.getSelectionStart();
        if (end <= 0 || activity.pendingKeys == null) {
            return false;
        }
        String before = text.subSequence(0, end).toString();
        if (before.endsWith("]")) {
            int open = before.lastIndexOf('[');
            if (open >= 0 && activity.pendingKeys.contains(before.substring(open))) {
                text.delete(open, end);
                return true;
            }
        }
        return false;
    }
}

/*
 * Handles taps on the face grid by reading the tapped cell's key from the grid's own adapter and
 * editing the message input at its cursor. A key with no drawable in the application's face map is
 * ignored, so a cell that is neither the delete cell nor a known face does nothing.
 */
package com.evsara.aiyep.activity;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

import com.evsara.aiyep.adapter.FaceGridAdapter;
import com.evsara.aiyep.application.MainApplication;

/**
 * A tap on a face puts its key ("[f012]") at the cursor of the message input, shown as the face;
 * the delete cell removes the face or character before the cursor.
 */
class FaceItemClickListener implements AdapterView.OnItemClickListener {
    private final ChatActivity activity;

    FaceItemClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = (String) parent.getAdapter().getItem(position);
        Editable text = activity.msgEdit.getText();
        // getSelectionStart returns -1 when the input has no selection, so clamping to 0 puts the
        // face at the start rather than failing on a negative index.
        int cursor = Math.max(0, activity.msgEdit.getSelectionStart());
        if (FaceGridAdapter.DELETE_KEY.equals(key)) {
            // deleteFace is tried first; a single character goes only when it returns false and
            // the cursor is past 0, so a tap at position 0 changes nothing.
            if (!ChatKeyListener.deleteFace(activity) && cursor > 0) {
                text.delete(cursor - 1, cursor);
            }
            return;
        }
        Integer faceId = MainApplication.getInstance().getFaceMap().get(key);
        if (faceId == null) {
            return;
        }
        Drawable face = activity.getResources().getDrawable(faceId);
        // The face is drawn as a square 1.3 times the text size, so a 20px text gives a 26px face.
        int size = (int) (activity.msgEdit.getTextSize() * 1.3f);
        face.setBounds(0, 0, size, size);
        SpannableString span = new SpannableString(key);
        // The span covers the whole key, so the text still holds "[f012]" while it shows as the
        // picture; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        span.setSpan(new ImageSpan(face, ImageSpan.ALIGN_BOTTOM), 0, key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(cursor, span);
    }
}

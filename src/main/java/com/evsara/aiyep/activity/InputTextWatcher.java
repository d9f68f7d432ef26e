package com.evsara.aiyep.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The send button shows while the input holds text (sendMode 2) and hides when it is empty
 * (sendMode 1).
 */
class InputTextWatcher implements TextWatcher {
    private final ChatActivity activity;

    InputTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasText = s.toString().trim().length() > 0;
        activity.sendMode = hasText ? 2 : 1;
        activity.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}

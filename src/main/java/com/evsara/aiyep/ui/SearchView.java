/*
 * Builds a horizontal bar in code: an EditText that takes the spare width and a clear ImageView
 * beside it. One TextWatcher keeps the button's visibility in step with the text and passes each
 * new text to the listener. The clear button goes through clearText, so emptying the field reports
 * "" by way of onSearching before onClearPressed is called.
 */
package com.evsara.aiyep.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A search box: a text field with a clear button shown while it holds text. Every change of the
 * text is passed to OnSearchingListener.onSearching; the clear button empties the field and
 * then calls onClearPressed.
 */
public class SearchView extends LinearLayout {

    public interface OnSearchingListener {
        void onSearching(String searchStr);

        void onClearPressed();
    }

    private final EditText editText;
    private final ImageView clearButton;
    private OnSearchingListener onSearchingListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Made in code in the constructor; the fields are final, so these children exist for the
        // view's whole life.
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索");
        // Sets the keyboard's action key to the search key.
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the field all the width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        // Hidden at first because the field starts empty; afterTextChanged shows it.
        clearButton.setVisibility(GONE);
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "a" shows the button; deleting back to "" hides it again.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (onSearchingListener != null) {
                    // Runs for every change, from typing or from setText, with the whole current
                    // text.
                    onSearchingListener.onSearching(s.toString());
                }
            }
        });
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text change fires onSearching("") first; then onClearPressed follows.
                clearText();
                if (onSearchingListener != null) {
                    onSearchingListener.onClearPressed();
                }
            }
        });
    }

    public void setOnSearchingListener(OnSearchingListener listener) {
        // Passing null stops both callbacks; the watcher checks for null each time.
        this.onSearchingListener = listener;
    }

    /** Empties the field (which is reported to onSearching as ""); an empty field is left alone. */
    public void clearText() {
        // Skipping an empty field avoids an extra onSearching("") call.
        if (editText.length() > 0) {
            editText.setText("");
        }
    }
}

/*
 * The clear icon is the view's right compound drawable, shown or hidden by updateRemoveImg. That
 * method runs on creation, after every text change and on every focus change. A touch that ends on
 * the icon's area empties the text, which in turn hides the icon again.
 */
package com.evsara.aiyep.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it is focused and holds text.
 * Tapping the button empties the field.
 */
public class EditTextWithRemoveImg extends EditText {

    private final Drawable removeImg;

    public EditTextWithRemoveImg(Context context) {
        this(context, null);
    }

    public EditTextWithRemoveImg(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithRemoveImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable: one set in the layout becomes the clear icon, otherwise
        // the system clear icon is used.
        Drawable right = getCompoundDrawables()[2];
        if (right == null) {
            right = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // This is 24 dp in pixels, rounded: at density 3, 24*3+0.5 = 72.5 gives 72 px.
        int size = (int) (24 * getResources().getDisplayMetrics().density + 0.5f);
        // setCompoundDrawables uses the drawable's own bounds, so the size must be set here or the
        // icon would not appear.
        right.setBounds(0, 0, size, size);
        removeImg = right;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateRemoveImg();
            }
        });
        // The field starts unfocused, so this first call takes away an icon set in the layout
        // until the user focuses and types.
        updateRemoveImg();
    }

    private void updateRemoveImg() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = isFocused() && length() > 0;
        // Only the right slot changes; the left, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], show ? removeImg : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateRemoveImg();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The check only runs on finger-up while the icon is shown. The hit area is the icon's
        // width just left of the right padding, at any height.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            int left = right - removeImg.getBounds().width();
            // With width 300, paddingRight 10 and a 72 px icon, an x from 218 to 290 clears the
            // text.
            if (event.getX() >= left && event.getX() <= right) {
                // Clearing fires afterTextChanged, which hides the icon. The event is consumed, so
                // the cursor does not move.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}

package com.evsara.aiyep.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A strip telling that an upload failed; the screen shows it on a failure and retries when it is
 * tapped. Hidden until showView.
 */
public class ErrorMsgView extends TextView {

    public ErrorMsgView(Context context) {
        this(context, null);
    }

    public ErrorMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("上传失败，点击重试");
        }
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
        setPadding(pad, pad, pad, pad);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xCCE04040);
        setClickable(true);
        setVisibility(GONE);
    }

    public void showView() {
        setVisibility(VISIBLE);
    }

    public void closeView() {
        setVisibility(GONE);
    }
}

package com.evsara.aiyep.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The conversation list of the messages tab: a plain ListView.
 */
public class SliderListView extends ListView {

    public SliderListView(Context context) {
        super(context);
    }

    public SliderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

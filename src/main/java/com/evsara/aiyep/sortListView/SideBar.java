package com.evsara.aiyep.sortListView;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The A–Z index bar of the car and friend lists: the same bar as com.evsara.aiyep.ui.SideBar.
 */
public class SideBar extends com.evsara.aiyep.ui.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

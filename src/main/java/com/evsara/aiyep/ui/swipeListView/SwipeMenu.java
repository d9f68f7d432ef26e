package com.evsara.aiyep.ui.swipeListView;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed by swiping one row of a SwipeMenuListView, filled by a SwipeMenuCreator.
 */
public class SwipeMenu {

    private final Context context;
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    Context getContext() {
        return context;
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }
}

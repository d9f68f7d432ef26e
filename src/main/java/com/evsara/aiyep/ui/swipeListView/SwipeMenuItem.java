/*
 * Holds the look of one swipe-menu button; SwipeMenuListView reads it through the package-private
 * getters when it builds the button views, while the setters turn resource ids into drawables at
 * once through the item's context.
 */
package com.evsara.aiyep.ui.swipeListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: a background, a width in pixels, and an icon and/or a title.
 */
public class SwipeMenuItem {

    private final Context context;
    private Drawable background;
    private Drawable icon;
    private String title;
    /**
     * Used when a title is set but these are not: opaque white text at 14 sp.
     */
    private int titleColor = 0xFFFFFFFF;
    private int titleSize = 14;
    /**
     * Stays 0 unless set; a zero-width button neither shows nor adds to the row's menu width, and
     * a menu whose widths sum to 0 cannot be swiped open.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** A drawable or color resource. */
    public void setBackground(int resId) {
        this.background = context.getResources().getDrawable(resId);
    }

    public void setIcon(int resId) {
        this.icon = context.getResources().getDrawable(resId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int color) {
        this.titleColor = color;
    }

    /** In sp. */
    public void setTitleSize(int size) {
        this.titleSize = size;
    }

    /** In pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    String getTitle() {
        return title;
    }

    int getTitleColor() {
        return titleColor;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getWidth() {
        return width;
    }
}

/*
 * Reads the display's height in pixels once, when constructed, from the activity's window manager.
 */
package com.evsara.aiyep.ui.wheel;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display.
 */
public class ScreenInfo {

    private final int height;

    public ScreenInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
    }

    /** In pixels. */
    public int getHeight() {
        return height;
    }
}

package com.evsara.aiyep.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar image: an ImageView clipped to a circle.
 */
public class CircularImage extends CircleImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

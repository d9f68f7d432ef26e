/*
 * The view first lets ImageView draw normally, but into an offscreen bitmap the size of the view.
 * That bitmap is then painted onto the real canvas through a BitmapShader, but only inside a
 * circle. The buffer, its canvas and the shader are kept between frames and rebuilt only when the
 * view's size changes.
 */
package com.evsara.aiyep.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to the largest circle centered in the view.
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;
    private Canvas bufferCanvas;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default is CENTER_CROP unless the layout sets android:scaleType, so the image fills
        // the circle without empty bands.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With no image, or before layout, the view draws as a plain ImageView.
        if (getDrawable() == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // The shader reads the buffer bitmap itself, so whatever is drawn into the buffer
            // later shows through the circle.
            paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        // Clearing is needed because the previous frame's pixels would otherwise stay where the
        // new image is transparent.
        buffer.eraseColor(Color.TRANSPARENT);
        // The image as the ImageView would draw it (scale type, padding), then cut round.
        super.onDraw(bufferCanvas);
        // The radius is half the shorter side: a 200×100 view gives a circle of radius 50 centred
        // at (100, 50).
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
    }
}

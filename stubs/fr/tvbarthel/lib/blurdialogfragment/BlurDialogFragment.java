/* Stand-in for tvbarthel's BlurDialogFragment (not served): a framework DialogFragment that lays a blurred snapshot of the activity behind its dialog. */
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * While the dialog shows, the activity's window is drawn into a bitmap scaled down by
 * getDownScaleFactor, box-blurred with getBlurRadius, darkened when isDimmingEnable, and shown
 * over the activity (below the action bar unless isActionBarBlurred). It goes away with the
 * dialog.
 */
public class BlurDialogFragment extends DialogFragment {

    private static final String TAG = "BlurDialogFragment";

    private ImageView blurredView;

    @Override
    public void onStart() {
        super.onStart();
        if (blurredView == null) {
            // The snapshot is drawn and blurred right here on the main thread, whereas the library
            // does this work in a background task.
            addBlurredView();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        removeBlurredView();
    }

    @Override
    public void onDestroyView() {
        removeBlurredView();
        super.onDestroyView();
    }

    protected boolean isDebugEnable() {
        return false;
    }

    protected boolean isDimmingEnable() {
        return false;
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected float getDownScaleFactor() {
        return 4.0f;
    }

    protected int getBlurRadius() {
        return 8;
    }

    private void addBlurredView() {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        if (!(decor instanceof ViewGroup) || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        if (decor.isLayoutRequested()) {
            // the screen as it shows next: a change not laid out yet (e.g. a list's new rows) is laid out first
            decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
            decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), decor.getBottom());
        }
        int top = 0;
        if (!isActionBarBlurred() && activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            top = activity.getActionBar().getHeight();
        }
        float scale = Math.max(1.0f, getDownScaleFactor());
        int width = Math.max(1, (int) (decor.getWidth() / scale));
        int height = Math.max(1, (int) ((decor.getHeight() - top) / scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / scale, 1 / scale);
        canvas.translate(0, -top);
        decor.draw(canvas);
        boxBlur(bitmap, Math.max(0, getBlurRadius()));
        if (isDimmingEnable()) {
            new Canvas(bitmap).drawColor(Color.argb(100, 0, 0, 0));
        }

        blurredView = new ImageView(activity);
        blurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        blurredView.setImageBitmap(bitmap);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, decor.getHeight() - top);
        lp.topMargin = top;
        ((ViewGroup) decor).addView(blurredView, lp);
        if (isDebugEnable()) {
            Log.d(TAG, "blurred " + width + "x" + height + " in " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private void removeBlurredView() {
        if (blurredView != null) {
            if (blurredView.getParent() instanceof ViewGroup) {
                ((ViewGroup) blurredView.getParent()).removeView(blurredView);
            }
            blurredView = null;
        }
    }

    /** One horizontal and one vertical box-blur pass of the given radius, in place. */
    private static void boxBlur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Two box-blur passes take the place of the library's blur, which uses a stack blur or
        // RenderScript, so the picture can differ from the library's.
        blurPass(pixels, out, w, h, radius, true);
        blurPass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}

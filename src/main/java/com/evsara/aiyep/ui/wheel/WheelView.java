/*
 * Draws the adapter's items as a column centred on currentItem and shifted vertically by
 * scrollingOffset, with a tinted band marking the middle slot. Touches go through a
 * GestureDetector: drags call doScroll directly, and a fling starts the Scroller, which
 * computeScroll feeds into doScroll on each frame. doScroll turns every pixel of movement into a
 * new currentItem and a leftover offset. When a fling ends, or the finger lifts without one,
 * justify animates the leftover offset to zero so that an item rests in the middle.
 */
package com.evsara.aiyep.ui.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: the adapter's items in a column with the current one in the middle band,
 * followed by the label. Dragging or flinging turns it, snapping to an item; a cyclic wheel wraps
 * around at its ends. Every change of the current item, by touch or by setCurrentItem, is
 * reported to the changing listeners.
 */
public class WheelView extends View {

    /**
     * Five item slots fill the measured height.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * Length of the snap animation in milliseconds.
     */
    private static final int JUSTIFY_DURATION = 300;

    /** Text size of the items and the label, in pixels. */
    public int TEXT_SIZE;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private String label;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    private final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final int padding;

    /** How far the items are moved down from their rest position, in pixels. */
    private int scrollingOffset;
    /**
     * The scroller position already passed to doScroll; each frame moves by the difference, so it
     * is zeroed whenever a new fling or snap starts from 0.
     */
    private int lastScrollY;
    /**
     * animating means computeScroll is playing a fling or a snap; justifying means that animation
     * is the snap.
     */
    private boolean animating;
    private boolean justifying;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 18 sp in pixels, rounded: with a scaled density of 3 it is 54, which makes items 108 px
        // high and the wheel 540 px tall.
        TEXT_SIZE = (int) (18 * getResources().getDisplayMetrics().scaledDensity + 0.5f);
        padding = (int) (8 * density + 0.5f);
        itemPaint.setColor(0xFF999999);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(0xFF222222);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(0x22000000);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch halts any fling or snap, so the finger takes over from where the
                // items stand.
                scroller.forceFinished(true);
                animating = false;
                justifying = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the old position minus the new one, so it is negated to move the
                // items with the finger.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                // Uses half the velocity; the scroller starts at 0, and its huge bounds leave the
                // stopping to doScroll's end limits and the fling's own decay.
                scroller.fling(0, 0, 0, (int) (velocityY / 2), 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                animating = true;
                justifying = false;
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = getItemsCount();
        // A shorter adapter moves the selection to its last item without telling the listeners;
        // the offset is reset either way.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Does nothing without items. An index out of range wraps on a cyclic wheel and is ignored
     * otherwise.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // With 12 items, -1 wraps to 11 and 13 wraps to 1.
            index = ((index % count) + count) % count;
        }
        // A partial offset is dropped even when the index is unchanged.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy, so a listener may add listeners while it is being told.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int getItemHeight() {
        // Twice the text size, and at least 1 so that doScroll never divides by zero.
        return Math.max(1, TEXT_SIZE * 2);
    }

    /** The item text at the index, wrapped on a cyclic wheel, or null. */
    private String getTextItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return null;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return null;
        }
        return adapter.getItem(index);
    }

    /** Moves the items by delta pixels (down when positive), changing the current item as they pass the middle. */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        // The offset splits into whole items passed and a remainder: itemHeight 100, currentItem
        // 5, offset 0 and delta 160 give 160, passed round(1.6) = 2, pos 3, and a remainder of
        // -40, so item 3 sits 40 px above the middle.
        int offset = scrollingOffset + delta;
        int passed = Math.round((float) offset / itemHeight);
        int pos = currentItem - passed;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            passed = currentItem;
            pos = 0;
        } else if (pos >= count) {
            passed = currentItem - count + 1;
            pos = count - 1;
        }
        // Example at the top: currentItem 1, offset 300 and itemHeight 100 give passed 1, pos 0
        // and a remainder of 200, which the limit cuts to 50.
        offset -= passed * itemHeight;
        if (!cyclic) {
            // At either end the wheel gives at most half an item and then stops.
            if (pos == 0 && offset > itemHeight / 2) {
                offset = itemHeight / 2;
                stopFling();
            } else if (pos == count - 1 && offset < -itemHeight / 2) {
                offset = -itemHeight / 2;
                stopFling();
            }
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            int old = currentItem;
            currentItem = pos;
            notifyChangingListeners(old, pos);
        }
        invalidate();
    }

    private void stopFling() {
        // Only a fling is cut short at an end; a running snap is left to finish.
        if (animating && !justifying) {
            scroller.forceFinished(true);
        }
    }

    /** Snaps the nearest item into the middle. */
    private void justify() {
        // With nothing to snap, the animation simply ends.
        if (scrollingOffset == 0) {
            animating = false;
            justifying = false;
            return;
        }
        lastScrollY = 0;
        // Scrolls by minus the leftover offset, so -40 gives +40 and moves the items back to rest.
        scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
        animating = true;
        justifying = true;
        postInvalidateOnAnimation();
    }

    /**
     * The view system calls this while drawing; each step passes the scroller's movement since the
     * last frame to doScroll, and posting another frame keeps it coming until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (!animating) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
        }
        if (scroller.isFinished()) {
            if (justifying) {
                animating = false;
                justifying = false;
                // Any offset still left once the snap ends is cleared in one step.
                if (scrollingOffset != 0) {
                    doScroll(-scrollingOffset);
                }
            } else {
                // A finished fling is followed by a snap.
                justify();
            }
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Runs after the detector, so a fling recognised on this release has already set animating
        // and the snap is skipped.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !animating) {
            // Released without a fling.
            justify();
        }
        return true;
    }

    private float labelWidth() {
        if (label == null || label.length() == 0) {
            return 0;
        }
        valuePaint.setTextSize(TEXT_SIZE);
        // The label's text width plus a padding gap before it.
        return valuePaint.measureText(label) + padding;
    }

    private float itemsWidth() {
        valuePaint.setTextSize(TEXT_SIZE);
        int length = adapter != null ? adapter.getMaximumLength() : -1;
        // Without an adapter or a positive length, room for 4 digits is kept, each the width of
        // "0".
        if (length <= 0) {
            length = 4;
        }
        return valuePaint.measureText("0") * length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The items column plus the label, with padding on each side and the view's own padding
        // added.
        int width = (int) Math.ceil(itemsWidth() + labelWidth()) + 2 * padding
                + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

        itemPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        float labelWidth = labelWidth();
        float itemsWidth = itemsWidth();
        // The centre of the items column, which is the view's width less the label, halved.
        float itemsX = (getWidth() - labelWidth) / 2f;
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Moves the baseline so that the text is centred vertically on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;

        // half is 3, so items from currentItem - 3 to currentItem + 3 are drawn, one beyond each
        // edge of the five slots, to paint items scrolling in; null items past the ends of a
        // non-cyclic wheel are skipped.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // Whichever item lies within half an item of the centre uses the value paint, even
            // while moving.
            boolean middle = Math.abs(y - centerY) < itemHeight / 2f;
            canvas.drawText(text, itemsX, y + baselineShift, middle ? valuePaint : itemPaint);
        }
        if (labelWidth > 0) {
            // The label is centred in its own text width, which begins a padding gap past the
            // right edge of the items column.
            float x = itemsX + itemsWidth / 2f + padding + (labelWidth - padding) / 2f;
            canvas.drawText(label, x, centerY + baselineShift, valuePaint);
        }
    }
}

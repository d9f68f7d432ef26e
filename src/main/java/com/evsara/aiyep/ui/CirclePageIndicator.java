/*
 * Draws one dot per adapter page of a bound ViewPager and fills the dot of the current page. The
 * view registers itself as the pager's page-change listener and forwards every event to one
 * optional listener. setViewPager must be called with a pager that already has an adapter. Size
 * and drawing both read the page count from that adapter each time. Only onPageSelected changes
 * which dot is filled; scroll offsets are passed on but not drawn.
 */
package com.evsara.aiyep.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, the current page's dot filled. It listens to
 * the pager itself; a listener set on it hears the pager's page changes too.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Radius 3 dp and gap 8 dp in pixels: at density 2 these are 6 px and 16 px.
        radius = 3 * density;
        gap = 8 * density;
        fillPaint.setColor(0xFF888888);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0xFFBBBBBB);
    }

    public void setViewPager(ViewPager pager) {
        // Rebinding the same pager is a no-op, so the listener is never added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            // Detaches from the previous pager so its events stop reaching this view.
            viewPager.removeOnPageChangeListener(this);
        }
        // The adapter must be set first, because the page count is taken from it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        // The width depends on the page count, so a new pager needs a new layout as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Replaces any earlier listener; only one receives the forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // With 3 pages at density 2: 3 × 12 + 2 × 16 = 68, plus padding plus 2. Math.max keeps 0
        // pages from subtracting a gap, which leaves just padding plus 2.
        int width = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap)
                + getPaddingLeft() + getPaddingRight() + 2;
        int height = (int) Math.ceil(2 * radius) + getPaddingTop() + getPaddingBottom() + 2;
        // resolveSize keeps an exact size from the parent and caps the wanted size at an at-most
        // limit.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // count is at least 1 here, so (count − 1) is never negative.
        float total = count * 2 * radius + (count - 1) * gap;
        // Centres the row of dots: for a 100 px width and a total of 68, the first centre is at 16
        // + 6 = 22.
        float x = (getWidth() - total) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is not below count, every dot is drawn as an outline only.
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
            x += 2 * radius + gap;
        }
    }
}

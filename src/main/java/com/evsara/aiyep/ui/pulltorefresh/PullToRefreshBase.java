package com.evsara.aiyep.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout around a refreshable view (a list, grid or scroll view). Dragging down
 * while the view is at its top (or up while at its bottom), as the mode allows, shows a small
 * indicator; releasing it far enough starts a refresh and calls the listener, and
 * onRefreshComplete ends it. setRefreshing starts one from code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** Called when a pull from the start (down) or from the end (up) starts a refresh. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Sets the texts of the refresh indicators. */
    public static class LoadingLayoutProxy {
        private final PullToRefreshBase<?> owner;

        LoadingLayoutProxy(PullToRefreshBase<?> owner) {
            this.owner = owner;
        }

        /** A second line under the indicator text, e.g. the time of the last refresh. */
        public void setLastUpdatedLabel(CharSequence label) {
            owner.lastUpdatedLabel = label;
            owner.updateIndicators();
        }
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableFrame;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int indicatorHeight;
    private final LoadingLayoutProxy loadingLayoutProxy = new LoadingLayoutProxy(this);

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener2;
    private CharSequence lastUpdatedLabel;

    private boolean refreshing;
    private boolean refreshingFromStart;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);

        header = createIndicator(context);
        footer = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        refreshableFrame = new FrameLayout(context);
        refreshableFrame.addView(refreshableView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addHeader(header);
        super.addView(refreshableFrame, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        super.addView(footer, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        updateIndicators();
    }

    /** Makes the view that is refreshed; the constructor calls it once. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its very first row, so a drag down may start a pull. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its very last row, so a drag up may start a pull. */
    protected abstract boolean isReadyForPullEnd();

    /** Places the start indicator; by default above the refreshable view. */
    protected void addHeader(TextView header) {
        super.addView(header, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    /** The frame holding the refreshable view (an empty view without a parent goes in here). */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableFrame;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != null) {
            this.mode = mode;
        }
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.onRefreshListener2 = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return loadingLayoutProxy;
    }

    /** Starts a refresh as a pull from the start would (from the end when that is the only mode). */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh and calls the listener, unless one runs already or the mode is DISABLED.
     * With doScroll false the indicator stays hidden.
     */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing || mode == Mode.DISABLED) {
            return;
        }
        startRefreshing(mode.allowsStart(), doScroll);
    }

    /** Ends the running refresh and hides its indicator. */
    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            pullDistance = 0;
            updateIndicators();
        }
    }

    private void startRefreshing(boolean fromStart, boolean showIndicator) {
        refreshing = true;
        refreshingFromStart = fromStart;
        pullDistance = showIndicator ? indicatorHeight : 0;
        updateIndicators();
        OnRefreshListener2<T> listener = onRefreshListener2;
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            beingDragged = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = ev.getY() - initialY;
                    if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                        startDrag(true, ev.getY());
                    } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                        startDrag(false, ev.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch (e.g. an empty list).
                initialY = ev.getY();
                beingDragged = false;
                return mode.allowsStart() && isReadyForPullStart() || mode.allowsEnd() && isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float dy = ev.getY() - initialY;
                    if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                        startDrag(true, ev.getY());
                    } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                        startDrag(false, ev.getY());
                    }
                    return true;
                }
                float distance = (ev.getY() - initialY) / FRICTION;
                pullDistance = Math.max(0, Math.round(pullingFromStart ? distance : -distance));
                updateIndicators();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullDistance >= indicatorHeight) {
                        startRefreshing(pullingFromStart, true);
                    } else {
                        pullDistance = 0;
                        updateIndicators();
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startDrag(boolean fromStart, float y) {
        beingDragged = true;
        pullingFromStart = fromStart;
        initialY = y;
        pullDistance = 0;
    }

    /** Sizes and labels both indicators for the current pull or refresh. */
    void updateIndicators() {
        boolean active = refreshing || beingDragged;
        boolean atStart = refreshing ? refreshingFromStart : pullingFromStart;
        int height = active ? pullDistance : 0;
        String text;
        if (refreshing) {
            text = "正在刷新...";
        } else if (pullDistance >= indicatorHeight) {
            text = "松开刷新";
        } else {
            text = atStart ? "下拉刷新" : "上拉加载更多";
        }
        if (lastUpdatedLabel != null && lastUpdatedLabel.length() > 0) {
            text = text + "\n最后更新：" + lastUpdatedLabel;
        }
        setIndicator(header, text, atStart ? height : 0);
        setIndicator(footer, text, atStart ? 0 : height);
    }

    private static void setIndicator(TextView indicator, String text, int height) {
        indicator.setText(text);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        if (lp != null && lp.height != height) {
            lp.height = height;
            indicator.setLayoutParams(lp);
        }
    }

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setTextSize(13);
        indicator.setTextColor(0xFF808080);
        return indicator;
    }

    /** For list and grid views: the first row is fully shown (or there are no rows). */
    static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0
                && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /** For list and grid views: the last row is fully shown (or there are no rows). */
    static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        int last = view.getChildCount() - 1;
        return view.getFirstVisiblePosition() + last >= view.getCount() - 1
                && view.getChildAt(last).getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}

/*
 * Grows a text view inside the list's header to show a pull-down strip, following the finger in
 * onTouchEvent with friction. Once a pull starts, the list gets a cancel and later moves only
 * change the header height; on release the header either holds at refreshHeight and calls
 * onRefresh, or collapses. refreshing keeps it open and blocks new pulls until stopRefresh. The
 * footer is a separate tappable view that setPullLoadEnable adds or removes, and loadingMore keeps
 * repeated taps from calling onLoadMore again.
 */
package com.evsara.aiyep.ui.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The chat message list. Pulling it down while its first row shows opens a header; released far
 * enough it calls XListViewListener.onRefresh (load earlier messages) and stays open until
 * stopRefresh. With pull-load enabled a "load more" footer calls onLoadMore when tapped, until
 * stopLoadMore. The header is the list's header view, so rows are one position down.
 */
public class MsgListView extends ListView {

    /**
     * Pixels of finger travel per pixel of header growth.
     */
    private static final float FRICTION = 1.8f;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView footerView;
    /**
     * 48 dp in pixels: the height the header must reach for a release to refresh, and the height
     * it holds while refreshing.
     */
    private final int refreshHeight;

    private XListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean footerAdded;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pulling;
    /**
     * Raw Y of the last handled move, or -1 between gestures.
     */
    private float lastY = -1;

    public MsgListView(Context context) {
        this(context, null);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (48 * getResources().getDisplayMetrics().density + 0.5f);

        headerView = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(0xFF808080);
        // The text's height is the header's visible height and starts at 0, so the header takes no
        // space until pulled.
        headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header row cannot be selected and carries no data.
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(0xFF808080);
        footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    /** Whether pulling the list down loads earlier messages. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Whether the list ends with a "load more" footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // The footer is added or removed only when the state changes; any load in progress is
        // forgotten either way.
        if (enable && !footerAdded) {
            addFooterView(footerView);
            footerAdded = true;
        } else if (!enable && footerAdded) {
            removeFooterView(footerView);
            footerAdded = false;
        }
        loadingMore = false;
        footerView.setText("查看更多");
    }

    /** Closes the header after a refresh. */
    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Ends a load started from the footer. */
    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerView.setText("查看更多");
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loadingMore) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        // Negative heights from upward drags stop at 0.
        height = Math.max(0, height);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
        lp.height = height;
        headerText.setLayoutParams(lp);
        if (refreshing) {
            headerText.setText("正在加载...");
        } else {
            // Below refreshHeight the pull text shows, and from refreshHeight up the release text.
            headerText.setText(height >= refreshHeight ? "松开加载更早的消息" : "下拉加载更早的消息");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull goes on once begun; it starts only with refresh enabled, no refresh
                // running, the header row visible, and either the header already open or the
                // finger moving down.
                if (pulling || pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    if (!pulling) {
                        pulling = true;
                        // The list itself forgets this touch, so the release clicks no row.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Friction with the remainder carried over: deltaY 10 gives step 5, and lastY
                    // drops by 10 - 9 = 1, so that pixel counts in the next move.
                    int step = (int) (deltaY / FRICTION);
                    lastY -= deltaY - step * FRICTION;
                    setHeaderHeight(getHeaderHeight() + step);
                    // Keeps the header at the top while it grows.
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                boolean wasPulling = pulling;
                pulling = false;
                if (pullRefreshEnabled && !refreshing && getHeaderHeight() > 0) {
                    // Released at or past refreshHeight, the header holds there and a refresh
                    // starts; a shorter release or a cancel closes it.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && getHeaderHeight() >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (wasPulling) {
                    // The list got a cancel when the pull began, so the release is kept from it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}

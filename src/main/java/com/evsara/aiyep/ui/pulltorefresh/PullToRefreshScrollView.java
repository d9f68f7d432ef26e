/*
 * Puts a ScrollView inside the pull-to-refresh wrapper and decides readiness from its scroll
 * offset. addView sends every child added after construction, such as those inflated from a
 * layout, into the ScrollView, so the wrapper's own rows stay header, frame and footer.
 */
package com.evsara.aiyep.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView. Children declared inside it in a layout go into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        scrollView.setId(View.generateViewId());
        return scrollView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scrollView = getRefreshableView();
        if (scrollView == null) {
            // Still building this layout itself.
            super.addView(child, index, params);
        } else {
            // A ScrollView holds one direct child, so a layout should declare a single content
            // view here.
            scrollView.addView(child, index, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready to pull down only when scrolled all the way to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        if (content == null) {
            // With no content there is nothing to scroll, so pulling up is allowed.
            return true;
        }
        // Content 1500 tall in a 600-tall view is ready at scrollY 900; content shorter than the
        // view gives a negative limit, so it is always ready.
        return scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}

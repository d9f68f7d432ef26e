/*
 * Puts a GridView inside the pull-to-refresh wrapper and answers the base class's edge checks with
 * its shared list helpers. Both indicators stay outside the grid, so item positions match adapter
 * indexes. setAdapter and setOnItemClickListener only pass through to the grid.
 */
package com.evsara.aiyep.ui.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull to refresh around a GridView. The grid is made with the layout's attributes, so e.g.
 * android:numColumns applies to it.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The grid takes the wrapper's layout attributes, android:id among them.
        GridView gridView = new GridView(context, attrs);
        // A new id replaces the copied android:id, so the grid and the wrapper do not share one.
        gridView.setId(View.generateViewId());
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // True when the first row is fully shown or there are no rows.
        return isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // True when the last row is fully shown or there are no rows.
        return isLastItemVisible(getRefreshableView());
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}

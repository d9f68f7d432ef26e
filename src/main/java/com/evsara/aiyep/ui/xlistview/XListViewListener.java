package com.evsara.aiyep.ui.xlistview;

/**
 * Told when a MsgListView is pulled down at its top (onRefresh: load earlier messages) or its
 * "load more" footer is tapped (onLoadMore).
 */
public interface XListViewListener {
    void onRefresh();

    void onLoadMore();
}

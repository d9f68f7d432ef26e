package com.evsara.aiyep.activity;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;

/**
 * A screen with a pull-to-refresh list of records (maps); see DataRecordsActivity. The subclass
 * assigns listView before super.onCreate or in initViews. A pull down reloads unless the subclass
 * sets its own refresh listener.
 */
public abstract class DataListActivity extends DataRecordsActivity {

	protected PullToRefreshListView listView;

	@Override
	void showAdapter(BaseAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					reflash(ListDataReflashType.FRESH);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					reflash(ListDataReflashType.MORE);
				}
			});
		}
	}

	/** The row views kept for reuse go too, since a new query may draw other rows. */
	@Override
	void recordsDropped(BaseAdapter adapter) {
		if (listView != null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	void recordsLoaded() {
		if (listView != null) {
			listView.onRefreshComplete();
		}
	}
}

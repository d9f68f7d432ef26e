package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen with a pull-to-refresh list of records (maps). The subclass sets its layout before
 * super.onCreate and assigns listView before then or in initViews; this class then injects the
 * annotated views, gives the list an adapter whose rows come from getView, and calls initDbData,
 * initData and initListener. reflash loads the rows: loadDatas runs on a worker thread, its
 * answer replaces datas on the UI thread, and reflashView follows. A pull down reloads unless the
 * subclass sets its own refresh listener.
 */
public abstract class DataListActivity extends CpyActivity {

	protected PullToRefreshListView listView;

	/** The rows of the list. */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Counts the loads; only the answer of the latest one is shown. */
	private int loadSeq;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return DataListActivity.this.getCount();
		}

		@Override
		public Object getItem(int position) {
			return DataListActivity.this.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return DataListActivity.this.getView(position, convertView, parent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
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
		initDbData();
		initData();
		initListener();
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	/** Redraws the rows from datas. */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Loads the rows again. INIT drops the rows shown at once (and the row views kept for reuse,
	 * since a new query may draw other rows); the answer replaces the rows in any case.
	 */
	protected void reflash(final ListDataReflashType type) {
		final int seq = ++loadSeq;
		if (type == ListDataReflashType.INIT) {
			datas.clear();
			if (listView != null) {
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		// Started from the main looper, after the onCreate that asked for it has set what
		// loadDatas reads.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						load(type, seq);
					}
				});
			}
		});
	}

	/** Runs on a worker thread. */
	private void load(ListDataReflashType type, final int seq) {
		final Message msg = Message.obtain();
		msg.what = type.ordinal();
		msg.obj = type;
		List<Map<String, Object>> result = null;
		boolean failed = false;
		try {
			result = loadDatas(msg);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
		final List<Map<String, Object>> rows = result;
		final boolean loadFailed = failed;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (seq != loadSeq || isFinishing()) {
					return;
				}
				if (loadFailed) {
					MUtils.toast(context, "网络异常，请稍后再试!");
				} else if (rows != null) {
					datas.clear();
					datas.addAll(rows);
				}
				adapter.notifyDataSetChanged();
				reflashView(msg);
				if (listView != null) {
					listView.onRefreshComplete();
				}
			}
		});
	}

	/** The view of row position (datas.get(position)). */
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/** Finds the views, listView among them unless it is set before super.onCreate. */
	protected abstract void initViews();

	/** Reads what the screen keeps in the local database. */
	protected abstract void initDbData();

	/** Starts the first load. */
	protected abstract void initData();

	/** Sets the listeners of the views. */
	protected abstract void initListener();

	/** Runs on a worker thread: fetches the rows. msg.obj is the ListDataReflashType. */
	protected abstract List<Map<String, Object>> loadDatas(Message msg);

	/** Runs on the UI thread after the rows were replaced. */
	protected abstract void reflashView(Message msg);
}

package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen with a grid of records (maps). The subclass sets its layout before super.onCreate and
 * assigns gridView before then or in initViews; this class then injects the annotated views,
 * gives the grid an adapter whose cells come from getView and getCount, and calls initDbData,
 * initData and initListener. reflash loads the cells: loadDatas runs on a worker thread, its
 * answer replaces datas on the UI thread, and reflashView follows.
 */
public abstract class DataGridActivity extends CpyActivity {

	protected GridView gridView;

	/** The cells of the grid. */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Counts the loads; only the answer of the latest one is shown. */
	private int loadSeq;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return DataGridActivity.this.getCount();
		}

		@Override
		public Object getItem(int position) {
			return DataGridActivity.this.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return DataGridActivity.this.getView(position, convertView, parent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		if (gridView != null) {
			gridView.setAdapter(adapter);
		}
		initDbData();
		initData();
		initListener();
	}

	/** The number of cells shown; by default every entry of datas. */
	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	/** Redraws the cells from datas. */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/** Loads the cells again; INIT drops the cells shown at once. */
	protected void reflash(final ListDataReflashType type) {
		final int seq = ++loadSeq;
		if (type == ListDataReflashType.INIT) {
			datas.clear();
			adapter.notifyDataSetChanged();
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
		final List<Map<String, Object>> cells = result;
		final boolean loadFailed = failed;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (seq != loadSeq || isFinishing()) {
					return;
				}
				if (loadFailed) {
					MUtils.toast(context, "网络异常，请稍后再试!");
				} else if (cells != null) {
					datas.clear();
					datas.addAll(cells);
				}
				adapter.notifyDataSetChanged();
				reflashView(msg);
			}
		});
	}

	/** The view of cell position (datas.get(position)). */
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/** Finds the views, gridView among them unless it is set before super.onCreate. */
	protected abstract void initViews();

	/** Reads what the screen keeps in the local database. */
	protected abstract void initDbData();

	/** Starts the first load. */
	protected abstract void initData();

	/** Sets the listeners of the views. */
	protected abstract void initListener();

	/** Runs on a worker thread: fetches the cells. msg.obj is the ListDataReflashType. */
	protected abstract List<Map<String, Object>> loadDatas(Message msg);

	/** Runs on the UI thread after the cells were replaced. */
	protected abstract void reflashView(Message msg);
}

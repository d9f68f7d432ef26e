package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen of records (maps) shown through an adapter: the base of DataListActivity and
 * DataGridActivity. The subclass sets its layout before super.onCreate; this class then injects
 * the annotated views, calls initViews, hands the adapter to the subclass's view, and calls
 * initDbData, initData and initListener. reflash loads the records: loadDatas runs on a worker
 * thread, its answer replaces datas on the UI thread, and reflashView follows.
 */
abstract class DataRecordsActivity extends CpyActivity {

	/** The records shown. */
	protected List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Counts the loads; only the answer of the latest one is shown. */
	private int loadSeq;

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return DataRecordsActivity.this.getCount();
		}

		@Override
		public Object getItem(int position) {
			return DataRecordsActivity.this.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return DataRecordsActivity.this.getView(position, convertView, parent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initViews();
		showAdapter(adapter);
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

	/** Redraws the records from datas. */
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	/** Loads the records again. INIT drops the records shown at once; the answer replaces them. */
	protected void reflash(final ListDataReflashType type) {
		final int seq = ++loadSeq;
		if (type == ListDataReflashType.INIT) {
			datas.clear();
			recordsDropped(adapter);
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
		final List<Map<String, Object>> records = result;
		final boolean loadFailed = failed;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (seq != loadSeq || isFinishing()) {
					return;
				}
				if (loadFailed) {
					MUtils.toast(context, "网络异常，请稍后再试!");
				} else if (records != null) {
					datas.clear();
					datas.addAll(records);
				}
				adapter.notifyDataSetChanged();
				reflashView(msg);
				recordsLoaded();
			}
		});
	}

	/** Gives the adapter to the screen's list or grid, once initViews has run. */
	abstract void showAdapter(BaseAdapter adapter);

	/** After INIT dropped the records: by default the views are redrawn. */
	void recordsDropped(BaseAdapter adapter) {
		adapter.notifyDataSetChanged();
	}

	/** After an answer was shown. */
	void recordsLoaded() {
	}

	/** The view of record position (datas.get(position)). */
	public abstract View getView(int position, View convertView, ViewGroup parent);

	/** Finds the views, the list or grid among them unless it is set before super.onCreate. */
	protected abstract void initViews();

	/** Reads what the screen keeps in the local database. */
	protected abstract void initDbData();

	/** Starts the first load. */
	protected abstract void initData();

	/** Sets the listeners of the views. */
	protected abstract void initListener();

	/** Runs on a worker thread: fetches the records. msg.obj is the ListDataReflashType. */
	protected abstract List<Map<String, Object>> loadDatas(Message msg);

	/** Runs on the UI thread after the records were replaced. */
	protected abstract void reflashView(Message msg);
}

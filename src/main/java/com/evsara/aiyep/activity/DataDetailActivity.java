package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;

/**
 * A screen that shows one record. The subclass sets its layout before super.onCreate; this class
 * then injects the annotated views and handlers, calls initListener, and loads the record:
 * loadDatas runs on a worker thread and initViews binds its result on the UI thread (also when
 * loadDatas returns null). A failed load only shows a toast.
 */
public abstract class DataDetailActivity<T> extends CpyActivity {

	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initListener();
		// Started from the main looper, after the subclass's onCreate has set what loadDatas
		// reads (ids from the intent and such).
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				load();
			}
		});
	}

	private void load() {
		HttpUtil.execute(new Runnable() {
			@Override
			public void run() {
				final Message msg = Message.obtain();
				T result = null;
				boolean failed = false;
				try {
					result = loadDatas(msg);
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				final T datas = result;
				final boolean loadFailed = failed;
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						if (isFinishing()) {
							return;
						}
						if (loadFailed) {
							MUtils.toast(context, "网络异常，请稍后再试!");
						} else {
							initViews(datas);
						}
					}
				});
			}
		});
	}

	/** Runs on a worker thread: fetches the record. */
	protected abstract T loadDatas(Message msg);

	/** Sets the listeners of the views; runs in onCreate, after the views are injected. */
	protected abstract void initListener();

	/** Runs on the UI thread with what loadDatas returned. */
	protected abstract void initViews(T datas);
}

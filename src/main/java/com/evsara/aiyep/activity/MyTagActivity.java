/*
 * Loads the user's tags from the server on a worker thread, shows them in a grid and posts the
 * edited selection back. initView builds the empty list and adapter and reads the "tag" extra
 * before initData starts the fetch, because the handler's case 1 appends into that list and then
 * passes the extra to the adapter. A save click posts the adapter's tag names from a worker,
 * stores the reply in result_tag and signals case 2, which reads that field on the main thread.
 * Return, back and a successful save all set RESULT_OK before finishing.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MyTagAdapter;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MyTagActivity extends CpyActivity {
	@ViewInject(R.id.regtag_gridview)
	private NoScrollGridView mGridView;
	private MyTagAdapter mAdapter;
	private ArrayList<UserBean> lists;
	private String myNowId;
	/**
	 * Bound to the thread that creates the activity; what 1 carries the tag reply in msg.obj,
	 * while what 2 carries nothing and reads result_tag instead.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				UserBean result = (UserBean) msg.obj;
				if (result == null) {
					MUtils.toast(context, "请求数据异常");
				} else {
					// Only status "1" is acted on; any other status leaves the grid unchanged and
					// shows no message.
					if (result.getStatus().equals("1")) {
						if (result.getData() != null) {

							// Items are appended to lists, not replacing it; initData runs once
							// per onCreate, so the list is filled once.
							for (UserBean ub : result.getData()) {
								lists.add(ub);
							}
							mAdapter.setData(lists);
							mAdapter.notifyDataSetChanged();
							// The intent's tag id is handed over only after the data is set; a
							// missing or empty extra skips this step.
							if (!TextUtils.isEmpty(myNowId)) {
								mAdapter.setNowId(myNowId);
								mAdapter.notifyDataSetChanged();
							}
						} else {
							MUtils.toast(context, "暂无相关数据");
						}
					}
				}
				break;
			case 2:
				// The worker in saveLabel writes result_tag just before sending this empty
				// message, so it holds that save's reply.
				if (result_tag != null) {
					if (result_tag.getStatus().equals("1")) {
						MUtils.toast(context, "修改成功");
						setResult(RESULT_OK);
						finishActivity();
					} else {
						MUtils.toast(context, "修改失败");
					}
				} else
					MUtils.toast(context, "请求数据异常");
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mytag);
		ViewUtils.inject(this);
		initView();

		initData();

	}

	private void initData() {

		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					UserBean result = service
							.getUserTagsFromServer(userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(MyTagActivity.this);
		}
	}

	private void initView() {
		// Read here, before initData, so the handler can use it when the reply arrives.
		myNowId = getIntent().getStringExtra("tag");
		lists = new ArrayList<UserBean>();
		mAdapter = new MyTagAdapter(MyTagActivity.this);
		mAdapter.setData(lists);
		mGridView.setAdapter(mAdapter);
	}

	// 保存修改的
	@OnClick(R.id.reg_submit)
	public void saveLabel(View view) {
		// The builder is taken on the click's thread before the worker starts; the worker only
		// calls toString on it.
		final StringBuilder mTag = mAdapter.getTagNameList();
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// The user's uid is passed as both the first and the third argument.
					result_tag = service.updateTagsToServer(userinfo.getUid(),
							mTag.toString(), userinfo.getUid());
					mHandler.sendEmptyMessage(2);
				}
			});
		} else {
			MUtils.showDialogSetNet(MyTagActivity.this);
		}
	}

	/**
	 * Shared state: written by the save worker, read by the handler's case 2.
	 */
	protected FriendBean result_tag;

	@OnClick(R.id.returnBtn)
	public void terminate(View view) {
		Intent intent = new Intent();
		// The caller gets RESULT_OK whether or not anything was saved.
		setResult(RESULT_OK, intent);
		finishActivity();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so RESULT_OK is set as with the return button.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finishActivity();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}

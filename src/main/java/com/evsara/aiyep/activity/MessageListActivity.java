/*
 * Shows a pull-to-refresh list of messages for the uid passed in the launching Intent, with two
 * tabs that choose between a praised list and a reward list. Each tab click restyles the tabs,
 * sets sort and calls LoadData. LoadData runs the matching service call on a worker and posts the
 * result to mHandler with what 1 or 2. The handler replaces the rows in new_result, the list the
 * adapter holds, and sets the list mode. initView must run before LoadData because it reads the
 * uid that the fetch sends.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MessageListAdapter;
import com.evsara.aiyep.model.MessageList;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	@ViewInject(R.id.msg_list_gridview)
	private PullToRefreshListView messageList;
	private MessageListAdapter mAdapter;
	protected List<MessageList> result = new ArrayList<MessageList>();
	protected List<MessageList> new_result = new ArrayList<MessageList>();
	private static final String pageSize = "20";
	private int pageNum = 1;
	private boolean isFresh = false;
	/**
	 * This default makes onCreate load getrewardList first; "praised" selects getpraisedList
	 * instead.
	 */
	private String sort = "reward";
	private LinearLayout msg_list_selector_praised;
	private LinearLayout msg_list_selector_reward;
	private String uid;

	/**
	 * Marks the praised tab as selected: its text and underline take colour 0xffd03b3e, the reward
	 * tab's text turns black and its underline white. reward() below does the mirror image.
	 */
	@OnClick(R.id.msg_list_selector_praised)
	public void praised(View v) {

		// 更改样式
		((TextView) findViewById(R.id.msg_list_selector_praised_tv))
				.setTextColor(0xffd03b3e);
		findViewById(R.id.msg_list_selector_praised_line).setBackgroundColor(
				0xffd03b3e);
		((TextView) findViewById(R.id.msg_list_selector_reward_tv))
				.setTextColor(0xff000000);
		findViewById(R.id.msg_list_selector_reward_line).setBackgroundColor(
				0xffffffff);
		sort = "praised";

		LoadData();
	}

	@OnClick(R.id.msg_list_selector_reward)
	public void reward(View v) {
		// 更改样式
		((TextView) findViewById(R.id.msg_list_selector_reward_tv))
				.setTextColor(0xffd03b3e);
		findViewById(R.id.msg_list_selector_reward_line).setBackgroundColor(
				0xffd03b3e);
		((TextView) findViewById(R.id.msg_list_selector_praised_tv))
				.setTextColor(0xff000000);
		findViewById(R.id.msg_list_selector_praised_line).setBackgroundColor(
				0xffffffff);
		sort = "reward";

		LoadData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		ViewUtils.inject(this);
		initView();
		LoadData();
	}

	@OnClick(R.id.btn_cancel)
	public void BacchusListBack(View v) {
		finishActivity();
	}

	protected void initView() {
		mAdapter = new MessageListAdapter(context);
		if (new_result == null) {
			new_result = new ArrayList<MessageList>();
		}
		// Read before onCreate calls LoadData, and sent by both service calls as their second
		// argument; if the extra is absent, getStringExtra returns null.
		uid = getIntent().getStringExtra("uid");
		mAdapter.setData(new_result);
		messageList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// Starts with both pulls enabled; the handler later narrows this to PULL_FROM_START.
		messageList.setMode(Mode.BOTH);
		messageList.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				pageNum = 1;
				isFresh = true;
				String label = DateUtils
						.formatDateTime(context.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				LoadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNum++;
				isFresh = false;
				LoadData();
			}
		});
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			MessageList bean = null;
			switch (msg.what) {
			case 1:
				messageList.onRefreshComplete();
				bean = (MessageList) msg.obj;
				if (bean != null) {
					if (bean.getData().isEmpty()) {
						messageList.setBackgroundResource(R.drawable.nodata);
					}
					result = bean.getData();
					new_result.clear();
					if (isFresh) {
						// Unlike the other screen, a pull-down refresh here sets PULL_FROM_START,
						// so after a refresh only pull-down stays available, whatever the row
						// count.
						messageList.setMode(Mode.PULL_FROM_START);
						if (result != null && result.size() > 0) {
							if (new_result != null && new_result.size() > 0) {
								new_result.clear();
							}
							new_result.addAll(result);
						}
					} else {
						// Fewer than 20 rows on a load or pull-up disables pull-up; for example,
						// 12 rows sets PULL_FROM_START.
						if (result.size() < Integer.valueOf(pageSize)) {
							messageList.setMode(Mode.PULL_FROM_START);
						}
						if (result.size() > 0) {
							new_result.addAll(result);
						}
					}
					mAdapter.setData(new_result);
					mAdapter.notifyDataSetChanged();
				} else {
					MUtils.toast(context, "暂时没有相关数据");
				}
				break;
			// Handles the getrewardList reply exactly as case 1 handles the praised reply.
			case 2:
				messageList.onRefreshComplete();
				bean = (MessageList) msg.obj;
				if (bean != null) {
					if (bean.getData().isEmpty()) {
						messageList.setBackgroundResource(R.drawable.nodata);
					}
					result = bean.getData();

					new_result.clear();
					if (isFresh) {
						messageList.setMode(Mode.PULL_FROM_START);
						if (result != null && result.size() > 0) {
							if (new_result != null && new_result.size() > 0) {
								new_result.clear();
							}
							new_result.addAll(result);
						}
					} else {
						if (result.size() < Integer.valueOf(pageSize)) {
							messageList.setMode(Mode.PULL_FROM_START);
						}
						if (result.size() > 0) {
							new_result.addAll(result);
						}
					}
					mAdapter.setData(new_result);
					mAdapter.notifyDataSetChanged();
				} else {
					MUtils.toast(context, "暂时没有相关数据");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs nothing for other sort values; without a network it shows a toast instead of fetching.
	 */
	private void LoadData() {
		Log.d("s", sort + ">");
		if (sort == "praised") {
			if (HttpUtil.isNetworkAvailable(context)) {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						// Sends userinfo's uid first and the Intent uid second.
						MessageList bean = service.getpraisedList(
								userinfo.getUid(), uid);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = bean;
						// Pull-down refreshes get the same 2000 ms minimum delay that is described
						// in the reward branch.
						if (isFresh) {
							long interalTime = System.currentTimeMillis()
									- startTime;
							if (interalTime >= 2000) {
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendMessageDelayed(msg, 2000 - interalTime);
							}
						} else {
							mHandler.sendMessage(msg);
						}
					}
				});
			} else {
				MUtils.toast(context, "网络异常，请稍后再试!");
			}
		} else if (sort == "reward") {
			if (HttpUtil.isNetworkAvailable(context)) {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						long startTime = System.currentTimeMillis();
						MessageList bean = service.getrewardList(
								userinfo.getUid(), uid);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = bean;
						// A refresh result is delayed by the rest of 2000 ms when the fetch took less
						// than that. For example, a 500 ms fetch shows after about 2000 ms.
						if (isFresh) {
							long interalTime = System.currentTimeMillis()
									- startTime;
							if (interalTime >= 2000) {
								mHandler.sendMessage(msg);
							} else {
								mHandler.sendMessageDelayed(msg, 2000 - interalTime);
							}
						} else {
							mHandler.sendMessage(msg);
						}
					}
				});
			} else {
				MUtils.toast(context, "网络异常，请稍后再试!");
			}
		}
	}
}

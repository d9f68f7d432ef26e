/*
 * Shows a paged grid of the visitors of the user whose id arrives in the "id" intent extra, with
 * pull-down reload and pull-up for the next page. onCreate stops early when that id is empty.
 * initData and getVisits run the same server query off the main thread for page pageNum of
 * pageSize entries and send the reply as what 0 to the handler, which replaces or extends visList
 * and turns pulling off when a short page arrives. isFresh is set before each request and cleared
 * when a reply is handled or the network is missing, so pull-ups cannot overlap a running load.
 * Tapping an item opens one of two detail screens chosen by its getBacchus value.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MyVisitAdapter2;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyVisitActivity2 extends CpyActivity implements
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.visit_gdview)
	private PullToRefreshGridView vGdView;
	private MyVisitAdapter2 mAdapter;
	private List<FriendBean> visList = new ArrayList<FriendBean>();
	/**
	 * Also the last-page threshold: a reply with fewer than 15 entries ends paging.
	 */
	private int pageSize = 15; // 每次获取
	/**
	 * Starts at 0 for the initial load in initData.
	 */
	private int pageNum = 0;
	private String friendid = "";
	/**
	 * Compared case-insensitively with each item's getBacchus value in onItemClick.
	 */
	private String isPushen = "true";
	/**
	 * True while a request is out; onPullUpToRefresh ignores pulls while it is set.
	 */
	private boolean isFresh = false;
	/**
	 * Cleared once a short page arrives; nothing here sets it back to true.
	 */
	private boolean hasMore = true;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Ends the pull animation and releases isFresh before the null check, so a failed
				// reply still frees the grid for another pull.
				vGdView.onRefreshComplete();
				isFresh = false;
				if (msg.obj == null) {
					MUtils.toast(MyVisitActivity2.this.context, "数据加载失败!");
				} else {
					// 存入数据
					FriendBean beanResult = (FriendBean) msg.obj;
					List<FriendBean> currentList = beanResult.getData();
					if (visList == null) {
						visList = new ArrayList<FriendBean>();
					}
					if (currentList != null) {

						// With pageSize 15, a reply of 9 items sets hasMore false and disables
						// both pull directions; a reply of exactly 15 keeps paging, so a following
						// empty page is what ends it.
						if (currentList.size() < pageSize
								|| currentList.size() == 0) {
							hasMore = false;

							// No last-page toast on the initial load, where pageNum is still 0.
							if (pageNum != 0) {
								MUtils.toast(MyVisitActivity2.this, "已经是最后一页了!");

							}

							vGdView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// The server counts pages from 1 and answers page 0 with page 1, so a reply
						// for page 0 or 1 replaces visList; later pages are appended.
						if (pageNum <= 1) {
							visList.clear();
						}
						visList.addAll(currentList); // 把新获取的表内容放入存储列表中

						mAdapter.setData(visList);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_visit);
		ViewUtils.inject(this);
		initView();

		// friendid is read in initView, so this check must follow it; a missing extra gives null,
		// which isEmpty also treats as empty.
		if (TextUtils.isEmpty(friendid)) {
			MUtils.toast(MyVisitActivity2.this, "id有误!");
			finishActivity();
			return;
		}
		initData();
		initListener();
	}

	private void initView() {
		friendid = getIntent().getStringExtra("id");
		mAdapter = new MyVisitAdapter2(context);
		mAdapter.setData(visList);

		vGdView.setAdapter(mAdapter);

		vGdView.setOnItemClickListener(MyVisitActivity2.this);
		vGdView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	private void initData() {
		// Set before the network check so a pull-up during the initial load is ignored.
		isFresh = true; // 进行刷新页面时候 不允许加载更多
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					// 返回结果
					FriendBean resultBean = service.getUserVisitedFromServer(
							friendid, pageNum + "", pageSize + "",
							userinfo.getUid());

					// 利用消息更新数据
					Message message = Message.obtain();
					message.obj = resultBean;
					message.what = 0;
					mHandler.sendMessage(message);

					// Dismissed from the worker thread right after the reply is queued.
					MUtils.dismissProgressDialog(); // 让加载框消失

				}
			});
		} else {
			MUtils.showDialogSetNet(MyVisitActivity2.this);
			isFresh = false;
		}
	}

	private void initListener() {
		// 下拉刷新和上拉加载监听事件
		vGdView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down reloads the first page, which the server numbers 1.
				pageNum = 1;
				isFresh = true;
				getVisits();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// 防止快速滑动时,多次调用,造成重复数据
				if (!isFresh) {
					if (hasMore) {
						isFresh = true;
						// From the initial page 0, the first pull-up requests page 1, which the
						// handler uses to replace the list; the second requests page 2, which is
						// appended.
						pageNum++; // 一次页数加1
						getVisits();
					} else {
						MUtils.toast(MyVisitActivity2.this, "已经最后一页了!");
					}
				}
			}
		});

	}

	private void getVisits() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					// Taken before the query so the delay below accounts for the request's own
					// duration.
					long start = System.currentTimeMillis(); // 当前时间

					FriendBean resultBean = service.getUserVisitedFromServer(
							friendid, pageNum + "", pageSize + "",
							userinfo.getUid());

					// 利用消息更新数据
					Message message = Message.obtain();
					message.obj = resultBean;
					message.what = 0;

					// Both pull callbacks set isFresh before calling, so both take this branch.
					// The delay is the remainder of 2000 ms: a 500 ms load is shown after
					// 2000 ms.
					if (isFresh) { // 如果是刷新的情况
						long end = System.currentTimeMillis();
						long loadTime = end - start; // 刷新加载的时间

						if (loadTime < 2 * 1000) { // 小于两秒 则补

							// 延迟刷新
							mHandler.sendMessageDelayed(message, 2 * 1000 - loadTime);

						} else { // 大于两秒
							mHandler.sendMessage(message);

						}
					} else { // 上拉加载就直接显示
						mHandler.sendMessage(message);
					}
				}
			});
		} else {
			MUtils.showDialogSetNet(MyVisitActivity2.this);
			isFresh = false;
			// A pull-down has set pageNum to 1, so only a pull-up's step is taken back.
			if (pageNum > 1) {
				pageNum--;
			}
			// No reply will arrive to end the pull animation, so it is ended here.
			vGdView.onRefreshComplete();
		}
	}

	@OnClick(R.id.returnBtn)
	public void backNews(View v) {
		finishActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// An item whose getBacchus equals "true" in any case opens BacchusDetailActivity; any
		// other value, including null, opens FriendDetailActivity2.
		if (isPushen.equalsIgnoreCase(visList.get(position).getBacchus())) {
			Intent intent = new Intent(context,
					BacchusDetailActivity.class);
			intent.putExtra("id", visList.get(position).getUserid());
			turntoActivity(intent);
		} else {
			// 跳转个人详情
			Intent intent = new Intent(context,
					FriendDetailActivity2.class);
			intent.putExtra("id", visList.get(position).getUserid());
			turntoActivity(intent);
		}

	}
}

/*
 * Runs the same footprint paging as ZujiActivity, but in a pull-to-refresh list below the user's
 * avatar. After each load, the list's height is set to the total height of its rows. A loading
 * dialog is shown only for the first page. Tap positions from the list are one ahead of zujiList
 * indices. mAdapter is static, so the static height method can reach it without an instance.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ZujiAdapter3;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户的足迹
 * 
 */
public class ZujiActivity2 extends CpyActivity {

	@ViewInject(R.id.item_zuji)
	private PullToRefreshListView mZujiListView;
	@ViewInject(R.id.item_zuji_header)
	private CircleImageView header;
	/**
	 * Static, so all instances share one adapter; each initView replaces it.
	 */
	private static ZujiAdapter3 mAdapter;
	private String userheader;

	private ArrayList<FriendBean> zujiList;
	private String userId = "";

	private int pagesize = 15; // 每页数量
	private int pageNum = 0;
	private boolean hasMore = true;
	/**
	 * True while a request is running; pull-ups are ignored until mHandler clears it.
	 */
	private boolean isFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuji2);
		ViewUtils.inject(this);
		initView();
		// initView has already finished the screen when the id is missing; returning here skips
		// loading and listener setup.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		initData();
		initListener();
	}

	/**
	 * Sets the list's layout height to the measured height of every row plus the dividers between
	 * them. For example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. Each row
	 * is built with getView and measured with measure(0, 0), which is an unspecified size in both
	 * directions.
	 */
	public static void setListViewHeightBasedOnChildren(
			PullToRefreshListView listView) {
		ZujiAdapter3 listAdapter = mAdapter;
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getRefreshableView().getDividerHeight() * (listAdapter.getCount() - 1));

		listView.setLayoutParams(params);
	}

	private void initView() {
		userId = getIntent().getStringExtra("id");
		userheader = getIntent().getStringExtra("avatar");
		if (TextUtils.isEmpty(userId)) {
			MUtils.toast(this, "id错误!");
			finishActivity();
			return;
		}
		if (!TextUtils.isEmpty(userheader)) {
			// The last character of the avatar string is dropped before the image is loaded.
			mLoader.displayImage(userheader.substring(0, userheader.length() - 1),
					header, mOptions);
		}
		// zujiList is still null at this point; the first response supplies the data through
		// setData.
		mAdapter = new ZujiAdapter3(this, zujiList);
		mZujiListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		setListViewHeightBasedOnChildren(mZujiListView);
		mZujiListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void initData() {
		isFresh = true;
		if (HttpUtil.isNetworkAvailable(context)) {
			// The dialog is dismissed in mHandler when message 0 arrives.
			MUtils.showLoadDialogCancelable(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean result = service.getUserFootStepFromServer(
							userId, "" + pagesize, "" + pageNum,
							userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(context, "网络连接错误，请稍后再试");
			isFresh = false;
		}

	}

	private void initListener() {
		mZujiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, DetailBarActivity.class);
				// The list's positions are one ahead of zujiList, so position 1 maps to index 0.
				intent.putExtra("barId", zujiList.get(position - 1).getBarid());
				intent.putExtra("starNum", zujiList.get(position - 1)
						.getActiveStar());
				// 添加bar对象
				FriendBean fb = new FriendBean();
				fb.setActiveStar(zujiList.get(position - 1).getActiveStar());
				fb.setBarName(zujiList.get(position - 1).getBarName());
				fb.setBarLogo(zujiList.get(position - 1).getBarLogo());
				fb.setAddress(zujiList.get(position - 1).getAddress());
				fb.setBusinessHours(zujiList.get(position - 1)
						.getBusinessHours());
				fb.setOrderMobile(zujiList.get(position - 1).getOrderMobile());
				intent.putExtra("barModel", JSON.toJSONString(fb));
				turntoActivity(intent);
			}
		});

		mZujiListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isFresh) {
					if (hasMore) {
						isFresh = true;
						// The page number moves forward before the request; getZuji moves it back
						// if there is no network.
						pageNum++;
						getZuji(pagesize, pageNum);
					} else {
						MUtils.toast(ZujiActivity2.this, "已经最后一页了!");
					}
				}
			}
		});
	}

	private void getZuji(final int pagesize, final int pageNum) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					FriendBean result = service.getUserFootStepFromServer(
							userId, "" + pagesize, "" + pageNum,
							userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					// The pull-up sets isFresh before calling here, so the reply is held until 2
					// seconds after the request started. For example, a 300 ms call waits another
					// 1700 ms.
					if (isFresh) {
						long interalTime = System.currentTimeMillis()
								- currentTime;
						if (interalTime >= 2 * 1000) {
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg, 2 * 1000 - interalTime);
						}
					} else {
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			MUtils.toast(context, "网络连接错误，请稍后再试");
			isFresh = false;
			// Undoes the pull-up's increment, so the next pull asks for the same page again.
			ZujiActivity2.this.pageNum--;
			mZujiListView.onRefreshComplete();
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MUtils.dismissProgressDialogCancelable();
				mZujiListView.onRefreshComplete();
				isFresh = false;
				if (msg.obj != null) {
					FriendBean data = (FriendBean) msg.obj;
					List<FriendBean> dataList = data.getData();
					if (zujiList == null)
						zujiList = new ArrayList<FriendBean>();
					if (dataList != null) {
						// A page shorter than pagesize ends paging: 15 asked for and 4 returned
						// clears hasMore and turns off pulling. The toast is skipped on the first
						// page.
						if (dataList.size() < pagesize || dataList.size() == 0) {
							if (pageNum != 0)
								MUtils.toast(ZujiActivity2.this, "已到最后一页!");
							hasMore = false;
							mZujiListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// New items are appended, so earlier pages stay in the list.
						zujiList.addAll(dataList);
						mAdapter.setData(zujiList);
						mAdapter.notifyDataSetChanged();
						// The height is measured again after rows are added, because the list was
						// sized for the old row count.
						setListViewHeightBasedOnChildren(mZujiListView);
					} else {
						MUtils.toast(ZujiActivity2.this, "获取数据失败!");
					}
				} else {
					MUtils.toast(ZujiActivity2.this, "获取数据失败!");
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 返回按钮的监听事件
	@OnClick(R.id.common_back_btn)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}

}

/*
 * Shows the user's account detail list in a pull-to-refresh list. Data comes from
 * service.getAccountDetailList, called on a worker thread. Pull-down sets isFresh and pull-up
 * clears it before both reload. The worker posts the returned bean to mHandler, which rebuilds
 * new_result and hands it to the adapter. isFresh is shared by the listeners, the worker and the
 * handler, and it decides both the reply delay and the list mode afterwards.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.AccountDetailAdapter;
import com.evsara.aiyep.model.AccountBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户明细
 */
public class AccountDetailActivity extends BaseActivity {
	@ViewInject(R.id.account_detail)
	private PullToRefreshListView account_detail;
	private AccountDetailAdapter mAdapter;
	/**
	 * result holds the items of the latest reply; new_result is the list the adapter displays.
	 */
	protected List<AccountBean> result = new ArrayList<AccountBean>();
	protected List<AccountBean> new_result = new ArrayList<AccountBean>();
	private int pageNum = 1;
	private static final String pageSize = "20";

	private boolean isFresh = false;


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 账户明细列表的数据填充
			case 1:
				// The refresh indicator is stopped first, so it also ends when the bean is null.
				account_detail.onRefreshComplete();
				// Because new_result is cleared on every reply, the list shows only the latest
				// reply's items in both modes.
				new_result.clear();
				AccountBean bean = (AccountBean) msg.obj;
				if (bean != null) {
					result = bean.getData();
					if (isFresh) {
						account_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						if (result != null && result.size() > 0) {
							if (new_result != null && new_result.size() > 0) {
								new_result.clear();
							}
							new_result.addAll(result);
						}
					} else {// 加载更多
						// In load-more mode a reply shorter than the page size, for example 7
						// items against 20, switches the list to PULL_FROM_START.
						if (result.size() < Integer.valueOf(pageSize)) {
							account_detail.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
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
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_detail);
		ViewUtils.inject(this);
		initView();
		LoadAccoutData();
	}

	protected void initView() {
		mAdapter = new AccountDetailAdapter(context);
		if (new_result == null) {
			new_result = new ArrayList<AccountBean>();
		}
		mAdapter.setData(new_result);
		account_detail.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// The list starts in BOTH mode, so both the pull-down and the pull-up listener can fire.
		account_detail.setMode(PullToRefreshBase.Mode.BOTH);
		account_detail
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum = 1;
						// isFresh makes the worker hold the reply for at least two seconds and
						// makes the handler take the refresh branch.
						isFresh = true;
						String label = DateUtils.formatDateTime(context
								.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						LoadAccoutData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageNum++;
						isFresh = false;
						LoadAccoutData();
					}
				});
	}

	private void LoadAccoutData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				public void run() {
					long currentTime = System.currentTimeMillis();
					// This runs on HttpUtil's executor; a null bean is passed on as is, and the
					// handler answers it with a toast.
					AccountBean bean = service.getAccountDetailList(userinfo
							.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					if (isFresh) {// 如果是下拉刷新内容,刷新完成，毫秒数更新
						// Example: a refresh request that took 600 ms is delivered after a further
						// 1400 ms, so the refresh animation lasts at least 2000 ms; slower
						// requests are delivered at once.
						long interalTime = System.currentTimeMillis()
								- currentTime;
						if (interalTime >= 2000) {// pull刷新时，通讯收集大于2000毫秒
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg, 2000 - interalTime);
						}
					} else {
						mHandler.sendMessage(msg);
					}
					// The dialog is dismissed right after posting, which can be before a delayed
					// message is handled.
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	@OnClick(R.id.top_bar_left)
	public void back(View v) {
		finishActivity();
	}
}

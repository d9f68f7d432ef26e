/*
 * Shows a paged list of nearby places of one category, chosen by the intent's "type" extra. The
 * user can pull down to reload or pull up to fetch the next page. initData loads page 0 on a
 * worker thread and sends message 1, while pull gestures call getZhouBian, which sends message 2
 * carrying the result; mHandler then updates result and the adapter on the main thread. pageNum,
 * isFresh, lng and lat are shared between the UI callbacks and the worker runnables. Tapping a row
 * either offers to dial its phone number (type "4") or opens DaoHangActivity with the place's and
 * the user's coordinates.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ZhouBianAdapter;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.CommonUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class PerimeterActivity extends CpyActivity{

	@ViewInject(R.id.acy_zb_listview)
	private PullToRefreshListView mListView;
	/**
	 * Backing list shared with mAdapter: replaced on the first load, then cleared and refilled on
	 * refresh, or appended to on load-more.
	 */
	private List<ZhouBianBean> result;
	private ZhouBianAdapter mAdapter;
	/**
	 * Written by the initData worker thread and read by mHandler when message 1 arrives.
	 */
	protected ZhouBianBean result_zhou;
	/**
	 * Rows from the latest message-2 response, or null when the response had none.
	 */
	protected List<ZhouBianBean> new_result;
	@ViewInject(R.id.frag_peri_city)
	private TextView mCityTV;
	@ViewInject(R.id.frag_peri_region)
	private TextView mRegionTV;
	@ViewInject(R.id.frag_peri_title)
	private TextView mTitleTV;
	@ViewInject(R.id.frag_peri_address)
	private TextView mAddressTV;
	@ViewInject(R.id.frag_peri_back)
	private ImageButton mMenuButton;
	/**
	 * Category code sent to the server and used to pick the title; "4" makes row taps offer
	 * dialing instead of navigation.
	 */
	private String typeId = "2";
	private LocationManagerProxy mLocationManagerProxy;
	private int pageNum = 0;// 页面编号，默认为0
	private String pageSize = "10";// 默认获取10条数据
	private boolean isFresh = false;// 是否是刷新
	private String lng = "";
	private String lat = "";
	/**
	 * Runs on the thread that created the activity, so all list and adapter updates happen there;
	 * message 1 takes the first load from result_zhou, message 2 takes pull results from msg.obj.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:// 刷新list数据
				// A null bean only shows an error toast; a status other than "1" or null data
				// leaves the list unchanged.
				if (result_zhou != null) {
					if (result_zhou.getStatus().equals("1")) {
						if (result_zhou.getData() != null) {
							result = result_zhou.getData();
							mAdapter.setData(result);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				mListView.setSelection(0);
				// Closes the progress dialog opened in initData.
				MUtils.dismissProgressDialog();
				break;
			case 2:
				// Stops the pull animation before any early return below.
				mListView.onRefreshComplete();
				ZhouBianBean result_new_zhou = (ZhouBianBean) msg.obj;
				new_result = null;
				if (result_new_zhou != null) {
					if (result_new_zhou.getStatus().equals("1")) {
						if (result_new_zhou.getData() != null) {
							new_result = result_new_zhou.getData();
						}
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				// Empty or failed responses return here, so result and the adapter keep their
				// previous rows; a null bean shows both the error and the no-data toast.
				if (new_result == null || new_result.size() <= 0) {
					MUtils.toast(context, "暂时没有相关数据");
					return;
				} else {
					if (isFresh) {
						// A refresh turns pull-up back on, which a short last page may have
						// switched off.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
						if (new_result != null && new_result.size() > 0) {
							if (result != null && result.size() > 0) {
								result.clear();
							} else {
								result = new ArrayList<ZhouBianBean>();
							}
							result.addAll(new_result);
						} else {
							result.clear();
							MUtils.toast(context, "暂时没有相关数据");
						}
					} else {// 加载更多

						// A page shorter than pageSize marks the end: with pageSize "10", a page
						// of 7 rows leaves only pull-down enabled.
						if (new_result.size() < Integer.valueOf(pageSize)) {
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							MUtils.toast(context, "已经是最后一页了");
						}
						if (new_result.size() > 0) {
							result.addAll(new_result);
						}
					}
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perimeter);
		ViewUtils.inject(this);
		initView();
		// initView must run first, since it sets typeId and creates mAdapter, both used when
		// initData's response reaches mHandler.
		initData();
		initListener();

	}

	private void initLocation() {
	}

	private void initListener() {
		// 模式
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 滑动模式
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@SuppressLint("InlinedApi")
					@Override
					// 下拉刷新
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Refresh restarts at page 0 and sets isFresh, so the handler replaces
						// result instead of appending.
						pageNum = 0;// 配置参数
						isFresh = true;
						String label = DateUtils.formatDateTime(
								context.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						getZhouBian();
					}

					@Override
					// 上拉加载
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Advances the page before the request; getZhouBian rolls it back when
						// there is no network.
						pageNum++;
						isFresh = false;
						getZhouBian();
					}

				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("4".equals(typeId)) { // 代驾
					// List positions are one ahead of result indices, so position 1 maps to
					// result.get(0).
					if (!TextUtils.isEmpty(result.get(position - 1).getTelephone())) {
						dailDialog(result.get(position - 1).getTelephone());
					}
				} else {
					// Passes the place's coordinates as the destination and the user's stored
					// coordinates as the start.
					Intent intent = new Intent(context, DaoHangActivity.class);
					intent.putExtra("geolat", result.get(position - 1)
							.getLatitude());
					intent.putExtra("geolng", result.get(position - 1)
							.getLongitude());
					intent.putExtra("mlng", userinfo.getlng());
					intent.putExtra("mlat", userinfo.getlat());
					intent.putExtra("name", result.get(position - 1).getName());
					intent.putExtra("address", result.get(position - 1)
							.getAddress());
					turntoActivity(intent);
				}

			}
		});
	}

	/**
	 * Fetches page pageNum on a worker thread and sends the bean as message 2; lng and lat are
	 * copied from userinfo first so the runnable uses the current location.
	 */
	protected void getZhouBian() {

		if (HttpUtil.isNetworkAvailable(context)) {
			lng = userinfo.getlng();
			lat = userinfo.getlat();
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					ZhouBianBean zhouBianResult = service.getZhouBian(lng,
							lat, typeId, pageSize, String.valueOf(pageNum));
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = zhouBianResult;
					if (isFresh) {
						// If the call took 2000 ms or more the message is sent at once. Otherwise
						// it is delayed by the time left, so a 500 ms call appears after about
						// 2000 ms.
						long interalTime = System.currentTimeMillis()
								- currentTime;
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
			// Undoes the increment from onPullUpToRefresh so the next pull-up asks for the same
			// page; for example, pageNum 3 goes back to 2.
			if (!isFresh && pageNum > 0) {
				pageNum--;
			}
			// Posted to the list's queue, so it runs after the current refresh callback has
			// returned.
			mListView.post(new Runnable() {

				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
			MUtils.showDialogSetNet(this);
		}
	}

	private void initView() {
		if (result == null) {
			result = new ArrayList<ZhouBianBean>();
		}

		// A missing or empty "type" extra falls back to "2", so the switch below never sees null.
		if (getIntent() != null) {
			typeId = getIntent().getStringExtra("type");
			if (TextUtils.isEmpty(typeId)) {
				typeId = "2";
			}
		}
		switch (typeId) {
		case "1":
			mTitleTV.setText("造型");
			break;
		case "2":
			mTitleTV.setText("酒店");
			break;
		case "3":
			mTitleTV.setText("夜宵");
			break;
		case "4":
			mTitleTV.setText("代驾");
			break;
		default:
			mTitleTV.setText("相关");
			break;
		}

		mAdapter = new ZhouBianAdapter(context);
		mAdapter.setType(typeId);
		mAdapter.setData(result);
		mListView.setAdapter(mAdapter);
		
		// Without a stored location, the location layout is shown as the list's empty view while
		// it has no rows.
		if(TextUtils.isEmpty(userinfo.getlat()) || TextUtils.isEmpty(userinfo.getlng())){
			View emptyView = LayoutInflater.from(context).inflate(R.layout.location_layout, null);
			mListView.setEmptyView(emptyView);
		}
	}

	/**
	 * Loads the first page with pageNum (0 at start) into result_zhou and then sends message 1;
	 * the load dialog stays up until the handler dismisses it.
	 */
	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			lng = userinfo.getlng();
			lat = userinfo.getlat();
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					result_zhou = service.getZhouBian(lng, lat, typeId,
							pageSize, String.valueOf(pageNum));
					mHandler.sendEmptyMessage(1);

				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}

	}

	@OnClick(R.id.frag_peri_back)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
	
	/**
	 * 	拨号对话框
	 */
	public void dailDialog(final String number){
		// Dials only when the user confirms; cancel does nothing.
		TitleDialogFragment titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_normal, "现在进行通话吗？", "确定", "取消");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
			
			@Override
			public void onComfirm() {
				CommonUtils.toCall(PerimeterActivity.this, number);
			}

			@Override
			public void onCancel() {
				
			}
		});
		titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
	}
}

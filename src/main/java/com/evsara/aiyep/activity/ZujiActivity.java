/*
 * Shows a user's footprint list of bars in a pull-to-refresh grid. Items load from the server 15
 * per page, and tapping one opens DetailBarActivity. initData fetches page 0 and a pull-up calls
 * getZuji for each following page. Both run on a background thread and post message 0 to mHandler,
 * which appends the page to zujiList and refreshes the adapter. isFresh lets only one request run
 * at a time, and hasMore stops paging once a page comes back short.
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

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ZujiAdapter2;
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

/**
 * 用户的足迹
 */
public class ZujiActivity extends CpyActivity {


	@ViewInject(R.id.zuji_gridview)
	private PullToRefreshGridView mZujiGridView;
	private ZujiAdapter2 mAdapter;

	/**
	 * Holds every page loaded so far; it is created on the first response, so it is null until
	 * then.
	 */
	private List<FriendBean> zujiList;
	private String userId = "";

	private int pagesize = 15; // 每页数量
	private int pageNum = 0;
	/**
	 * Cleared by mHandler once a page returns fewer than pagesize items; after that, pull-ups only
	 * show a toast.
	 */
	private boolean hasMore = true;
	/**
	 * True while a request is running; pull-ups are ignored until mHandler clears it.
	 */
	private boolean isFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuji);
		ViewUtils.inject(this);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		userId = getIntent().getStringExtra("id");
		if(TextUtils.isEmpty(userId)){
			MUtils.toast(this, "id错误!");
			finishActivity();
		}
		mAdapter = new ZujiAdapter2(this,zujiList);
		mZujiGridView.setAdapter(mAdapter);
		// Only pulling from the end is enabled, because the grid loads more pages and never
		// refreshes from the top.
		mZujiGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	private void initData() {
		isFresh=true;
		if (HttpUtil.isNetworkAvailable(context)) {
	     	HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean result = service.getUserFootStepFromServer(userId,""+pagesize,""+pageNum, userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(context, "网络连接错误，请稍后再试");
			isFresh=false;
		}

	}

	private void initListener() {
		mZujiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, DetailBarActivity.class);
				// Tap positions index zujiList directly. Only the fields the detail screen needs
				// are copied into a new FriendBean and sent as JSON under "barModel".
				intent.putExtra("barId", zujiList.get(position).getBarid());
				intent.putExtra("starNum", zujiList.get(position).getActiveStar());
				// 添加bar对象
				FriendBean fb = new FriendBean();
				fb.setActiveStar(zujiList.get(position).getActiveStar());
				fb.setBarName(zujiList.get(position).getBarName());
				fb.setBarLogo(zujiList.get(position).getBarLogo());
				fb.setAddress(zujiList.get(position).getAddress());
				fb.setBusinessHours(zujiList.get(position).getBusinessHours());
				fb.setOrderMobile(zujiList.get(position).getOrderMobile());
				intent.putExtra("barModel", JSON.toJSONString(fb));
				turntoActivity(intent);
			}
		});

		mZujiGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(!isFresh){
					if(hasMore){
						// The page number moves forward before the request; getZuji moves it back
						// if there is no network.
						isFresh=true;
						pageNum++;
						getZuji(pagesize, pageNum);
					}else{
						MUtils.toast(ZujiActivity.this, "已经最后一页了!");
					}
				}
			}
		});
	}
 
	private void getZuji(final int pagesize,final int pageNum) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					FriendBean result = service.getUserFootStepFromServer(userId,""+pagesize,""+pageNum, userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					// The pull-up sets isFresh before calling here, so the response is held until
					// at least 2 seconds after the request started. For example, a call that took
					// 500 ms is delivered 1500 ms later.
					if(isFresh){
						long interalTime =System.currentTimeMillis()-currentTime;
						if(interalTime>=2*1000){
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendMessageDelayed(msg, 2*1000-interalTime);
						}
					}else{ 
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			MUtils.toast(context, "网络连接错误，请稍后再试");
			isFresh=false;
			// Undoes the pull-up's increment, so the next pull asks for the same page again.
			ZujiActivity.this.pageNum--;
			mZujiGridView.onRefreshComplete();
		}
 	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MUtils.dismissProgressDialogCancelable();
				mZujiGridView.onRefreshComplete();
				// Cleared on every response, success or failure, so the next pull-up can start a
				// request.
				isFresh=false;
				if(msg.obj!=null){
					FriendBean data=(FriendBean)msg.obj;
					List<FriendBean> dataList=data.getData();
					if(zujiList==null)
						zujiList = new ArrayList<FriendBean>();
					if(dataList!=null){
						// A page with fewer than pagesize items is taken as the last one: 15 asked
						// for and 7 returned clears hasMore and turns off pulling.
						if(dataList.size()<pagesize||dataList.size()==0){
							// No toast when the first page is already short.
							if(pageNum!=0)
							MUtils.toast(ZujiActivity.this, "已到最后一页!");
							hasMore=false;
							mZujiGridView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						// New items are appended, so earlier pages stay in the grid.
						zujiList.addAll(dataList);
						mAdapter.setData(zujiList);
						mAdapter.notifyDataSetChanged();
					}else{
						MUtils.toast(ZujiActivity.this, "获取数据失败!");
					}
				}else{
					MUtils.toast(ZujiActivity.this, "获取数据失败!");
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

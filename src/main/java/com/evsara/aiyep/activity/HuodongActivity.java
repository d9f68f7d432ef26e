/*
 * Shows a pull-to-refresh list of events and opens a detail screen for the tapped one.
 * LoadActivityData fetches the list for the current user on a background thread and posts it as
 * message 1. mHandler then copies it into new_result, the list the adapter draws. Pulling down
 * sets isFresh and reloads, while pulling up clears it and reloads. isFresh decides whether the
 * reply is held back to a minimum delay and how the pull mode is reset. Loads start on create, on
 * each resume and on each pull.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.HuodongAdapter;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HuodongActivity extends CpyActivity {
	@ViewInject(R.id.huodong_list_detail)
	private PullToRefreshListView huodong_list;
	/**
	 * Holds the latest response; new_result is the list handed to the adapter.
	 */
	protected List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
	protected List<Map<String, Object>> new_result = new ArrayList<Map<String, Object>>();
	private HuodongAdapter mAdapter;
	/**
	 * Reused buffer that each tap clears and refills before passing it to the detail screen, as
	 * reguserlist is too.
	 */
	private List<String> listphoto = new ArrayList<String>();
	/**
	 * Kept as a string and parsed where compared; a non-fresh response with fewer items than this
	 * turns off pulling up.
	 */
	private static final String pageSize = "5";
	private List<Map<String, Object>> reguserlist = new ArrayList<Map<String, Object>>();
	
	/**
	 * Set to 1 on pull-down and raised by one on each pull-up.
	 */
	private int pageNum = 1;// 当前页数
	private boolean isFresh = false;// 标记是否是由刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huodong);
		ViewUtils.inject(this);
		LoadActivityData();
		initView();
	}

	protected void initView() {
		
		mAdapter = new HuodongAdapter(context, new_result, service);
		if(new_result == null){
			new_result = new ArrayList<Map<String, Object>>();
		}
		mAdapter.setData(new_result);
		huodong_list.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// BOTH enables pull-down and pull-up; the handler narrows this to pull-down only when a
		// short response arrives.
		huodong_list.setMode(PullToRefreshBase.Mode.BOTH);
		huodong_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						pageNum = 1;
						isFresh = true;
						String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
						LoadActivityData();
					}
					
					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						pageNum+=1;
						isFresh = false;
						LoadActivityData();
					}
		});
		huodong_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings({ "unchecked" })
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				L.e("点击了活动列表");
				// Copies the tapped event's fields, read through DataUtils, into extras for
				// HuodongDetailActivity.
				Map<String, Object> data = (Map<String, Object>) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, HuodongDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", DataUtils.getString(data, "id"));
				bundle.putString("price", DataUtils.getString(data, "price"));
				bundle.putString("showPrice",DataUtils.getString(data, "showPrice"));
				bundle.putString("title", DataUtils.getString(data, "title"));
				bundle.putString("barName", DataUtils.getString(data, "barName"));
				bundle.putString("barAdress",DataUtils.getString(data, "barAdress"));
				bundle.putString("startTime",DataUtils.getString(data, "startTime"));
				bundle.putString("memo", DataUtils.getString(data, "memo"));
				bundle.putString("callphone",DataUtils.getString(data, "callphone"));
				
				// 报名活动的用户
				List<Map<String, Object>> regusers = (List<Map<String, Object>>) data.get("regusers");
				// Attendees are copied into reguserlist, which is cleared first so nothing from an
				// earlier tap carries over, and passed as a Serializable ArrayList. With no
				// attendees the key is left out.
				if (regusers.size() > 0 && !regusers.equals("")) {
					if (reguserlist != null && reguserlist.size() > 0) {
						reguserlist.clear();
					}
					for (int i = 0; i < regusers.size(); i++) {
						Map<String, Object> reguser = regusers.get(i);
						reguserlist.add(reguser);
					}
					bundle.putSerializable("regusers",(ArrayList<Map<String, Object>>) reguserlist);
				}
				
				List<Map<String, Object>> listImage = (List<Map<String, Object>>) data.get("listImage");
				if (listImage.size() > 0 && !listImage.equals("")) {
					if (listphoto != null && listphoto.size() > 0) {
						listphoto.clear();
					}
					for (int i = 0; i < listImage.size(); i++) {
						// Each image entry becomes a string through String.valueOf.
						String photo = String.valueOf(listImage.get(i));
						listphoto.add(photo);
					}
					// The string list is wrapped as the single element of another list, so the
					// receiver gets a list holding one list under the key list.
					ArrayList list=new ArrayList();
					list.add(listphoto);
					bundle.putParcelableArrayList("list", list);
				}
				
				bundle.putString("titleImage",DataUtils.getString(data, "titleImage"));
				bundle.putString("lng", DataUtils.getString(data, "lng"));
				bundle.putString("lat", DataUtils.getString(data, "lat"));
				bundle.putString("status", DataUtils.getString(data, "status"));
				// Any exception while reading liked is ignored, which leaves the key absent from
				// the bundle.
				try {
					bundle.putBoolean("liked", DataUtils.getBoolean(data, "liked"));
				} catch (Exception e) {}
				
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Because the list is cleared here first, both branches below end with new_result
				// holding only the latest response rather than a run of pages.
				new_result.clear();
				// Ends the pull animation even when the response is null.
				huodong_list.onRefreshComplete();
				List<Map<String, Object>> bean = (List<Map<String, Object>>) msg.obj;
				if (bean != null) {
					result = bean;
					if(isFresh){
						huodong_list.setMode(PullToRefreshBase.Mode.BOTH);
						if(result != null && result.size() > 0){
							if(new_result!= null && new_result.size()> 0){
								new_result.clear();
							}
							new_result.addAll(result);
						}
					}else{
						// A non-fresh response shorter than pageSize, for example 3 items against
						// 5, switches to pull-down only. The next pull-down response restores
						// BOTH.
						if (result.size() < Integer.valueOf(pageSize)) {
							huodong_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
						if(result.size() > 0){
							new_result.addAll(result);
						}
					}
					mAdapter.setData(new_result);
			        mAdapter.notifyDataSetChanged();
				}else{
					MUtils.toast(context, "暂时没有相关数据");
				}
				break;
			default:
				break;
			}
		}
	};

	@OnClick(R.id.activity_button_back)
	public void back(View v) {
		finishActivity();
	}

	private void LoadActivityData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					// On a pull-down the reply is held so that at least 2000 ms pass from the
					// start of the request. A 500 ms request is delivered after a further 1500 ms,
					// while other loads post at once.
					long currentTime = System.currentTimeMillis();
					List<Map<String, Object>> bean = service.getActivityList(userinfo.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					if(isFresh==true){
						long interalTime = System.currentTimeMillis() - currentTime;
						if(interalTime >= 2000){
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendMessageDelayed(msg, 2000 - interalTime);
						}
					}else{
						mHandler.sendMessage(msg);
					}
					// Dismissed as soon as the request returns, which can be before a delayed
					// reply is shown.
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}

	@Override
	public void onResume() {
		// Reloads each time the screen comes back, including right after onCreate, which has
		// already started a load.
		super.onResume();
		System.out.println("hiden");
		LoadActivityData();
	}
}

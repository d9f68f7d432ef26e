/*
 * Shows a paged grid of the people who visited the user whose id arrives as the "id" intent extra.
 * onCreate must run initView before checking the id, because initView is where the id is read.
 * initData then loads the first page on a background thread, and each pull-up loads the next page
 * through getVisits. Both fetches post a message with what 0 to mHandler, which fills visList and
 * refreshes the adapter. isFresh blocks overlapping fetches, and hasMore stops paging once a page
 * comes back short.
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
import com.evsara.aiyep.adapter.MyVisitAdapter;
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
 * 我的来访
 * 
 */
public class MyVisitActivity extends CpyActivity implements AdapterView.OnItemClickListener{

	@ViewInject(R.id.visit_gdview)
	private PullToRefreshGridView vGdView;	//来访grid
	private MyVisitAdapter mAdapter;	//来访适配器
	/**
	 * Shared by the adapter, the handler and onItemClick, so grid positions and list indexes stay
	 * in step.
	 */
	private List<FriendBean> visList = new ArrayList<FriendBean>();
	
	/**
	 * Sent to the server as a string, and also the threshold that decides whether another page
	 * exists.
	 */
	private int pageSize = 15;		//页面的数量
	private int pageNum = 0;		//页面起始页
	private String friendid = "";		//朋友的id
	/**
	 * Set before each fetch and cleared when its result is handled, so a pull-up is ignored while
	 * a fetch is in flight.
	 */
	private boolean isFresh = false;			//是否在刷新
	private boolean hasMore = true;			//是否还有更多
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_visit);
		ViewUtils.inject(this);
		initView();
		// A missing extra leaves friendid null, which TextUtils.isEmpty also treats as empty, so
		// no fetch or listener is set up.
		if(TextUtils.isEmpty(friendid)){
			MUtils.toast(this, "id有误!");
			finishActivity();
			return;
		}
		initData();
		initListener();
	}

	/**
	 * Created with the activity on the main thread, so result handling and view updates run on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The dialog and refresh indicator are cleared and isFresh reset before the result is
			// checked, so a failed load still allows another pull.
			case 0:
				MUtils.dismissProgressDialogCancelable();
				vGdView.onRefreshComplete();
				isFresh = false;
				if(msg.obj != null){
					FriendBean data = (FriendBean)msg.obj;
					List<FriendBean> dataList = data.getData();
					if(visList == null){
						visList = new ArrayList<FriendBean>();
					}
					if(dataList != null){
						// With pageSize 15, a reply of 9 items sets hasMore false and disables
						// pulling. On page 0 no toast appears, because a short first page only
						// means a small list.
						if(dataList.size()<pageSize || dataList.size() == 0){
							hasMore = false;
							if(pageNum != 0){
								MUtils.toast(MyVisitActivity.this, "已经是最后一页了!");
							}
							vGdView.setMode(com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode.DISABLED);
						}
						// The server counts pages from 1 and answers page 0 with page 1, so a reply
						// for page 0 or 1 replaces visList; later pages are appended. The adapter is
						// handed the same list that onItemClick indexes.
						if(pageNum <= 1){
							visList.clear();
						}
						visList.addAll(dataList);
						mAdapter.setData(visList);
						mAdapter.notifyDataSetChanged();
					}else{
						MUtils.toast(context, "数据加载失败!");
					}
					
				}else{
					MUtils.toast(context, "数据加载失败!");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void initView(){
		friendid = getIntent().getStringExtra("id");
		mAdapter = new MyVisitAdapter(context);
		mAdapter.setData(visList);
		vGdView.setAdapter(mAdapter);
		vGdView.setOnItemClickListener(this);
		// Only pulling from the end triggers a load; the pull-down callback is empty.
		vGdView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}
	
	private void initData(){
		// Blocks pull-up while the first page loads; this path posts its result without the delay
		// used by getVisits.
		isFresh = true;
		if(HttpUtil.isNetworkAvailable(context)){
			MUtils.showLoadDialogCancelable(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					// Runs on an HttpUtil worker; pageNum is read here at run time, not when the
					// task was queued.
					FriendBean result = service.getUserVisitedFromServer(friendid, pageNum+"", pageSize+"", userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
		}else{
			MUtils.showDialogSetNet(this);
			isFresh = false;
		}
	}
	
	private void initListener(){
		vGdView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(!isFresh){
					if(hasMore){
						isFresh = true;
						// The page counter is bumped before the fetch so getVisits asks for the
						// new page.
						pageNum++;
						getVisits();
					}else{
						MUtils.toast(MyVisitActivity.this, "已经最后一页了!");
					}
				}
			}
		});
	}
	
	private void getVisits(){
		if(HttpUtil.isNetworkAvailable(context)){
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					// Taken before the request, so the measured interval includes the server call.
					long currentTime = System.currentTimeMillis();
					FriendBean result = service.getUserVisitedFromServer(friendid, pageNum+"", pageSize+"", userinfo.getUid());
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					// isFresh is still set for a pull-up fetch, so the result is held until
					// 2000 ms after the fetch started. For example, a 300 ms fetch shows about 2000
					// ms after it started. A fetch of 2000 ms or more is posted at once.
					if(isFresh){
						long interalTime = System.currentTimeMillis() - currentTime;
						if(interalTime >= 2000){
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendMessageDelayed(msg, 2000 - interalTime);
						}
					}else{
						mHandler.sendMessage(msg);
					}
					
				}
			});
		}else{
			MUtils.showDialogSetNet(this);
			isFresh = false;
			// Undoes the increment from onPullUpToRefresh so the next pull retries the same page,
			// and stops the refresh animation.
			pageNum--;
			vGdView.onRefreshComplete();
		}
	}
	
	@OnClick(R.id.back)
	public void backNews(View view){
		finishActivity();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		// position indexes visList, the same list the adapter shows.
		intent.putExtra("id", visList.get(position).getUserid());
		turntoActivity(intent);
	}
}

/*
 * Lists the users who visited the signed-in user, fetched from the service in pages of 20, with
 * pull-down refresh and pull-up loading of more rows. Tapping a row opens a detail screen for that
 * user. initData loads the first page behind a loading dialog, while getVisits serves the pull
 * gestures. Both run the service call on HttpUtil's executor and post a what = 2 message to
 * mHandler on the main thread, which ends the refresh and replaces or appends rows. pageNum is
 * shared by the listeners, the background runnables and the lifecycle methods, which save it
 * through userinfo on pause and stop and read it back on resume.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.VisitMessageAdapter;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class VisitMessagerActivity extends CpyActivity{
	private VisitMessageAdapter mAdapter;
    private View visitByView;
    /**
     * pageNum is the 1-based page most recently requested. pageSize is sent as a string and is
     * also the threshold for detecting the last page.
     */
    private int pageNum,pageSize=20;
	private List<FriendBean> result_bar;
	private boolean isFirst = true;	
	@ViewInject(R.id.visit_listview)
	private PullToRefreshListView mVisitList;
	@ViewInject(R.id.visit_relat)
	private RelativeLayout mvisitRelat;
	/**
	 * Compared case-insensitively with the tapped row's getBacchus value, so "true" or "TRUE"
	 * leads to BacchusDetailActivity and anything else to FriendDetailActivity2.
	 */
	private String isPushen="true";
	private boolean isFresh=false,hasMore=true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_message);
		ViewUtils.inject(this);
		// A new screen has no rows yet, so it starts from page 1, which initData requests; it is
		// stored at once, as onResume reads the stored page.
		pageNum=1;
		userinfo.savePageIndex1(pageNum);
		initListener();
		initData();
	}  

	private void initListener() {
		mAdapter = new VisitMessageAdapter(context);
		// result_bar is still null here. Rows arrive with the first load in mHandler.
		mAdapter.setData(result_bar);
		mVisitList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// BOTH enables pull-down refresh and pull-up loading at once.
		mVisitList.setMode(PullToRefreshBase.Mode.BOTH);
		//设置拖到内容的效果，按住滑动到最顶部
		mVisitList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mVisitList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh restarts at page 1, and isFresh makes getVisits hold the result until
				// 2 s after the request began.
				pageNum = 1;
				isFresh=true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
				.setLastUpdatedLabel(label);
				getVisits();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page, for example page 2 after the first 20 rows.
				pageNum++;
				isFresh=false;
				getVisits();
			}
		});

		mVisitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(isPushen.
						equalsIgnoreCase(((FriendBean)parent.getItemAtPosition(position)).getBacchus())){
					// A non-empty status is passed on as an extra as well; otherwise only the user
					// id is sent.
					if(((FriendBean)parent.getItemAtPosition(position)).getStatus() != null 
							&& !((FriendBean)parent.getItemAtPosition(position)).getStatus().equals("")){
						Intent intent=new Intent(context,BacchusDetailActivity.class);
						intent.putExtra("id", ((FriendBean)parent.getItemAtPosition(position)).getUserid());
						intent.putExtra("status", ((FriendBean)parent.getItemAtPosition(position)).getStatus());
						turntoActivity(intent);
					}else{
						Intent intent=new Intent(context,BacchusDetailActivity.class);
						intent.putExtra("id", ((FriendBean)parent.getItemAtPosition(position)).getUserid());
						turntoActivity(intent);
					}
				}else{
					Intent intent=new Intent(context,FriendDetailActivity2.class);
					intent.putExtra("id", ((FriendBean)parent.getItemAtPosition(position)).getUserid());
					turntoActivity(intent);
				}
			}
		});
	}

	protected void getVisits() {
		if(HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					long currentTime=System.currentTimeMillis();
					// pageNum is read when the runnable runs on the executor thread. The user id
					// is passed as both the first and the last argument.
					FriendBean result = service.getUserVisitedFromServer(userinfo.getUid(),new StringBuilder(String.valueOf(pageNum)).toString(),new StringBuilder(String.valueOf(pageSize)).toString(),userinfo.getUid());
					if (isFirst) {
						isFirst = false;
					}
					Message msg=Message.obtain();
					msg.obj=result;
					msg.what=2;
					if(isFresh){
						// A 700 ms call is held 1300 ms more, while a 2500 ms call is posted at
						// once.
						long interalTime=System.currentTimeMillis()-currentTime;
						if(interalTime>=2000){
							mHandler.sendMessage(msg);
						}else{
							mHandler.sendMessageDelayed(msg, 2000-interalTime);
						}
					}else{
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			// Without network, the pull-up increment is undone, so 3 goes back to 2 and the next
			// pull asks for page 3 again. A refresh keeps pageNum at 1.
			if(!isFresh) pageNum--;
			isFresh=false;
			mVisitList.onRefreshComplete();
			MUtils.showDialogSetNet(this);
		}
	}

	public void initData() {
		if(HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean result = service.getUserVisitedFromServer(userinfo.getUid(),new StringBuilder(String.valueOf(pageNum)).toString(),new StringBuilder(String.valueOf(pageSize)).toString(),userinfo.getUid());  
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result;  
					mHandler.sendMessage(msg);
					// Called once the result message has been queued.
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.showDialogSetNet(this); // 不能上网就显示设置网络提升
		}
	}


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Closes the loading dialog from initData and stops the pull indicator for every
				// result, including a failed one.
				MUtils.dismissProgressDialogCancelable();
				mVisitList.onRefreshComplete();
				isFresh=false;
				if(msg.obj!=null){
					FriendBean data=(FriendBean) msg.obj;
					List<FriendBean> dataList = data.getData();
					//下滑动的时候，也要在原来的基础上加载数据
					if (result_bar == null) result_bar = new ArrayList<FriendBean>();
					if(dataList!=null){
						// A page shorter than pageSize is treated as the last one. For example, 20
						// rows allow further paging, while 7 rows switch pulling off in both
						// directions.
						if(dataList.size()<pageSize||dataList.size()==0){	
							hasMore=false;
							//只有在第一页的时候才不提示，否则提示
							if(pageNum!=1){
								MUtils.toast(VisitMessagerActivity.this,"已经是最后一页了!");
							}
							mVisitList.setMode(PullToRefreshBase.Mode.DISABLED); 
						}
						// New rows are appended to the rows already loaded; page 1 replaces them.
						if(pageNum==1) result_bar.clear();
						// The new rows are added after the clear above, so page 1 shows only its
						// own rows.
						result_bar.addAll(dataList);
						mAdapter.setData(result_bar);
						mAdapter.notifyDataSetChanged();
					}else{
						// A result without a list keeps the rows already shown and only shows a
						// toast.
						MUtils.toast(context, "没有访客");
					}
				}else{
					// A null result comes back when the service call yields nothing.
					MUtils.toast(context, "数据加载失败!");
				}
				break;

			default:
				break;
			}
		};
	};

	// 返回至上一个页面
	@OnClick(R.id.visit_back_relat)
	public void onNearByMenuPressed(View v){
		finishActivity();
	}
	
	@Override
	protected void onResume() {
		// Restored before super.onResume. On first start this reads the page 1 that onCreate
		// stored.
		pageNum=userinfo.getPageIndex1();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Saved on both pause and stop, so onResume finds the last page requested.
		userinfo.savePageIndex1(pageNum);
		System.out.println(pageNum+"#");
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		userinfo.savePageIndex1(pageNum);
		super.onStop();
	}
}

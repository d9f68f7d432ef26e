/*
 * Shows a paged, pull-to-refresh list of nearby users, starting from rows cached in the local
 * database and going to the server only when the cache is empty or a filter was just applied.
 * getPub and initData run the request on a background runnable through HttpUtil.execute and pass
 * the FriendBean reply to mHandler with what = 2, where a pull-down replaces result_bar and a
 * pull-up appends to it. The merged list is saved back to the database and its size is stored as
 * the cached page size. pageNum, isFresh, gender and status are shared by the UI thread and the
 * worker, and pageNum is persisted through userinfo on pause and stop and reloaded on resume.
 * ScreeningPop changes gender and status and starts a pull-down refresh.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.NearByAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NearByActivity extends CpyActivity {
	@ViewInject(R.id.nearby_listview)
	private PullToRefreshListView mNearbyList;
	@ViewInject(R.id.nearby_top_relat)
	private RelativeLayout mTopRelat;
	private NearByAdapter mAdapter;
	private ScreeningPop mScreeningPop;// 弹出条件选择
	/**
	 * The list the adapter shows, replaced or extended by each server reply and written back to
	 * the database.
	 */
	private List<FriendBean> result_bar;
	private List<FriendBean> new_result;
	/**
	 * Page number sent to the server: a pull-down resets it to 1, a pull-up adds 1, and a pull-up
	 * without network takes the 1 back.
	 */
	private int pageNum;
	/**
	 * Sent as the page size of every request and also used in mHandler to detect the last page.
	 */
	private String pageSize = "20";
	/**
	 * True for a pull-down, which replaces the list, and false for a pull-up, which appends; the
	 * worker thread also reads it to choose the reply delay.
	 */
	private boolean isFresh = false;
	/**
	 * Filter values sent with every request; an empty string checks the "all" button in
	 * ScreeningPop.
	 */
	private String gender = "", status = "";
	private String geoLat, geoLng;
	protected FriendBean reuslt_update;
	private View nearByView;
	private boolean isFirst = true;
	/**
	 * Compared, ignoring case, with each item's getBacchus to choose which detail screen opens.
	 */
	private String isPushen = "true";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_nearby);
		// Continues from the page index saved in onPause or onStop.
		pageNum = userinfo.getPageIndex1();
		System.out.println(pageNum + "*");
		// Injection must come before initListener, which uses the injected list view, and
		// initListener must run before initDBData, which calls mAdapter.setData.
		ViewUtils.inject(this);
		initListener();
		initDBData();
	}

	/**
	 * Three cases: an empty cache fetches from the server; a pending filter clears the flag,
	 * restarts at page 1 and fetches; otherwise the cached rows are shown with no network call.
	 */
	private void initDBData() {
		iscache();
		if (result_bar ==null || result_bar.isEmpty()) {
			L.e("tag_wh", "缓存里面没有数据");
			System.out.println(123);
			result_bar = new ArrayList<FriendBean>();
			getPub();
		} else {
			if (userinfo.getScreen().equals(true)) {
				L.e("tag_wh", "有筛选条件，不通过缓存");
				result_bar = new ArrayList<FriendBean>();
				pageNum = 1;
				// Clearing the flag lets the next creation use the cache again.
				userinfo.saveScreen(false);
				getPub();
			} else {
				L.e("tag,wh", "加载缓存里面的数据，不走后台...");
				mAdapter.setData(result_bar);
				mNearbyList.setAdapter(mAdapter);
			}
		}
	}
	/**
	 * Reads the cached friends stored under the same -2 and 4 keys that mHandler uses with
	 * saveFriend, passing the saved page size, which mHandler sets to the row count it last saved,
	 * or "20" when nothing was saved.
	 */
	private void iscache() {
		if (userinfo.getPageSize() == null || userinfo.getPageSize() == "") {
			result_bar = BarDButils.getInstance().getAllFriend(-2, 4, pageSize);
		} else {
			result_bar = BarDButils.getInstance().getAllFriend(-2, 4,
					userinfo.getPageSize());
		}
	}
	/**
	 * result_bar has not been loaded yet at this point; initDBData gives the adapter its data
	 * afterwards.
	 */
	private void initListener() {
		mAdapter = new NearByAdapter(context);
		mAdapter.setData(result_bar);
		mNearbyList.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// BOTH allows pull-down and pull-up; mHandler switches to PULL_FROM_START on the last
		// page, and the next pull-down sets BOTH again.
		mNearbyList.setMode(PullToRefreshBase.Mode.BOTH);
		mNearbyList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mNearbyList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						pageNum = 1;
						isFresh = true;
						String label = DateUtils
								.formatDateTime(
										context.getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						getPub();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						pageNum++;
						isFresh = false;
						getPub();
					}
				});
		mNearbyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An item whose getBacchus matches "true" opens BacchusDetailActivity with its id
				// and, if it has a non-empty status, that status; any other item opens
				// FriendDetailActivity2 with only the id.
				if (isPushen.equalsIgnoreCase(((FriendBean)parent.getItemAtPosition(position)).getBacchus())) {
					Intent intent = new Intent(context, BacchusDetailActivity.class);
					intent.putExtra("id", ((FriendBean) parent
							.getItemAtPosition(position)).getUserid());
					if (((FriendBean) parent.getItemAtPosition(position))
							.getStatus() != null
							&& !((FriendBean) parent
									.getItemAtPosition(position)).getStatus()
									.equals(""))
						intent.putExtra("status", ((FriendBean) parent
								.getItemAtPosition(position)).getStatus());
					turntoActivity(intent);
				} else {
					Intent intent = new Intent(context, FriendDetailActivity2.class);
					intent.putExtra("id", ((FriendBean) parent
							.getItemAtPosition(position)).getUserid());
					turntoActivity(intent);
				}
			}
		});
	}

	/*
	 * 获取服务器数据
	 */
	@SuppressWarnings("deprecation")
	protected void getPub() {
		if (HttpUtil.isNetworkAvailable(context)) {
			geoLat = userinfo.getlat();
			geoLng = userinfo.getlng();
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					long beginTime = System.currentTimeMillis();
					// gender, status and pageNum are read when the runnable runs, so a change made
					// after getPub returns can still affect this request.
					FriendBean result = service.getNearByUserFromServer(null,
							null, gender, status, pageSize,
							String.valueOf(pageNum), userinfo.getUid());
					if (isFirst) {
						isFirst = false;
					}
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 2;
					// On a refresh, a fast reply is held until 2000 ms after the request started,
					// so the indicator stays up at least two seconds. For example, a 500 ms
					// request is shown after 2000 ms. A reply that already took 2000 ms or more is
					// posted at once.
					if (isFresh) {
						if (System.currentTimeMillis() - beginTime >= 2000) {
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg, 2000 - (System.currentTimeMillis() - beginTime));
						}
					} else {
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			// Without network the indicator is stopped and a pull-up's increment is undone, so the
			// next pull-up asks for the same page again; for example pageNum goes from 3 back to
			// 2.
			mNearbyList.onRefreshComplete();
			if (!isFresh && pageNum > 1) {
				pageNum--;
			}
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * Stores new filters and requests the current pageNum with them; the reply is posted at once
	 * and merged according to the current isFresh.
	 */
	public void initData(final String gender, final String status) {
		this.gender = gender;
		this.status = status;
		geoLng = userinfo.getlng();
		geoLat = userinfo.getlat();
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					FriendBean result = service.getNearByUserFromServer(null,
							null, gender, status, pageSize,
							String.valueOf(pageNum), userinfo.getUid());
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * Created as a field on the UI thread, so handleMessage runs there and may update the list
	 * view and adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				result_bar.clear();
				FriendBean result = (FriendBean) msg.obj;
				if (result != null) {
					if (result.getStatus().equals("1")
							&& result.getData() != null) {
						result_bar = result.getData();
						mAdapter.setData(result_bar);
						mNearbyList.onRefreshComplete();
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				mNearbyList.setSelection(0);
				MUtils.dismissProgressDialog();
				break;
			}
			// Merges one page reply into result_bar and refreshes the adapter; a null reply or
			// null data only shows a toast.
			case 2: {
				mNearbyList.onRefreshComplete();
				MUtils.dismissProgressDialog();
				FriendBean result = (FriendBean) msg.obj;
				new_result = null;
				if (result != null) {
					// When result is null, new_result stays null and nothing is added.
					new_result = result.getData();
				}
				if (new_result != null) {
					// On a pull-down an empty page clears the list, and a non-empty page replaces
					// the contents of the existing list.
					if (isFresh) {
						mNearbyList.setMode(PullToRefreshBase.Mode.BOTH);
						if (new_result == null || new_result.size() <= 0) {
							result_bar.clear();
							MUtils.toast(context, "暂时没有相关数据");
						} else {
							if (result_bar != null && result_bar.size() > 0) {
								result_bar.clear();
							} else {
								result_bar = new ArrayList<FriendBean>();
							}
							result_bar.addAll(new_result);
						}
					} else {
						// A page shorter than pageSize is the last one, so pull-up is turned off;
						// for example, with pageSize 20 a reply of 7 rows switches the mode to
						// PULL_FROM_START and still appends the 7 rows.
						if (new_result.size() < Integer.valueOf(pageSize)) {
							mNearbyList
									.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							MUtils.toast(context, "已经是最后一页了");
						}
						if (new_result.size() > 0) {
							result_bar.addAll(new_result);
						}
					}
					if (result_bar != null && result_bar.size() > 0) {
						// The whole merged list is cached with its size as the page size that
						// iscache passes later; for example, 40 rows store "40".
						BarDButils.getInstance().saveFriend(result_bar, -2, 4);// 存入数据库
						// This local shadows the field, so the request page size stays "20".
						String pageSize = new StringBuilder()
								.append(result_bar.size()).toString();
						userinfo.savePageSize(pageSize);
					}
					mAdapter.setData(result_bar);
					mAdapter.notifyDataSetChanged();
				} else {
					MUtils.toast(context, "暂时没有相关数据");
				}
				break;
			}
			}
		}
	};

	@OnClick(R.id.nearby_top_return)
	public void onNearByMenuPressed(View v) {
		finishActivity();
	}

	@OnClick(R.id.nearby_top_menu)
	public void onScreeningPressed(View v) {
		L.e("点击了筛选");
		// The popup is built once and reused, and it is shown only if it is not already showing.
		if (mScreeningPop == null) {
			mScreeningPop = new ScreeningPop();
		}
		if (!mScreeningPop.isShowing()) {
			L.e("点击了帅选");
			mScreeningPop.showAsDropDown(mTopRelat);
		}
	}

	/*
	 * 筛选弹出框
	 */
	private class ScreeningPop extends PopupWindow {
		private LinearLayout screening_layout;
		private RadioButton statusALL, statusQX, statusWX, statusDY, statusSZ,
				statusYX;
		private RadioButton genderALL, genderMAN, genderWOMAN;
		private Button btnCancel, btnConfirm;
		private View parent;

		@Override
		public void showAsDropDown(View anchor) {
			super.showAsDropDown(anchor);
			// 根据gender状态判断哪个按钮被选中状态
			switch (gender) {
			case "":
				genderALL.setChecked(true);
				break;
			case "男":
				genderMAN.setChecked(true);
				break;
			case "女":
				genderWOMAN.setChecked(true);
				break;
			}
			// 根据status状态判断哪个按钮被选中状态
			switch (status) {
			case "":
				statusALL.setChecked(true);
				break;
			case "清醒":
				statusQX.setChecked(true);
				break;
			case "微醺":
				statusWX.setChecked(true);
				break;
			case "等约":
				statusDY.setChecked(true);
				break;
			case "宿醉":
				statusSZ.setChecked(true);
				break;
			case "夜宵":
				statusYX.setChecked(true);
				break;
			}
		}

		/**
		 * Fills the screen with a focusable popup on a transparent background, so a touch outside
		 * the inner screening_layout can be caught and dismiss it.
		 */
		public ScreeningPop() {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			parent = inflater.inflate(R.layout.popup_nearby, null);
			setContentView(parent);
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			setBackgroundDrawable(dw);
			screening_layout = (LinearLayout) parent
					.findViewById(R.id.screening_layout);
			statusALL = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status1);
			statusQX = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status2);
			statusWX = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status3);
			statusDY = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status4);
			statusSZ = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status5);
			statusYX = (RadioButton) parent
					.findViewById(R.id.pop_nearby_status6);
			genderALL = (RadioButton) parent
					.findViewById(R.id.pop_nearby_gender1);
			genderMAN = (RadioButton) parent
					.findViewById(R.id.pop_nearby_gender2);
			genderWOMAN = (RadioButton) parent
					.findViewById(R.id.pop_nearby_gender3);
			btnCancel = (Button) parent.findViewById(R.id.pop_nearby_cancel);
			btnConfirm = (Button) parent.findViewById(R.id.pop_nearby_confirm);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Maps the checked buttons to filter strings; the final else in each chain
					// takes any state the earlier checks did not match.
					String temGender,temStatus;
					if(genderALL.isChecked()){
						temGender = "";
					}else if(genderMAN.isChecked()){
						temGender = "男";
					}else{
						temGender = "女";
					}
					if(statusALL.isChecked()){
						temStatus = "";
					}else if (statusDY.isChecked()) {
						temStatus = "等约";
					}else if (statusQX.isChecked()) {
						temStatus = "清醒";
					}else if(statusWX.isChecked()){
						temStatus = "微醺";
					}else if (statusSZ.isChecked()) {
						temStatus = "宿醉";
					}else {
						temStatus = "夜宵";
					}
					gender = temGender;
					status = temStatus;
					
					// Makes the next initDBData skip the cache, fetch page 1 and clear the flag.
					userinfo.saveScreen(true);
					
					mNearbyList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mNearbyList.setRefreshing(true);
					dismiss();
				}
			});
			parent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On ACTION_UP outside the bounds of screening_layout the popup closes; for
					// example, with top 100 and height 500, a release at y 800 is past 600 and
					// dismisses. Returning true consumes every touch on the root view.
					int width = screening_layout.getWidth();
					int height = screening_layout.getHeight();
					int top = screening_layout.getTop();
					int left = screening_layout.getLeft();
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x < left || x > left + width || y < top
								|| y > top + height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
	}
	@Override
	protected void onResume() {
		// pageNum is reloaded before the superclass resumes.
		pageNum = userinfo.getPageIndex1();
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Saved on both pause and stop so the next creation or resume continues from the same
		// page.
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

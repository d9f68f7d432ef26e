/*
 * Shows a paged grid of users for one bar, whose id arrives as the "barId" intent extra. onCreate
 * seeds the grid from BarDButils, wires the pull-to-refresh listeners and then calls getPuYou.
 * getPuYou hands the server request to HttpUtil.execute and posts the reply as message 2 to
 * mHandler, which replaces or extends the shared result list and refreshes the adapter. The pull
 * listeners set pageNum and isFresh before each getPuYou call, and both the request and the
 * handler read them. The gender popup changes the gender code sent with later requests and
 * restarts the grid in its refreshing state.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.PuYouAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment.MsgListener;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The back button and the back key both lead to the same confirm dialog, and only its confirm
 * button finishes the activity.
 */
public class PuYouActivity extends CpyActivity {

	public static final int PUYOU_ALL = 0;
	public static final int PUYOU_Man = 1;
	public static final int PUYOU_WENMEN = 2;

	@ViewInject(R.id.acy_ouyu_grid)
	private PullToRefreshGridView mGridView;
	@ViewInject(R.id.common_title)
	private TextView common_title;
	@ViewInject(R.id.common_back_btn)
	private ImageButton common_left_btn;
	@ViewInject(R.id.common_screening_btn)
	private ImageButton screening_btn;
	@ViewInject(R.id.common_menu_layout)
	private RelativeLayout commonLayout;
	
	private PuYouAdapter mAdapter;
	private int pageNum = 1;
	/**
	 * Page size is kept as a string because it is sent as a request parameter. The handler parses
	 * it with Integer.valueOf to tell whether a page came back short.
	 */
	private String pageSize = "15";
	private String barId;
	/**
	 * List shared with the adapter and rebuilt in place by mHandler. initGridView guarantees it is
	 * non-null before any reply arrives, so the handler can call clear and addAll on it.
	 */
	private List<FriendBean> result;
	/**
	 * True while a pull-down reload is in flight. It selects replace-versus-append in mHandler and
	 * the minimum 2000 ms display delay in getPuYou.
	 */
	private boolean isFresh = false;
	private boolean isFirstInter = true;
	private int puyou_type = PUYOU_ALL;

	/**
	 * Status label chosen in ScreeningPop; an empty string means all statuses.
	 */
	private String status = "";
	/**
	 * Gender code: "0" means all, "1" and "2" are the two genders. getPuYou maps it to the server
	 * value, and the popups use it to pre-check their radio buttons.
	 */
	private String gender = "0"; 

	/**
	 * Compared case-insensitively with FriendBean.getBacchus() to choose the detail screen. A null
	 * getBacchus() is not equal, so it leads to FriendDetailActivity2.
	 */
	private String isPushen = "true";
	private ScreeningPop mScreeningPop;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puyou);
		ViewUtils.inject(this);
		initView();
		initListener();
		getPuYou();
	}

	private void initListener() {
		// BOTH enables pull-down reload and pull-up paging. A short page or a filter change
		// narrows this to PULL_FROM_START, and only a non-empty fresh reload widens it again.
		mGridView.setMode(Mode.BOTH);
		// 关闭滑动到尽头后的回弹效果
		mGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						// A pull-down always restarts from page 1 and marks the reply as a
						// replacement for the whole list.
						pageNum = 1;
						isFresh = true;
						String label = DateUtils.formatDateTime(
								context.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getPuYou();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// pageNum is advanced before the request is sent. If there is no network,
						// getPuYou steps it back so the next pull-up asks for the same page again.
						pageNum++;
						isFresh = false;
						getPuYou();
					}
				});

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Users whose bacchus flag is "true" open BacchusDetailActivity, which also gets
				// their status when it is non-empty. Everyone else opens FriendDetailActivity2
				// with only the user id.
				if (isPushen.equalsIgnoreCase(result.get(position).getBacchus())) {
					Intent intent = new Intent(context,
							BacchusDetailActivity.class);
					intent.putExtra("id", result.get(position).getUserid());
					if(result.get(position).getStatus()!=null&&!result.get(position).getStatus().equals("")){
						intent.putExtra("status", result.get(position).getStatus());
					}

					turntoActivity(intent);
				} else {
					Intent intent = new Intent(context,
							FriendDetailActivity2.class);
					intent.putExtra("id", result.get(position).getUserid());
					turntoActivity(intent);
				}

			}
		});

	}

	protected void getPuYou() {
		// Without a network the request is skipped. The refresh indicator is stopped here, because
		// no handler message will arrive to stop it.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					// 性别代码转换为接口所需的参数，不改动筛选状态
					String genderParam = gender;
					// Codes other than "0", "1" and "2" are sent unchanged. The local copy leaves
					// the gender field as a code, so the popups can still read it.
					if (genderParam != null) {
						if ("0".equals(genderParam)) {
							genderParam = "";
						} else if ("1".equals(genderParam)) {
							genderParam = "男";
						} else if ("2".equals(genderParam)) {
							genderParam = "女";
						}
					}
					// Runs on the thread used by HttpUtil.execute, not the UI thread. It reads
					// barId, pageSize, pageNum and genderParam as they are at this moment.
					FriendBean result_fri = service.getappUserByDistanceFromServer(
							barId + "", pageSize, pageNum + "", genderParam,
							userinfo.getUid());
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result_fri;
					// A pull-down refresh whose request finished in under 2000 ms is posted once
					// 2000 ms have passed. A 500 ms request therefore shows at about 2000 ms.
					// Page loads are posted at once.
					if (isFresh) {
						long interalTime = (System.currentTimeMillis() - currentTime);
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
			mGridView.onRefreshComplete();
			// Example: a pull-up from page 2 has set pageNum to 3; offline, it drops back to 2. A
			// pull-down keeps page 1.
			if (!isFresh && pageNum > 1) {
				pageNum--;
			}
			MUtils.showDialogSetNet(this);
		}

	}
	
	/**
	 * Created when the activity is constructed, so messages are handled on the UI thread, where
	 * the grid and adapter can be touched. Message 1 replaces the list outright, and message 2 is
	 * the paged reply from getPuYou.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FriendBean result_fri = (FriendBean) msg.obj;
				if (result_fri != null) {
					if (result_fri.getStatus() != null&&result_fri.getStatus().equals("1")) {
						if (result_fri.getData() != null) {
							result = result_fri.getData();
								mAdapter.setData(result);
								mAdapter.notifyDataSetChanged();

						}

					}

				} else {
					MUtils.toast(context, "请求数据异常");
				}

				break;
			case 2:
				// The indicator is stopped first so that it ends even on the early breaks for
				// status 203 and 204.
				mGridView.onRefreshComplete();
				FriendBean result_new_fri = (FriendBean) msg.obj;
				// Reset for every reply, so a failed request or a status other than "1" leaves it
				// null and falls to the "no data" toast below.
				new_result = null;
				if (result_new_fri != null&&result_new_fri.getStatus()!=null){
						if (result_new_fri.getStatus().equals("1")) {
							if (result_new_fri.getData() != null) {
								new_result = result_new_fri.getData();
							} 
						}
						else if("203".equals(result_new_fri.getStatus())){
							MUtils.toast(context, "您已离开该酒吧!");
							break;
						}
						else if("204".equals(result_new_fri.getStatus())){
							MUtils.toast(context, "已经过了营业时间啦!");
							break;
						}
				}
				if (new_result != null && new_result.size() > 0) {
					if (isFresh) {
						// A successful reload restores pull-up paging, which a short page or a
						// filter change may have turned off.
						mGridView.setMode(Mode.BOTH);
						if(new_result != null && new_result.size() > 0){
							// The list is cleared in place rather than replaced, so the adapter
							// keeps working on the same list object.
							if(result != null && result.size() > 0){
								result.clear();
							}else {
								result = new ArrayList<FriendBean>();
							}
							result.addAll(new_result);
						} else {
							result.clear();
							MUtils.toast(context,
									"暂时没有相关数据");
						}
						isFresh = false;
					} else {
						// Example: page 3 returns 9 entries; 9 < 15, so pull-up is disabled, the
						// last-page toast is shown, and the 9 entries are still appended.
						if(new_result.size() < Integer.valueOf(pageSize)){
							mGridView.setMode(Mode.PULL_FROM_START);
							MUtils.toast(context,
								"已经是最后一页了");
						}
						if(new_result.size() > 0){
							result.addAll(new_result);
						}
						
					}
					
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();
				} else {
					// An empty first page means the filter matched no one, so the old entries are
					// removed. A later page that returns empty has size 0 < 15 and is treated as
					// the last page. A null list means the request failed or its status was not
					// "1".
					if(pageNum == 1 && new_result != null && new_result.size() == 0){
						result.clear();
						mAdapter.notifyDataSetChanged();
						MUtils.toast(context,"无筛选结果");
					}else if(new_result != null && new_result.size() < Integer.valueOf(pageSize)){
						mGridView.setMode(Mode.PULL_FROM_START);
						MUtils.toast(context,
								"已经是最后一页了");
					}else {
						MUtils.toast(context,
								"暂时没有相关数据");
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Entries from the latest message-2 reply only, kept apart from the accumulated result list.
	 */
	protected List<FriendBean> new_result;

	private void initView() {
		common_left_btn.setVisibility(View.VISIBLE);
		common_title.setVisibility(View.VISIBLE);
		screening_btn.setVisibility(View.VISIBLE);
		// 获取上个页面传的值
		barId = getIntent().getStringExtra("barId");
		common_title.setText("现场蒲友");
		initGridView();
	}


	private void initGridView() {
		// The grid first shows what BarDButils returns for this bar, limited to pageSize entries,
		// until the first network reply replaces it. An empty list stands in when the database
		// returns null.
		if (result == null) {
			result = BarDButils.getInstance().getAllFriend(
					Integer.valueOf(barId), 2, pageSize);
			if (result == null) {
				result = new ArrayList<FriendBean>();
			}
		}
		mAdapter = new PuYouAdapter(context);
		mAdapter.setData(result);
		mGridView.setAdapter(mAdapter);
	}

	@OnClick(R.id.acy_puyou_btn_photo)
	public void initPhotoWall(View v){
		
		Intent intent = new Intent(context, PhotoWallActivity.class);
		intent.putExtra("barId", barId);
		// The photo wall is opened for the same bar, with the isNight extra set to true.
		intent.putExtra("isNight", true);
		turntoActivity(intent);
	}
	
	@OnClick(R.id.common_screening_btn)
	public void initPuYouPop(View v){
		// A new popup is built on every click, so it always pre-checks the current gender value.
		ScreeningGenderPop screeningGenderPop = new ScreeningGenderPop();
		screeningGenderPop.showAsDropDown(commonLayout); 
		
	}
	
	@OnClick(R.id.common_back_btn)
	public void terminate(View v){
		showTipDialog("确定要退出现场么？");
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The repeat-count check shows the dialog once for a held key. Because true is returned
		// for every key, no key reaches the default handling, and back exits only through the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showTipDialog("确定要退出现场么？");
		}
		return true;
	}
	
	private TitleDialogFragment titleDialogFragment;
	private void showTipDialog(String hint1) {
		try {
			// The fragment is built once and reused. The hint text is applied only on that first
			// call, while the listener is replaced on every call.
			if (titleDialogFragment == null) {
				titleDialogFragment = TitleDialogFragment.newInstance(
						R.layout.dialog_tip, hint1, "确定", "取消");
			}
			titleDialogFragment.setMsgListener(new MsgListener() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onComfirm() {
					finishActivity();	
				}
			});
			// A visible instance is dismissed before show is called again, so the same fragment is
			// never shown twice. Any exception from these calls is printed, and no dialog appears.
			if (titleDialogFragment.isVisible()) {
				titleDialogFragment.dismiss();
			}

			titleDialogFragment.show(getFragmentManager(),
					"TitleDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class ScreeningPop extends PopupWindow {
		private View parent;
		private RadioButton statusALL;
		private RadioButton statusQX;
		private RadioButton statusWX;
		private RadioButton statusDY;
		private RadioButton statusSZ;
		private RadioButton statusYX;
		private RadioButton genderALL;
		private RadioButton genderMAN;
		private RadioButton genderWOMAN;
		private Button btnCancel;
		private Button btnConfirm;
		private LinearLayout screening_layout;
		
		
		@Override
		public void showAsDropDown(View anchor) {
			super.showAsDropDown(anchor);
			// Runs after the popup is shown, so the radio buttons match the saved filter each
			// time. An unknown value leaves the buttons as they are.
			switch (status) {
			case "":
				statusALL.setChecked(true);
				break;
			case "夜宵":
				statusYX.setChecked(true);
				break;
			case "宿醉":
				statusSZ.setChecked(true);
				break;
			case "微醺":
				statusWX.setChecked(true);
				break;
			case "清醒":
				statusQX.setChecked(true);
				break;
			case "等约":
				statusDY.setChecked(true);
				break;
			default: 
				break;
			}
			
			switch (gender) {
			case "0":
				genderALL.setChecked(true);
				break;
			case "1":
				genderMAN.setChecked(true);
				break;
			case "2":
				genderWOMAN.setChecked(true);
				break;
			default:
				break;
			}
			
		}		

		public ScreeningPop() {
			super(context);
			parent = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_nearby, null);
			setContentView(parent);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ColorDrawable dw = new ColorDrawable(0x00);
			setBackgroundDrawable(dw);

			screening_layout = (LinearLayout) parent.findViewById(R.id.screening_layout);
			statusALL = (RadioButton) parent.findViewById(R.id.pop_nearby_status1);
			statusQX = (RadioButton) parent.findViewById(R.id.pop_nearby_status2);
			statusWX = (RadioButton) parent.findViewById(R.id.pop_nearby_status3);
			statusDY = (RadioButton) parent.findViewById(R.id.pop_nearby_status4);
			statusSZ = (RadioButton) parent.findViewById(R.id.pop_nearby_status5);
			statusYX = (RadioButton) parent.findViewById(R.id.pop_nearby_status6);
			genderALL  = (RadioButton) parent.findViewById(R.id.pop_nearby_gender1);
			genderMAN  = (RadioButton) parent.findViewById(R.id.pop_nearby_gender2);
			genderWOMAN  = (RadioButton) parent.findViewById(R.id.pop_nearby_gender3);
			btnCancel = (Button) parent.findViewById(R.id.pop_nearby_cancel);
			btnConfirm = (Button) parent.findViewById(R.id.pop_nearby_confirm);
			
			btnCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			btnConfirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String temStatus;
					String temGender;
					// Unmatched radio groups fall through to the last option. If neither of the
					// first two gender buttons is checked, the code is "2", and the status
					// defaults to "夜宵".
					if(genderALL.isChecked()){
						temGender = "0";
					}else if(genderMAN.isChecked()){
						temGender = "1";
					}else{
						temGender = "2";
					}
					if (statusALL.isChecked()) {
						temStatus = "";
					} else if (statusDY.isChecked()) {
						temStatus = "等约";
					} else if (statusQX.isChecked()) {
						temStatus = "清醒";
					} else if (statusWX.isChecked()) {
						temStatus = "微醺";
					} else if (statusSZ.isChecked()) {
						temStatus = "宿醉";
					} else {
						temStatus = "夜宵";
					}
					gender = temGender;
					status = temStatus;
					// The grid is moved to the top and limited to pull-down before refreshing, so
					// the filtered result replaces the list starting from page 1.
					mGridView.getRefreshableView().smoothScrollToPosition(0);
					mGridView.getRefreshableView().setSelection(0);
					mGridView
							.setMode(com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
					mGridView.setRefreshing(true);
					dismiss();
				}
			});
			// An ACTION_UP outside the rectangle given by screening_layout's left, top, width and
			// height dismisses the popup. Returning true consumes every touch on the background.
			parent.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int width = screening_layout.getWidth();
					int height = screening_layout.getHeight();
					int top = screening_layout.getTop();
					int left = screening_layout.getLeft();

					int x = (int) event.getX();
					int y = (int) event.getY();

					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x < left || x > left + width || y < top
								|| y > top + height)
							dismiss();
					}
					return true;
				}
			});
		}
	}
	
	private class ScreeningGenderPop extends PopupWindow {
		private View parent;
		private View root;
		private RadioButton genderAll;
		private RadioButton genderMan;
		private RadioButton genderWoman;
		
		public ScreeningGenderPop() {
			root = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.popup_gender_screening, null);
			setContentView(root);
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			ColorDrawable dw = new ColorDrawable(0x00);
			setBackgroundDrawable(dw);
			
			parent = root.findViewById(R.id.popup_gender_screening_parent);
			genderAll = (RadioButton) root.findViewById(R.id.popup_gender_screening_all);
			genderMan = (RadioButton) root.findViewById(R.id.popup_gender_screening_man);
			genderWoman = (RadioButton) root.findViewById(R.id.popup_gender_screening_woman);
			
			// A gender code outside "0" to "2" falls back to checking "all".
			switch (gender) {
			case "0":
				genderAll.setChecked(true);
				break;
			case "1":  
				genderMan.setChecked(true);
				break;
			case "2":
				genderWoman.setChecked(true);
				break;
			default:
				genderAll.setChecked(true); 
				break;
			}
			
			genderAll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					genderAll.setChecked(true);
					// Each option stores its code, closes the popup, returns the grid to the top
					// with pull-up off, and sets it refreshing.
					gender = "0";
					dismiss();
					mGridView.getRefreshableView().smoothScrollToPosition(0);
					mGridView.getRefreshableView().setSelection(0);
					mGridView.setMode(com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
					mGridView.setRefreshing(true);
				}
			});
			
			genderMan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					genderMan.setChecked(true);
					gender = "1";
					dismiss();
					mGridView.getRefreshableView().smoothScrollToPosition(0);
					mGridView.getRefreshableView().setSelection(0);
					mGridView.setMode(com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
					mGridView.setRefreshing(true);
				}
			});
			
			genderWoman.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					genderWoman.setChecked(true);
					gender = "2";
					dismiss();
					mGridView.getRefreshableView().smoothScrollToPosition(0);
					mGridView.getRefreshableView().setSelection(0);
					mGridView.setMode(com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode.PULL_FROM_START);
					mGridView.setRefreshing(true);
				}
			});
			
			// Same rule as in ScreeningPop: a release outside the bounds of the
			// popup_gender_screening_parent view dismisses the popup, and every touch is consumed.
			root.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int width = parent.getWidth();
					int height = parent.getHeight();
					int top = parent.getTop();
					int left = parent.getLeft();
					
					int x = (int) event.getX();
					int y = (int) event.getY();
					
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (x < left || x > left + width || y < top
								|| y > top + height)
							dismiss();
					}
					return true;
				}
			});
			
		}		
	}

}

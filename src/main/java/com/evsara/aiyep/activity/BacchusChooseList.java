/*
 * Shows a pull-to-refresh list of the responders to one order, lets the user highlight one and
 * confirm the choice, then posts it to the server and returns the server's message as the activity
 * result. Two HandlerThreads do the background work and report to uiHandler on the main thread.
 * timeHandler runs one long loop that pushes elapsed-time progress against a 30-minute window
 * measured from the intent's createTime. submitHandler posts the selection and hands the reply to
 * uiHandler, which finishes the activity. The shared state is bacchus, set on item click and read
 * by submit and getView, and execute, which stops the timer loop.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evsara.aiyep.R;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description: 选择酒神列表 
 */
public class BacchusChooseList extends DataListActivity {

	private Context context;
	/**
	 * Read from the "odrid" extra (0 if absent) and sent as "odrId" in both the list request and
	 * the select request.
	 */
	private Long orderid;// 订单业务id
	/**
	 * Epoch millis from the "createTime" extra; if it is missing (0), progress starts far above
	 * the 30-minute max, so the timer loop posts once and stops.
	 */
	private long start;
	/**
	 * Cleared by the back button and onDestroy; the timer loop checks it after each sleep.
	 */
	private boolean execute = true;
	/**
	 * Holds the same map object as the tapped list item, so getView can find the selected row by
	 * identity.
	 */
	private Map<String, Object> bacchus;// 选择的酒神信息

	@ViewInject(R.id.bacchus_choose_time_progress)
	private ProgressBar bacchus_choose_time_progress;

	private HandlerThread timeThread = new HandlerThread(getClass().getName() + ".time");
	private Handler timeHandler;
	private HandlerThread submitThread;
	private Handler submitHandler;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bacchus_choose_list);
		super.onCreate(savedInstanceState);
		// 获取请求时间戳
		start = getIntent().getLongExtra("createTime", 0);
		// 发送通知
		timeHandler.sendEmptyMessage(1);
		// 获取订单业务id
		orderid = getIntent().getLongExtra("odrid", 0);
	}

	/**
	 * The threads and handlers are built here, before onCreate, so timeHandler already exists when
	 * onCreate sends message 1; uiHandler binds to the looper of the thread constructing the
	 * activity, the main thread.
	 */
	public BacchusChooseList() {
		timeThread.start();
		timeHandler = new Handler(timeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 30分钟
				int max = 30 * 60 * 1000;
				// 累计时长
				long progress = System.currentTimeMillis() - start;
				// Each pass adds 500 to the elapsed time, posts (max, progress) as what=1 and
				// sleeps 500 ms. Example: start ten minutes ago gives 600000; it reaches 1800000
				// after 2400 passes, about twenty minutes later.
				int add = 500;// 步长值
				do {
					progress += add;
					Message message = uiHandler.obtainMessage();
					message.what = 1;
					message.arg1 = max;
					message.arg2 = (int) progress;
					message.sendToTarget();
					// An interrupt or any other exception during the sleep ends the loop after
					// logging.
					try {
						Thread.sleep(add);
					} catch (Exception e) {
						L.e(e.getMessage());
						break;
					}
				} while (progress < max && execute);
			}
		};
		submitThread = new HandlerThread(getClass().getName() + ".submit");
		submitThread.start();
		submitHandler = new Handler(submitThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Map<String, String> params = new HashMap<String, String>();
				// 服务id
				params.put("odrId", String.valueOf(orderid));
				// 酒神id
				params.put("userid", DataUtils.getString(bacchus, "userid"));
				// Blocking network call, kept on the submit thread so the UI thread stays
				// responsive.
				String res = HttpUtil.postToServer("/bacchus/select/bacchus", params, true, userinfo.getUid());
				// An obtained message has what 0, so uiHandler takes its result branch; obj
				// carries the reply's "msg" field.
				Message resmsg = uiHandler.obtainMessage();
				// 请求结果信息
				resmsg.obj = new Gson().fromJson(res, Map.class).get("msg");
				resmsg.sendToTarget();
			}
		};
		uiHandler = new Handler() {
			@SuppressWarnings("deprecation")
			@Override
			public void handleMessage(Message msg) {
				// what 1 is a timer tick; anything else is the submit reply, which becomes the
				// result extra and closes the activity.
				if (msg.what == 1) {
					bacchus_choose_time_progress.setMax(msg.arg1);
					bacchus_choose_time_progress.setProgress(msg.arg2);
				} else {
					Intent data = new Intent();
					data.putExtra("msg", msg.obj.toString());
					setResult(RESULT_OK, data);// 返回指定数据的意图
					finishActivity();// 结束当前活动 finish了，才会回调onActivityResult方法
				}
			}
		};
	}

	// 选择他
	@OnClick(R.id.bacchus_choose_submit)
	private void submit(View v) {
		// Stays null until a row is tapped, so the user gets a toast instead of the dialog.
		if (bacchus != null) {
			StringBuilder conetent=new StringBuilder();
			showDialog("选择TA",
					"<font size='28px'>您要选择蒲神<font color='red'>"+DataUtils.getString(bacchus, "nickName")+"</font>吗？</font>", 
					new DialogEventAdapter() {
						@Override
						public boolean doConfirm(View v) {
							// The request runs only after confirmation, on the submit thread.
							submitHandler.sendEmptyMessage(0);
							return true;
						}

						@Override
						public void doCancel(View v) {
						}
					});
		} else {
			MUtils.toast(this, "请选择蒲神");
		}
	}

	@Override
	protected void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.bacchus_list_gridview);
	}

	@Override
	protected void initData() {
		reflash(ListDataReflashType.INIT);
	}

	// 返回
	@OnClick(R.id.bacchus_list_select)
	public void BacchusListBack(View v) {
		// Stops the timer loop before leaving.
		execute=false;
		finishActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int layout = R.layout.item_choose_bacchus;
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(layout, null);
		}
		Map<String, Object> data = (Map<String, Object>) getItem(position);
		displayImage(convertView, R.id.item_bacchus_choose_img_head, DataUtils.getString(data, "avatar"));
		setViewText(convertView, R.id.item_bacchus_choose_name, DataUtils.getString(data, "nickName"));
		// Distance uses integer division, so dtc 2500 shows as "2km"; any exception while
		// formatting leaves the line empty.
		try {
			// 设置距离
			setViewText(convertView, R.id.item_bacchus_choose_info,
					(DataUtils.getLong(data, "dtc", 0l) / 1000) + "km|" + DataUtils.getDateFormat(data, "nickName", new Date(0l)));
		} catch (Exception e) {
			L.e(e.getMessage());
			setViewText(convertView, R.id.item_bacchus_choose_info, "");
		}
		// 设置各条信息
		setViewText(convertView, R.id.item_bacchus_choose_age, DataUtils.getString(data, "age"));
		// A missing count shows as 0.
		setViewText(convertView, R.id.item_bacchus_choose_odr_cnt_tv, "接单" + DataUtils.getLong(data, "odrcnt", 0l) + "次");

		// 设置男女图标
		if ("女".equals(((Map<String, Object>) getItem(position)).get("sex"))) {
			((ImageView) convertView.findViewById(R.id.item_bacchus_choose_sex_gril)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.item_bacchus_choose_sex_man)).setVisibility(View.GONE);
		} else {
			((ImageView) convertView.findViewById(R.id.item_bacchus_choose_sex_man)).setVisibility(View.VISIBLE);
			((ImageView) convertView.findViewById(R.id.item_bacchus_choose_sex_gril)).setVisibility(View.GONE);
		}
		// 设置选中状态
		boolean selected = data == bacchus;
		// Rows are recycled, so every row resets its border and check mark; only the row whose map
		// is the selected object gets them.
		convertView.setBackground(selected ? getResources().getDrawable(R.drawable.shape_selected_border_red) : null);
		convertView.findViewById(R.id.item_bacchus_choose_selected_img).setVisibility(selected ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 记录选中的酒神信息
				bacchus = (Map<String, Object>) getItem(position - 1);
				// Clears the highlight on every visible child; a child without the check-mark view
				// is skipped by the empty catch.
				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setBackground(null);
					try {
						parent.getChildAt(i).findViewById(R.id.item_bacchus_choose_selected_img).setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
				view.setBackground(getResources().getDrawable(R.drawable.shape_selected_border_red));
				view.findViewById(R.id.item_bacchus_choose_selected_img).setVisibility(View.VISIBLE);
			}
		});
		// Pull-up does nothing; pull-down stamps the current time as the last-updated label and
		// reloads.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}

			@SuppressLint("InlinedApi")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				reflash(ListDataReflashType.MORE);
			}
		});
	}

	// 加载酒神列表数据
	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		// 请求返回数据
		Map<String, String> param = new HashMap<String, String>();
		// 酒神orderid
		param.put("odrId", String.valueOf(orderid));
		String res = HttpUtil.postToServer("/bacchus/responder/list", param, true, userinfo.getUid());
		// Gson parses into plain maps and lists, so JSON numbers in each entry arrive as Double.
		Map<String, Object> response = new Gson().fromJson(res, Map.class);
		// The list is taken from the reply's "data" key.
		return (List<Map<String, Object>>) response.get("data");
	}

	@Override
	protected void reflashView(Message msg) {
		notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// quit() does not stop a running handleMessage, so the flag is needed to end the timer
		// loop within one 500 ms step.
		execute = false;
		timeThread.quit();
		submitThread.quit();
		super.onDestroy();
	}

	@Override
	protected void initDbData() {

	}

}

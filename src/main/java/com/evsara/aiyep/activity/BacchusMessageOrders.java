/*
 * Shows a pull-to-refresh list of order messages and opens one of two screens when a row is
 * tapped. loadDatas collects the order ids stored locally as "order" log records and posts them,
 * with the user's bacchus flag, to the server. It returns the JSON "data" array as maps.
 * reflashView redraws the list, and getView binds each map to a reused row, choosing one of two
 * layouts by whether the order has a "uid". The list's refresh gestures and initViews both go
 * through reflash with a refresh type.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BacchusMessageOrders extends DataListActivity {

	@Override
	protected void initViews() {
		// The first load happens as soon as the views are initialised, using the INIT refresh
		// type.
		reflash(ListDataReflashType.INIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, list and image loader are set up before super.onCreate, so any base-class
		// setup that runs there already finds them.
		setContentView(R.layout.activity_bacchus_order_list);
		listView = (PullToRefreshListView) findViewById(R.id.bacchus_order_listview);
		imgLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				L.e(getCount() + "--" + position);
				// the list header shifts item positions by one
				Map<String, Object> data = (Map<String, Object>) getItem(position - 1);
				// An order with no "uid" opens BacchusCreateGrapOrder, but only for a user who is
				// not bacchus. Every other case, including a bacchus user tapping a uid-less
				// order, opens the detail screen. Missing numeric fields default to 0 there.
				if (data.get("uid") == null && !userinfo.isBacchus()) {
					Intent intent = new Intent(BacchusMessageOrders.this, BacchusCreateGrapOrder.class);
					intent.putExtra("id", DataUtils.getString(data, "id"));
					startActivity(intent);
				} else {
					Intent intent = new Intent(BacchusMessageOrders.this, BacchusOrderDetailActivity.class);
					intent.putExtra("id", DataUtils.getLong(data, "id", 0l));
					intent.putExtra("uid", DataUtils.getLong(data, "uid", 0l));
					intent.putExtra("avatar", DataUtils.getString(data, "avatar"));
					intent.putExtra("barName", DataUtils.getString(data, "barName"));
					intent.putExtra("address", DataUtils.getString(data, "address"));
					intent.putExtra("nickName", DataUtils.getString(data, "nickName"));
					intent.putExtra("time", DataUtils.getLong(data, "time", 0l));
					intent.putExtra("start", DataUtils.getLong(data, "start", 0l));
					intent.putExtra("status", DataUtils.getLong(data, "status", 0l));
					intent.putExtra("price", DataUtils.getLong(data, "price", 0l));
					intent.putExtra("bacchus", DataUtils.getBoolean(data, "bacchus"));
					startActivity(intent);
				}
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The label shows the current date and time in abbreviated form, and is set before
				// the reload starts.
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				reflash(ListDataReflashType.MORE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// A pull-up reloads with the FRESH type and always shows the "no more data" toast,
				// whatever the reload returns.
				reflash(ListDataReflashType.FRESH);
				MUtils.toast(context, "没有更多数据了");
			}
		});
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		// Runs with a Message argument, so it is called from the base class's loading flow rather
		// than from the UI code here.
		Map<String, String> params = new HashMap<String, String>();
		Sys_log_recordDao dao = new Sys_log_recordDao(context);
		List<Sys_log_record> list = dao.getSys_log_recordListByType("order");
		// comma-separated ids of the locally recorded order messages
		StringBuilder ids = new StringBuilder();
		// Joins the ids with commas and no trailing separator. For example, records with order ids
		// 5 and 9 give "5,9". With no local records, "ids" is sent as an empty string.
		for (int i = 0; i < list.size(); i++) {
			if (i != 0)
				ids.append(",");
			ids.append(list.get(i).getTb_orderId());
		}
		params.put("ids", ids.toString());
		params.put("bacchus", String.valueOf(userinfo.isBacchus()));
		String res = HttpUtil.postToServer("/bacchus/odr/msg/list", params, true, userinfo.getUid());
		// Gson turns the JSON into maps and lists, and its JSON numbers come back as Double. This
		// is why getView reads numeric fields through Number instead of casting to Long or
		// Integer.
		Map<String, Object> ret = new Gson().fromJson(res, Map.class);
		return (List<Map<String, Object>>) ret.get("data");
	}

	@Override
	protected void reflashView(Message msg) {
		// Only tells the adapter that the data changed. The list contents are presumably swapped
		// in by the base class before this runs.
		notifyDataSetChanged();
	}

	@OnClick(R.id.nav_back)
	public void back(View v) {
		finishActivity();
	}

	private ImageLoader imgLoader;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(this).inflate(R.layout.item_order, null);
		// Rows are reused, so each branch below sets the visibility of every view it relies on
		// instead of assuming a fresh layout.
		Map<String, Object> data = (Map<String, Object>) getItem(position);
		Date dt = new Date();
		long now_time = dt.getTime();
		// These casts throw if "start", "createTime" or "time" is missing from the map, because
		// the null is cast and then unboxed.
		Long time = ((Number) data.get("start")).longValue();
		Long createTime = ((Number) data.get("createTime")).longValue();
		Long hour = ((Number) data.get("time")).longValue();
		// A row with no "uid" hides the avatar and shows the top block instead. A row with a uid
		// shows the user's avatar, distance and nickname.
		if (data.get("uid") == null) {
			((ImageView) convertView.findViewById(R.id.bacchus_item_order_photo)).setVisibility(View.GONE);
			convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.bacchus_item_order_address))
					.setText(data.get("barName") + "  " + data.get("address"));
			// Builds a label such as "2h×100￥=200￥" from time, price and subTotal, with any
			// missing value shown as 0.
			setViewText(convertView, R.id.bacchus_item_order_time, DataUtils.getLong(data, "time", 0l) + "h×"
					+ DataUtils.getLong(data, "price", 0l) + "￥=" + DataUtils.getLong(data, "subTotal", 0l) + "￥");
			convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.bacchus_item_order_distance)).setText("未定");
			setViewText(convertView, R.id.bacchus_item_order_bar_status, "选择蒲神");
			// Hides both pictures and the status text before the status switch, so a reused row
			// keeps none of its old state. Only the matching status case turns them back on.
			convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
			convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
			convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.GONE);
			int status = ((Number) data.get("status")).intValue();
			// Status 0 shows the second picture with a "cancelled" label. A status outside 0–3
			// leaves both pictures and the status text hidden.
			if (status == 0) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已取消");
			} else if (status == 1) {
				// The multiplication is done in long, because hour is unboxed to a long. An order
				// starting at T with time 2 becomes "expired" once now passes T + 7,200,000 ms.
				// Until then it shows "waiting for confirmation".
				if (now_time - time > 3600 * 1000 * hour) {
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
				} else {
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待确认");
				}
			} else if (status == 2) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
			} else if (status == 3) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
			}
		} else {
			ImageView bacchus_item_order_photo = (ImageView) convertView
					.findViewById(R.id.bacchus_item_order_photo);
			bacchus_item_order_photo.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.GONE);
			// The avatar URL is String.valueOf of the map entry, so a missing avatar is passed to
			// the loader as the text "null".
			imgLoader.displayImage(String.valueOf(data.get("avatar")), bacchus_item_order_photo);
			L.e(data.toString());
			// "dtc" must be present, or dtc.longValue() throws. Its value is divided as an
			// integer, so 2500 is shown as "2km".
			Number dtc = (Number) data.get("dtc");
			L.e(String.valueOf(dtc));
			((TextView) convertView.findViewById(R.id.bacchus_item_order_distance))
					.setText(new StringBuilder(String.valueOf(dtc.longValue() / 1000)).append("km")
							.toString());
			((TextView) convertView.findViewById(R.id.bacchus_item_order_nickname)).setText(DataUtils
					.getString(data, "nickName"));
			((TextView) convertView.findViewById(R.id.bacchus_item_order_address))
					.setText(data.get("barName") + "  " + data.get("address"));
			((TextView) convertView.findViewById(R.id.bacchus_item_order_time)).setText(new StringBuilder(
					String.valueOf(((Number) data.get("time")).intValue())).append("小时").toString());
			// Replaces the hour-only text set just above, so the row ends up showing the
			// hours×price=subTotal label, the same as in the uid-less branch.
			setViewText(convertView, R.id.bacchus_item_order_time, DataUtils.getLong(data, "time", 0l) + "h×"
					+ DataUtils.getLong(data, "price", 0l) + "￥=" + DataUtils.getLong(data, "subTotal", 0l)
					+ "￥");
			// Resets the reused row's pictures, as the branch above does.
			convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
			// Unlike the uid-less branch, the status text is not hidden here, so a status outside
			// 0–3 keeps whatever text the reused row last had.
			convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
			int status = ((Number) data.get("status")).intValue();
			if (status == 0) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已取消");
			} else if (status == 1) {
				// Uses the same expiry rule as the uid-less branch: start plus time hours,
				// measured in milliseconds.
				if (now_time - time > 3600 * 1000 * hour) {
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
				} else {
					convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
					setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待确认");
				}
			} else if (status == 2) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
			} else if (status == 3) {
				convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
				convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
				setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
			}
		}

		// The message text is set for both row kinds, after the branch-specific fields.
		setViewText(convertView, R.id.bacchus_item_order_message_tv, DataUtils.getString(data, "message"));
		// Both times are formatted with the same abbreviated date-and-time flags as the refresh
		// label.
		try {
			((TextView) convertView.findViewById(R.id.bacchus_item_order_start)).setText(DateUtils
					.formatDateTime(getApplicationContext(), time.longValue(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL));
			((TextView) convertView.findViewById(R.id.bacchus_item_order_create_time)).setText(DateUtils
					.formatDateTime(getApplicationContext(), createTime.longValue(),
							DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL));
		} catch (Exception e) {
			// A formatting failure is only printed, so the row is still returned with whatever
			// date text it had before.
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initDbData() {

	}
}

/*
 * Shows a pull-to-refresh list of orders fetched from the server, and opens a detail screen for an
 * order whose start time is no more than one hour old. The DataListActivity base drives loading:
 * loadDatas fetches the rows, getView renders each one, and reflashView redraws the list.
 * initViews starts the first load with INIT, and pulling down asks for a MORE load. The click
 * handler keeps its timing values in the start_time, now_time and result fields, then either shows
 * a toast or starts the detail Intent.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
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
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BacchusGrapOrdersActivity extends DataListActivity {
	/**
	 * Scratch values written by the item-click handler; they only carry the expiry calculation
	 * between its own steps.
	 */
	private long start_time;

	private long now_time;
	private ImageLoader imgLoader;
	private long result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout, listView and imgLoader are assigned before super.onCreate, so whatever that
		// call triggers already sees them.
		this.setContentView(R.layout.activity_bacchus_order_list);
		this.listView = (PullToRefreshListView) findViewById(R.id.bacchus_order_listview);
		imgLoader=ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		this.setViewText(R.id.bacchus_order_list_title, "我要抢单");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old widgets, so every field below is set again for each
		// position.
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_order, null);
		}
		ImageView bacchus_item_order_photo = (ImageView) convertView.findViewById(R.id.bacchus_item_order_photo);
		Map<String, Object> data = (Map<String, Object>) this.getItem(position);
		imgLoader.displayImage(String.valueOf(data.get("avatar")), bacchus_item_order_photo);

		// Missing timestamps default to 0 instead of failing, and then format as the epoch.
		Long time = DataUtils.getLong(data, "start", 0L);
		Long createTime = DataUtils.getLong(data, "createTime", 0L);
		L.e(data.toString());
		// The distance is shown in whole kilometres by integer division: 2500 becomes "2km", and
		// anything under 1000 shows "0km".
		Number dtc=DataUtils.getDouble(data, "dtc", 0d);
		L.e(String.valueOf(dtc));
		((TextView)convertView.findViewById(R.id.bacchus_item_order_distance)).setText(dtc.longValue()/1000+"km");
		((TextView)convertView.findViewById(R.id.bacchus_item_order_nickname)).setText(DataUtils.getString(data, "nickName"));
		((TextView)convertView.findViewById(R.id.bacchus_item_order_address)).setText(DataUtils.getString(data, "barName")+"  "+DataUtils.getString(data, "address"));
		((TextView)convertView.findViewById(R.id.bacchus_item_order_time)).setText(DataUtils.getLong(data, "time", 0L)+"小时");
		((TextView) convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn)).setText("抢");
		((TextView) convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn)).setBackgroundColor(Color.parseColor("#f3942e"));

		// Formatting failures are only printed, so the two time fields keep whatever text the
		// recycled view already had.
		try {
			((TextView)convertView.findViewById(R.id.bacchus_item_order_start)).setText(DateUtils.formatDateTime(
					getApplicationContext(),time,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
			((TextView)convertView.findViewById(R.id.bacchus_item_order_create_time)).setText(DateUtils.formatDateTime(
					getApplicationContext(),createTime,
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				L.e(getCount() + "--" + position);
				// The item index is one below the clicked position, so position 1 reads item 0.
				Map<String, Object> data = (Map<String, Object>) getItem(position - 1);

				Date dt = new Date();

				start_time = DataUtils.getLong(data, "startTime", 0L);

				now_time = dt.getTime();

				Double d = (Double) data.get("time");

				// Age of the order in milliseconds, compared against 3,600,000. A startTime 90
				// minutes ago gives 5,400,000 and shows the toast. A missing startTime defaults to
				// 0, so the age is the whole current time and the order also counts as expired.
				result = now_time - start_time;

				// orders older than one hour can no longer be grabbed
				if (result > 1 * 60 * 60 * 1000) {
					MUtils.toast(context, "该抢单已经过期了");
				} else {
					Intent intent = new Intent(BacchusGrapOrdersActivity.this,
							BacchusGrapOrderDetailActivity.class);
					// The numeric extras fall back to 0 through DataUtils, so the detail screen
					// always receives a value for each key.
					intent.putExtra("id", DataUtils.getLong(data, "id", 0L));
					intent.putExtra("avatar",
							DataUtils.getString(data, "avatar"));
					intent.putExtra("barName",
							DataUtils.getString(data, "barName"));
					intent.putExtra("address",
							DataUtils.getString(data, "address"));
					intent.putExtra("nickName",
							DataUtils.getString(data, "nickName"));
					intent.putExtra("time", DataUtils.getLong(data, "time", 0L));
					intent.putExtra("start",
							DataUtils.getLong(data, "start", 0L));
					intent.putExtra("status",
							DataUtils.getLong(data, "status", 0L));
					intent.putExtra("price", DataUtils.getLong(data, "price", 0L));
					intent.putExtra("bacchus", DataUtils.getBoolean(data, "bacchus"));
					startActivity(intent);
				}
			}
		});

		this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@SuppressLint("InlinedApi")
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The header label is stamped with the current date and time before the reload is
				// requested.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				reflash(ListDataReflashType.MORE);
			}

			// Pulling up does nothing.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			}
		});
	}

	@Override
	protected void initDbData() {

	}

	@Override
	protected void initViews() {
		this.reflash(ListDataReflashType.INIT);
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		Map<String, String> params = new HashMap<String, String>();
		// The request has an empty parameter map; the user's uid and the true flag go to HttpUtil
		// along with the path.
		String res = HttpUtil.postToServer("/bacchus/odr/grap/list", params,
				true, userinfo.getUid());
		// Gson parses into generic maps, so JSON numbers arrive as Double, which is why rows read
		// them through DataUtils. The result is the list under "data", or null when that key is
		// absent.
		Map<String, Object> map = new Gson().fromJson(res, Map.class);
		return (List<Map<String, Object>>) map.get("data");
	}

	@Override
	protected void reflashView(Message msg) {
		this.notifyDataSetChanged();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		this.finishActivity();
	}
}

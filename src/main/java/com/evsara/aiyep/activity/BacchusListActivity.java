/*
 * Lists user entries from the /bacchus/list endpoint in a pull-to-refresh list. Three tabs choose
 * the sort order, and a filter dialog re-triggers a refresh. Each tab handler recolours the tab
 * bar, stores its key in sort and reloads with INIT; getParams_2 adds that key to the base
 * parameters, and loadDatas delegates to the base loader. getView fills each row with a gender
 * icon, status badge, distance, name, age and avatar. Tapping a row opens BacchusDetailActivity
 * with the user id and, when present, the status.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BacchusListActivity extends DataListActivity2 {

	private Context context;

	/**
	 * Shared scratch value: getView and the click listener each overwrite it with the current
	 * row's status, so it holds nothing between calls.
	 */
	private String status;

	@ViewInject(R.id.bacchuslist)
	private RelativeLayout mTopRelat;

	/**
	 * Sort key added to each request by getParams_2; it starts as neer and only the three tab
	 * handlers change it, to neer, hot or new.
	 */
	private String sort = "neer";

	/**
	 * Set by the filter dialog to an empty string, 男 or 女.
	 */
	private String gender = "";

	/**
	 * The three tab handlers share one pattern. The chosen tab's text and underline turn
	 * 0xffd03b3e, the other two get black text and a white underline, and the list reloads with
	 * INIT for the new key.
	 */
	@OnClick(R.id.find_bucchus_list_selector_neerby)
	public void neerby(View v) {
		((TextView) this.findViewById(R.id.find_bucchus_list_selector_neerby_tv))
				.setTextColor(0xffd03b3e);
		this.findViewById(R.id.find_bucchus_list_selector_neerby_line)
				.setBackgroundColor(0xffd03b3e);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_hot_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_hot_line)
				.setBackgroundColor(0xffffffff);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_new_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_new_line)
				.setBackgroundColor(0xffffffff);

		// Set before reflash, so any parameters built for this reload already carry the new key.
		sort = "neer";
		this.reflash(ListDataReflashType.INIT);
	}

	@OnClick(R.id.find_bucchus_list_selector_hot)
	public void hot(View v) {
		((TextView) this.findViewById(R.id.find_bucchus_list_selector_neerby_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_neerby_line)
				.setBackgroundColor(0xffffffff);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_hot_tv))
				.setTextColor(0xffd03b3e);
		this.findViewById(R.id.find_bucchus_list_selector_hot_line)
				.setBackgroundColor(0xffd03b3e);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_new_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_new_line)
				.setBackgroundColor(0xffffffff);

		sort = "hot";
		this.reflash(ListDataReflashType.INIT);
	}

	@OnClick(R.id.find_bucchus_list_selector_new)
	public void snew(View v) {
		((TextView) this.findViewById(R.id.find_bucchus_list_selector_neerby_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_neerby_line)
				.setBackgroundColor(0xffffffff);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_hot_tv))
				.setTextColor(0xff000000);
		this.findViewById(R.id.find_bucchus_list_selector_hot_line)
				.setBackgroundColor(0xffffffff);

		((TextView) this.findViewById(R.id.find_bucchus_list_selector_new_tv))
				.setTextColor(0xffd03b3e);
		this.findViewById(R.id.find_bucchus_list_selector_new_line)
				.setBackgroundColor(0xffd03b3e);

		sort = "new";
		this.reflash(ListDataReflashType.INIT);
	}

	private LinearLayout find_bucchus_list_selector_neerby;

	private LinearLayout find_bucchus_list_selector_hot;

	private LinearLayout find_bucchus_list_selector_new;

	protected DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_bacchus_list);
		super.onCreate(savedInstanceState);
		// Square rounded options built with argument 0, used for every avatar drawn in getView.
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	@Override
	protected void initViews() {
		// listView is bound here; the first INIT load is started separately by initData.
		this.listView = (PullToRefreshListView) this
				.findViewById(R.id.bacchus_list_gridview);
	}

	@Override
	protected void initData() {
		this.reflash(ListDataReflashType.INIT);
	}

	@OnClick(R.id.backLayout)
	public void BacchusListBack(View v) {
		this.finishActivity();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(
					R.layout.item_bacchus, null);
		}
		TextView bacchusName = (TextView) convertView
				.findViewById(R.id.item_bacchus_name);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.item_bacchus_img_head);
		Map<String, Object> item = (Map<String, Object>) getItem(position);

		// Only the exact string 女 shows the female icon; any other value, including a missing sex,
		// shows the male one.
		if ("女".equals(item.get("sex"))) {
			convertView.findViewById(R.id.item_bacchus_sex_gril).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.item_bacchus_sex_man).setVisibility(
					View.GONE);
		} else {
			convertView.findViewById(R.id.item_bacchus_sex_gril).setVisibility(
					View.GONE);
			convertView.findViewById(R.id.item_bacchus_sex_man).setVisibility(
					View.VISIBLE);
		}

		status = (String) item.get("status");

		ImageView statusimg = (ImageView) convertView
				.findViewById(R.id.status);

		// A missing status is treated as 清醒, and the default branch maps any unrecognised text to
		// that same badge.
		if (status == null) {
			status = "清醒";
		}
		switch (status) {
		case "清醒":
			statusimg.setImageResource(R.drawable.status_qx);
			break;
		case "微醺":
			statusimg.setImageResource(R.drawable.status_wx);
			break;
		case "宿醉":
			statusimg.setImageResource(R.drawable.status_sz);
			break;
		case "夜宵":
			statusimg.setImageResource(R.drawable.status_yx);
			break;
		case "等约":
			statusimg.setImageResource(R.drawable.status_dy);
			break;
		default:
			statusimg.setImageResource(R.drawable.status_qx);
			break;
		}

		try {
			// The distance is divided by 1000 and shown with two decimals: 1234.5 becomes
			// "1.23km". A missing or unparsable value lands in the catch and is logged, leaving
			// the recycled row's previous text.
			String i = item.get("distance").toString();
			Double j = Double.parseDouble(i) / 1000;

			DecimalFormat df = new DecimalFormat("######0.00");

			this.setViewText(convertView, R.id.item_bacchus_info,
					df.format(j) + "km");
		} catch (Exception e) {
			L.e(e.getMessage());
		}
		// A null or empty nickname shows as blank, and a missing age shows as 0.
		bacchusName.setText(StringUtils.defaultIfEmpty(
				(String) item.get("nickName"), ""));
		this.setViewText(
				convertView,
				R.id.item_bacchus_age,
				String.valueOf(DataUtils.getLong(item, "age", 0L))
						+ "岁");
		mLoader.displayImage(String.valueOf(item.get("avatar")), img, mOptions);
		return convertView;
	}

	@Override
	protected void initListener() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BacchusListActivity.this,
						BacchusDetailActivity.class);
				L.e(getCount() + "--" + position);
				// The same offset as the row position: position 1 reads item 0.
				Map<String, Object> data = (Map<String, Object>) getItem(position - 1);
				// Gson delivers the id as a number, so its text looks like 12.0; parsing it to
				// Double and taking intValue sends "12".
				String userid = data.get("userid").toString();
				Double double1 = Double.valueOf(userid);

				userid = String.valueOf(double1.intValue());

				intent.putExtra("id", userid);

				// The status extra is added only when the value is present and non-empty.
				Object statusValue = data.get("status");
				status = statusValue == null ? null : statusValue.toString();

				if (status != null && !status.equals("")) {
					intent.putExtra("status", status);
				}

				startActivity(intent);
			}
		});
	}

	@Override
	protected void initDbData() {

	}

	@Override
	protected String getPath() {
		return "/bacchus/list";
	}

	@Override
	protected Map<String, String> getParams_2() {
		// The map returned by super receives the current sort key and is returned as is.
		Map<String, String> params = super.getParams_2();
		params.put("sort", sort);
		return params;
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		return defLoadDatas(msg);
	}

	@Override
	protected void reflashView(Message msg) {
		this.notifyDataSetChanged();
	}

	@OnClick(R.id.bacchuslist_screening_btn)
	public void onScreeningBtnPressed(View v) {
		// Opens a blurred dialog with the popup layout. The first three items set gender to empty,
		// 男 or 女; the fourth leaves it unchanged. Each of the four then calls setRefreshing to
		// start a pull-to-refresh, while closing does nothing.
		SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.activity_select_pic_popup_window);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			@Override
			public void onClose() {

			}

			@Override
			public void onItem1() {
				gender = "";
				listView.setRefreshing();
			}

			@Override
			public void onItem2() {
				gender = "男";
				listView.setRefreshing();
			}

			@Override
			public void onItem3() {
				gender = "女";
				listView.setRefreshing();
			}

			public void onItem4() {
				listView.setRefreshing();
			}
		});
		fragment.show(getFragmentManager(), "blur_sample");
	}
}

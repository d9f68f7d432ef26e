/*
 * Shows the districts of the city passed in the "city" extra and returns the tapped one. initData
 * asks service.getAllRegion off the main thread, mHandler appends each entry's area to the
 * adapter's list on the main thread, and a tap finishes with RESULT_OK carrying "city" and
 * "district".
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NewSelectRegionActivity extends CpyActivity {

	@ViewInject(R.id.region_list)
	private ListView mList;

	private List<String> regionList;
	private ArrayAdapter<String> mAdapter;

	private String mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_region);
		ViewUtils.inject(this);

		initView();
		initData();
		initListener();
	}

	private void initView() {
		Intent intent = getIntent();
		if (intent == null	|| TextUtils.isEmpty(intent.getStringExtra("city"))) {
			finish();
		}
		mCity = intent.getStringExtra("city");
		regionList = new ArrayList<String>();
		mAdapter = new ArrayAdapter<String>(this, R.layout.item_selcity, regionList);
		mList.setAdapter(mAdapter);
	}

	/**
	 * Without network it only shows the settings prompt, leaving the list empty.
	 */
	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {	
					FriendBean result_region = service.getAllRegion(mCity);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = result_region;

					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	private void initListener() {
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String regionItem = (String) parent
						.getItemAtPosition(position);
				// 选择该地区 结束本activity
				if (!TextUtils.isEmpty(regionItem)) {

					// The city is echoed back alongside the district so the caller can pass both
					// on unchanged.
					Intent i = new Intent();
					i.putExtra("city",mCity);
					i.putExtra("district",regionItem);

					setResult(RESULT_OK, i);

					finish();
				}
			}
		});

	}

	/**
	 * No result is set here before leaving.
	 */
	@OnClick(R.id.region_back)
	public void onBackBtnClick(View v) {
		finishActivity();
	}

	/**
	 * Entries are added only when the reply's status is "1" and it has data. A null reply shows a
	 * no-data toast, and any other status leaves the list unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FriendBean result = (FriendBean) msg.obj;
				if (result != null) {
					if (result.getStatus().equals("1")) { 
						if (result.getData() != null) {
						List<FriendBean> cityList = result.getData();
							for (int i = 0;	i < cityList.size(); i++) {
								regionList.add(cityList.get(i).getArea());
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					MUtils.toast(context, "暂时没有相关数据!");
				}
				break;
			}
		}
	};
	
}

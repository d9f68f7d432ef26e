/*
 * Shows a grid of text choices fetched from the url passed in the intent and returns the tapped
 * one as the "val" extra with RESULT_OK. loadDatas posts to that url with no parameters, reads the
 * "data" array of the JSON reply and wraps each string in a map under "val", the key that getView
 * and the click listener both read.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseInfoActivity extends DataGridActivity {
	//传递过来的url
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_choose_info);
		url = getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.item_choose_info, null);
		}
		TextView val = (TextView) convertView.findViewById(R.id.item_choose_tv);
		val.setText(((Map) getItem(position)).get("val").toString());
		val.setTag(((Map) getItem(position)).get("val"));
		return convertView;
	}

	@Override
	protected void initData() {
		reflash(ListDataReflashType.INIT);
	}

	@Override
	protected void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The chosen string goes back under the same "val" key the rows are built from,
				// and the screen closes.
				intent.putExtra("val", ((Map) getItem(position)).get("val").toString());
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
	}

	@Override
	protected void initDbData() {

	}

	@Override
	protected void initViews() {
		gridView = (NoScrollGridView) findViewById(R.id.choose_info_gridview);
	}

	@Override
	protected List<Map<String, Object>> loadDatas(Message msg) {
		String str = HttpUtil.postToServer(url, Collections.emptyMap(), true, userinfo.getUid());
		// The reply must be a JSON object with a "data" array of strings. Gson turns it into a
		// List, and the loop below casts each element to String, so any other element type throws
		// there.
		List<String> res = (List<String>) new Gson().fromJson(str, Map.class).get("data");
		List<Map<String, Object>> reslist = new ArrayList<Map<String, Object>>();
		for (String v : res) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("val", v);
			reslist.add(map);
		}
		return reslist;
	}

	@Override
	protected void reflashView(Message msg) {
		notifyDataSetChanged();
	}

	@OnClick(R.id.choose_info_back)
	public void back(View v) {
		finishActivity();
	}
}

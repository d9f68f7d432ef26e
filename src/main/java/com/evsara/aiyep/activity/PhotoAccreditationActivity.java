/*
 * Shows the current user's photos in a grid, with buttons to go back or to open
 * BacchusChangeImagesActivity. loadDatas posts the user id to "/bacchus/detail" and returns the
 * response's "data" map. initViews then fills the grid adapter from that map's "bacchus_photos"
 * list.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.HttpPhotosAdapter2;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoAccreditationActivity extends DataDetailActivity<Map<String, Object>> implements View.OnClickListener{

	private String id;
	private HttpPhotosAdapter2 photosAdapter;
	@ViewInject(R.id.bacchus_photo_gridview)
	private NoScrollGridView bacchus_photo_gridview;
	private ImageButton back;
	private Button change;
	/**
	 * Collects one string per photo, cut from each photo map's string form in initViews.
	 */
	private ArrayList<String> newlist = new ArrayList<String>();
	private List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
	{
		Map<String, Object> newmap = new HashMap<String, Object>();
		newmap.put("path", "new");
		images.add(newmap);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and views are injected before super.onCreate, so any view use in the
		// superclass's onCreate finds them ready.
		setContentView(R.layout.activity_photo_accreditation);
		ViewUtils.inject(this);
		super.onCreate(savedInstanceState);
		back = (ImageButton) findViewById(R.id.bacchus_photo_back);
		back.setOnClickListener(this);
		change = (Button) findViewById(R.id.bacchus_photo_change);
		change.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bacchus_photo_back:
			finishActivity();
			break;
		case R.id.bacchus_photo_change:
			Intent intent = new Intent(this,BacchusChangeImagesActivity.class);
			startActivity(intent);
			finishActivity();
			break;

		default:
			break;
		}
	}
	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid",userinfo.getUid());
		String res = HttpUtil.postToServer("/bacchus/detail", params,true,userinfo.getUid());
		L.e("df", res);
		// Gson parses the whole body as a Map and only its "data" entry is returned, which is null
		// when that key is absent.
		return (Map<String, Object>) (new Gson().fromJson(res, Map.class)).get("data");		
	}
	@Override
	protected void initListener() {
		
	}
	@Override
	protected void initViews(Map<String, Object> datas) {
		// The adapter gets the same bacchus_photos list that the loop below reads.
		photosAdapter = new HttpPhotosAdapter2(this,(List) datas.get("bacchus_photos"));
		List<Map<String,Object>> list=(List<Map<String, Object>>) datas.get("bacchus_photos");
		if (null!=list&&list.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				// Keeps characters from index 6 up to two before the end of each map's toString
				// text; for example, a 20-character string yields its characters 6 to 17.
				newlist.add(list.get(i).toString().substring(6,list.get(i).toString().length()-2));
				L.e("df", ""+newlist);
			}
			
		}else {
			MUtils.toast(context, "没有照片");
		}
		bacchus_photo_gridview.setAdapter(photosAdapter);
		photosAdapter.notifyDataSetChanged();
	}
}

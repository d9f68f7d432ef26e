package com.evsara.aiyep.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.DistanceUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Navigation to a place. Extras (all strings): "geolat"/"geolng" the destination, "mlat"/"mlng"
 * the user's own position, "name" and "address" of the place. Shows the place and its straight
 * distance from the user, and hands the destination to the device's map app (a geo: intent).
 */
public class DaoHangActivity extends CpyActivity {
	@ViewInject(R.id.map_title)
	private TextView mTitle;
	@ViewInject(R.id.daohang_address)
	private TextView mAddress;
	@ViewInject(R.id.daohang_distance)
	private TextView mDistance;

	private String geolat, geolng, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		ViewUtils.inject(this);
		Intent in = getIntent();
		geolat = in.getStringExtra("geolat");
		geolng = in.getStringExtra("geolng");
		name = in.getStringExtra("name");
		mTitle.setText(name);
		mAddress.setText(in.getStringExtra("address"));
		try {
			double meters = DistanceUtil.getDis(Double.parseDouble(in.getStringExtra("mlng")),
					Double.parseDouble(in.getStringExtra("mlat")), Double.parseDouble(geolng),
					Double.parseDouble(geolat));
			mDistance.setText(meters < 1000 ? "距您" + Math.round(meters) + "米"
					: String.format("距您%.1f公里", meters / 1000));
		} catch (RuntimeException e) {
			// A missing or unreadable position: no distance is shown.
			mDistance.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.map_others)
	public void openMap(View v) {
		try {
			Double.parseDouble(geolat);
			Double.parseDouble(geolng);
		} catch (RuntimeException e) {
			MUtils.toast(context, "该地点没有位置信息");
			return;
		}
		String label = name == null ? "" : "(" + Uri.encode(name) + ")";
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + geolat + "," + geolng
				+ "?q=" + geolat + "," + geolng + label));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			MUtils.toast(context, "没有找到可用的地图应用");
		}
	}

	@OnClick(R.id.map_back)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}
}

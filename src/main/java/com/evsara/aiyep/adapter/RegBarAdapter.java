/*
 * Shows DetailBarBean list images as square cells whose side is a third of the screen width less
 * 50dp, and opens the bar detail screen when a cell is tapped. One LinearLayout.LayoutParams
 * object, built in the constructor, is given to every image on each bind. The click handler puts
 * the bar's id, name and list image plus a fixed star count into the intent, then applies a
 * slide-in transition, which needs the adapter's context to be an Activity.
 */
package com.evsara.aiyep.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.DetailBarActivity;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RegBarAdapter extends BaseAdapter {

	private Context ctx;
	private List<DetailBarBean> lists;
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	/**
	 * Built once; the same instance is set on every cell's image.
	 */
	private LinearLayout.LayoutParams params;

	public RegBarAdapter(Context context) {
		this.ctx = context;
		this.mInflate = LayoutInflater.from(context);
		this.mLoader = ImageLoader.getInstance();
		this.mOptions = ImageLoderUtil.getImageOptions();
		int w = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil
				.dip2px(ctx, 50)) / 3);
		// E.g. if dip2px(ctx, 50) returns 150 on a 1080px screen, w is (1080 - 150) / 3 = 310px,
		// giving 310x310 cells.
		params = new LinearLayout.LayoutParams(w, w);
	}

	public void setData(List<DetailBarBean> list) {
		this.lists = list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_regcomm_bar, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_regcomm_img);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// Applied on every bind rather than only on inflate, so recycled cells keep the same size.
		holder.img.setLayoutParams(params);

		final DetailBarBean bean = lists.get(position);
		mLoader.displayImage(bean.getList_image(), holder.img, mOptions);

		// A new listener replaces the old one on each bind, so a recycled cell opens the bar of
		// its current position; bean is final so the anonymous class can capture it.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DetailBarActivity.class);
				intent.putExtra("barId", bean.getId());
				// The star count is always the string "5", not a value read from the bean.
				intent.putExtra("starNum", "5");
				intent.putExtra("bar_name", bean.getBar_name());
				intent.putExtra("list_image", bean.getList_image());
				// The cast on the next line throws ClassCastException if the adapter was built
				// with a context that is not an Activity.
				ctx.startActivity(intent);
				((Activity) ctx).overridePendingTransition(R.anim.in_from_right,
						R.anim.motionless);
			}
		});
		return convertView;
	}

	class Viewholder {
		ImageView img;
	}
}

/*
 * Shows bars in a list, with each row giving a logo, name, address, distance and a star image for
 * activity level. setData takes the bar list by reference plus an optional maximum member count.
 * That count is parsed to a double only when it is non-empty; otherwise the previous value stays.
 * Rows are recycled through a Viewholder tag, and getView converts the raw distance to kilometres
 * and picks the star drawable by index.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BarAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private List<DetailBarBean> lists;
	private double maxMember =0;//最多人数
	private int[] starArr;

	public BarAdapter(Context ctx) {

		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(1);
		// Indexed by the active-star count, so 0 to 5 map in order to the six star drawables.
		starArr = new int[] { R.drawable.icon_star0, R.drawable.icon_star01,R.drawable.icon_star02, R.drawable.icon_star03, 
						    R.drawable.icon_star04, R.drawable.icon_star05 };
	}

	public void setData(List<DetailBarBean> lists,String _maxMember) {

		this.lists = lists;
		if(!TextUtils.isEmpty(_maxMember)) {
			maxMember = Double.valueOf(_maxMember);
		}
		
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}


	public List<DetailBarBean> getData() {
		return this.lists;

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
	public View getView(final int position, View convertView, ViewGroup parent) {

		Viewholder holder = null;
		if (convertView == null) {

			convertView = mInflate.inflate(R.layout.item_bar, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_bar_img_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_bar_tv_name);
			holder.distance = (TextView) convertView
					.findViewById(R.id.item_bar_tv_distance);
			holder.location = (TextView) convertView
					.findViewById(R.id.item_bar_tv_address);
			holder.star_lin = (ImageView) convertView
					.findViewById(R.id.item_bar_star_lin);
			convertView.setTag(holder);
		} else {

			holder = (Viewholder) convertView.getTag();
		}
		DetailBarBean bean = lists.get(position);
		mLoader.displayImage(bean.getBarLogo(), holder.img, mOptions);

		// An empty or missing distance hides the view with INVISIBLE rather than GONE, so the row
		// keeps the space for it.
		if (TextUtils.isEmpty(bean.getDistance())) {
			holder.distance.setVisibility(View.INVISIBLE);
		} else {
			holder.distance.setVisibility(View.VISIBLE);
			// The distance is taken as metres, divided by 1000 and shown with one decimal; for
			// example "3400" becomes 3.4 and is shown as "3.4Km".
			float vd = Float.parseFloat(bean.getDistance());
			String vddistance = String.format("%.1fKm", vd / 1000);
			holder.distance.setText(vddistance);
		}

		holder.location.setText(bean.getAddress());

		holder.name.setText(bean.getBarName());
		
		// The active star string is parsed to an Integer that indexes starArr. Only counts up to 5
		// set a drawable.
		Integer ivStar = Integer.valueOf(bean.getActiveStar());
		if (ivStar != null) {
			if (ivStar <= 5) {
				holder.star_lin.setImageResource(starArr[ivStar]);
			}

		}

		return convertView;
	}

	class Viewholder {

		ImageView img;
		TextView name;
		TextView distance;// 距离
		TextView location;// 地点
		ImageView star_lin;// 热度

	}

}

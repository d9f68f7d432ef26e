/*
 * Shows CarBean rows as item_cars views with a logo and a name, reusing recycled rows through a
 * ViewHolder in each view's tag. setData only swaps the list reference and does not redraw, so a
 * caller has to call notifyDataSetChanged after it for the new rows to show. Logos load through
 * the shared ImageLoader with ImageLoderUtil.getOptions(0).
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
import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The car models of one brand: logo (when the model has one) and name.
 */
public class CarsAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> data;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public CarsAdapter(Context context) {
		this.context = context;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(0);
	}

	public void setData(List<CarBean> data) {
		// No redraw happens here; until notifyDataSetChanged is called, the list view still shows
		// the old rows.
		this.data = data;
	}

	@Override
	public int getCount() {
		// Before setData the list is null, and this count of 0 keeps getItem and getView from
		// being asked for rows.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cars, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_car_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_car_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBean cb = data.get(position);
		holder.name.setText(cb.getF_car_name());
		// An empty or missing logo hides the icon; visibility is reset on every bind because rows
		// are recycled.
		if (!TextUtils.isEmpty(cb.getF_car_logo())) {
			holder.icon.setVisibility(View.VISIBLE);
			mLoader.displayImage(cb.getF_car_logo(), holder.icon, mOptions);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
	}
}

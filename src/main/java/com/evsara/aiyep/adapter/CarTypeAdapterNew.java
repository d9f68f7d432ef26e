/*
 * Shows a list of CarSortModel rows as item_car_type_new views, reusing recycled rows through a
 * ViewHolder kept in each view's tag. Logos are loaded by the shared ImageLoader with the options
 * from ImageLoderUtil.getOptions(0). The list is held by reference, so a change to it shows only
 * after notifyDataSetChanged or updateListView.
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
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The car types of one series: logo (when there is one) and name.
 */
public class CarTypeAdapterNew extends BaseAdapter {

	private Context context;
	private List<CarSortModel> list;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public CarTypeAdapterNew(Context context, List<CarSortModel> list) {
		this.context = context;
		this.list = list;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(0);
	}

	/** Shows another list (kept, not copied) and redraws. */
	public void updateListView(List<CarSortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows; getItem and getView do not
		// check for null and rely on that.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it stays with the slot and does not follow a row when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with no parent means the root's layout parameters from the row layout are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type_new, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_car_icon);
			holder.name = (TextView) convertView.findViewById(R.id.lv_item_cartype_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarSortModel model = list.get(position);
		holder.name.setText(model.getCarName());
		// A recycled row may come from one without a logo, so visibility is set both ways on every
		// bind; a hidden logo keeps its old picture but is not shown.
		if (!TextUtils.isEmpty(model.getCarLogo())) {
			holder.logo.setVisibility(View.VISIBLE);
			mLoader.displayImage(model.getCarLogo(), holder.logo, mOptions);
		} else {
			holder.logo.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView logo;
		TextView name;
	}
}

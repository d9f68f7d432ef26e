/*
 * Shows a list of car makes, with each row giving a logo, a name and an optional letter header.
 * The letters map, set by the caller, links each initial letter to a row position. A row shows its
 * initial as a header only when its position equals the mapped value, which groups the list by
 * letter. The data and letters are held by reference, and a null data list counts as empty.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarTypeAdapter extends BaseAdapter {

	private Context context;
	private List<CarBean> data;
	private Map<String, Integer> letters = new HashMap<String, Integer>();
	/**
	 * The holder is a field rather than a local variable, and every getView call overwrites it.
	 */
	private ViewHolder holder;

	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	public CarTypeAdapter(Context context) {
		this.context = context;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(0);
	}

	public void setData(List<CarBean> data) {
		this.data = data;
	}

	public void setLetters(Map<String, Integer> letters) {
		this.letters = letters;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (data != null && position < data.size()) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_type,
					null);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.item_car_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_car_name);
			holder.letter = (TextView) convertView.findViewById(R.id.item_car_letter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CarBean cb = data.get(position);
		holder.name.setText(cb.getF_car_name());
		
		// A row with an empty logo URL hides the icon with GONE. A non-empty URL makes the icon
		// visible again on a recycled row before loading it.
		if (!TextUtils.isEmpty(cb.getF_car_logo())){
			holder.icon.setVisibility(View.VISIBLE);
			mLoader.displayImage(cb.getF_car_logo(),
	 				holder.icon, mOptions);
		}else{
			holder.icon.setVisibility(View.GONE);
		}
		
		holder.letter.setVisibility(View.GONE);
		if (TextUtils.isEmpty(cb.getF_car_initial()) ||
				(letters==null || letters.size()==0)){
			holder.letter.setVisibility(View.GONE);
		}else{
			// Example: with letters {"A"=0, "B"=3}, the row at position 3 with initial "B" shows a
			// "B" header, while a "B" row at position 4 hides it.
			if (position == letters.get(cb.getF_car_initial())){
				holder.letter.setVisibility(View.VISIBLE);
				holder.letter.setText(cb.getF_car_initial());
			}else{
				holder.letter.setVisibility(View.GONE);
			}
		}
		

		return convertView;
	}

	/**
	 * Overridden only to call the superclass, so refreshing behaves as it does in BaseAdapter.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView icon;
		TextView name;
		TextView letter;
	}
}

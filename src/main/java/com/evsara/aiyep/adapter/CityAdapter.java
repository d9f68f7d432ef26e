package com.evsara.aiyep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.CityBean;

import java.util.List;

/**
 * Cities sorted by pinyin; the first city of each initial shows the initial as a header.
 */
public class CityAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private List<CityBean> data;

	public CityAdapter(Context context, List<CityBean> data) {
		mInflate = LayoutInflater.from(context);
		this.data = data;
	}

	/** Shows another list (kept, not copied) and redraws. */
	public void setData(List<CityBean> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	public List<CityBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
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
			convertView = mInflate.inflate(R.layout.itemsortlistview, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityBean cb = data.get(position);
		String letter = initial(cb);
		if (position == 0 || !letter.equals(initial(data.get(position - 1)))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(name(cb));
		return convertView;
	}

	/** The shown name: cityName, else show, else the city key. */
	private String name(CityBean cb) {
		if (!TextUtils.isEmpty(cb.getCityName())) {
			return cb.getCityName();
		}
		return !TextUtils.isEmpty(cb.getShow()) ? cb.getShow() : cb.getCity();
	}

	/** The upper-cased first letter of the pinyin, or "#" when it has none. */
	private String initial(CityBean cb) {
		String py = cb.getPinyin();
		if (TextUtils.isEmpty(py) || !Character.isLetter(py.charAt(0))) {
			return "#";
		}
		return py.substring(0, 1).toUpperCase();
	}

	private class ViewHolder {
		TextView catalog;
		TextView title;
	}
}

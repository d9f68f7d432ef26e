/*
 * Turns rows of string-keyed maps into item_contact views: an initial header, an avatar loaded by
 * the shared ImageLoader with square rounded options, the name and a gender icon. A header shows
 * only where a row's initial differs from the row above, so the list must already be sorted by
 * "py" for each initial to appear once. Every value is cast to String, so a row holding another
 * type under these keys throws a ClassCastException when drawn.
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
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Friends sorted by pinyin. Each row is a map with "icon", "id", "name", "gender" and "py"; the
 * first row of each initial shows that initial as a header.
 */
public class ContactsAdapter extends BaseAdapter {

	private LayoutInflater mInflate;
	private List<Map<String, Object>> list;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public ContactsAdapter(Context context, List<Map<String, Object>> list) {
		mInflate = LayoutInflater.from(context);
		this.list = list;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	/** Shows another list (kept, not copied) and redraws. */
	public void setData(List<Map<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_contact, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalogTv);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_changuser_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_changuser_tv);
			holder.gender = (ImageView) convertView.findViewById(R.id.item_changuser_gender);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = list.get(position);
		String letter = initial(map);
		// Row 0 always gets a header; with py "anna", "bo", "ben" the rows show "A", "B" and no
		// header.
		if (position == 0 || !letter.equals(initial(list.get(position - 1)))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		mLoader.displayImage((String) map.get("icon"), holder.icon, mOptions);
		holder.name.setText((String) map.get("name"));
		// Only exactly "男" picks the man icon; any other value, null or a missing key picks the
		// woman icon.
		if ("男".equals(map.get("gender"))) {
			holder.gender.setImageResource(R.drawable.icon_man_new);
		} else {
			holder.gender.setImageResource(R.drawable.icon_women_new);
		}
		return convertView;
	}

	/** The upper-cased first letter of the row's pinyin, or "#" when it has none. */
	private String initial(Map<String, Object> map) {
		String py = (String) map.get("py");
		// A null, empty or non-letter start gives "#", so "9car" goes under "#" and "zhang" under
		// "Z"; isLetter is also true for CJK characters, which are returned as they are.
		if (TextUtils.isEmpty(py) || !Character.isLetter(py.charAt(0))) {
			return "#";
		}
		return py.substring(0, 1).toUpperCase();
	}

	private class ViewHolder {
		TextView catalog;
		ImageView icon;
		TextView name;
		ImageView gender;
	}
}

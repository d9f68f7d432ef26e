/*
 * Shows a list of FriendBean rows grouped under letter headers. getView compares each row's sort
 * letter with the row before it and shows the header only where the letter changes, so the list
 * must already be ordered by sort letter or one letter gets several headers. getPositionForSection
 * gives an index bar the first row of a letter.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The friend list grouped by sort letter: the first friend of each letter shows the letter above
 * the avatar, nickname and gender.
 */
public class MyFriendAdapter extends BaseAdapter {

	/**
	 * Fields are set once in the constructor, except list, which updateListView replaces.
	 */
	private LayoutInflater mInflate;
	private List<FriendBean> list;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public MyFriendAdapter(Context context, List<FriendBean> list) {
		mInflate = LayoutInflater.from(context);
		this.list = list;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	/** Shows another list (kept, not copied) and redraws. */
	public void updateListView(List<FriendBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem and getView index it directly.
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

	/** The first position whose sort letter starts with the given character, or -1. */
	public int getPositionForSection(int section) {
		// Linear scan from the top, so the first matching row wins. The first character is
		// uppercased before the compare, so section 'B' (66) matches "b" and "B".
		for (int i = 0; i < getCount(); i++) {
			String letter = list.get(i).getSortLetters();
			if (letter != null && letter.length() > 0
					&& Character.toUpperCase(letter.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_myfriend_list, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalogTv);
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_changuser_img);
			holder.name = (TextView) convertView.findViewById(R.id.item_changuser_tv);
			holder.gender = (ImageView) convertView.findViewById(R.id.item_changuser_gender);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FriendBean fb = list.get(position);
		// A null letter counts as "#" on both sides, so consecutive rows without a letter share
		// one "#" header.
		String letter = fb.getSortLetters() == null ? "#" : fb.getSortLetters();
		String previous = position > 0 && list.get(position - 1).getSortLetters() != null
				? list.get(position - 1).getSortLetters() : "#";
		// Row 0 always shows its header, because there is no earlier row to compare with.
		if (position == 0 || !letter.equals(previous)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letter);
		} else {
			// GONE rather than INVISIBLE collapses the header space; setting it on every bind
			// undoes a recycled row's earlier VISIBLE.
			holder.catalog.setVisibility(View.GONE);
		}
		mLoader.displayImage(fb.getAvatar(), holder.avatar, mOptions);
		holder.name.setText(fb.getNickname());
		// Only the exact text "男" gets the man icon; any other value, null included, gets the
		// women icon.
		if ("男".equals(fb.getSex())) {
			holder.gender.setImageResource(R.drawable.icon_man_new);
		} else {
			holder.gender.setImageResource(R.drawable.icon_women_new);
		}
		return convertView;
	}

	/**
	 * Caches the four child views in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView catalog;
		ImageView avatar;
		TextView name;
		ImageView gender;
	}
}

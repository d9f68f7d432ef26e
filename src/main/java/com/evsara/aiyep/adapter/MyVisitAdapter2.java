/*
 * Adapts a FriendBean list to rows showing an avatar, a gender icon and a nickname, reusing
 * inflated rows through a Viewholder stored as each row's tag. setData keeps the caller's list by
 * reference and does not refresh the view. clear empties that same list in place and then
 * refreshes, so the caller's own list is emptied too.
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

public class MyVisitAdapter2 extends BaseAdapter {
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private Context ctx;
	private ImageLoader mLoader;

	private List<FriendBean> lists;

	public MyVisitAdapter2(Context ctx) {
		super();
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	public void setData(List<FriendBean> lists) {

		this.lists = lists;

	}

	public List<FriendBean> getData() {
		return lists;
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list that was never set counts as zero rows, so the adapter can be attached to a list
		// view before setData is called.
		return lists != null ? lists.size() : 0;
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
			// The view lookups run only here, when a row is first inflated. Recycled rows take
			// their views from the tag instead.
			convertView = mInflate.inflate(R.layout.item_rankinglist3, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_itemhead);
			holder.gender = (ImageView) convertView.findViewById(R.id.iv_item_sex);
			holder.name = (TextView) convertView.findViewById(R.id.tv_item_username);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean item = lists.get(position);

		mLoader.displayImage(item.getAvatar(), holder.img, mOptions);

		// Only an exact match of the male value gets the man icon. Null, empty or any other value
		// gets the women icon, so every row, recycled or not, ends up showing one of the two.
		if (item.getSex() != null && item.getSex().equals("男")) {
			holder.gender.setImageResource(R.drawable.icon_man_new);
		} else {
			holder.gender.setImageResource(R.drawable.icon_women_new);
		}

		holder.name.setText(item.getNickname());

		return convertView;
	}

	private class Viewholder {
		ImageView img;
		ImageView carLogo;
		TextView carType;
		TextView carName;
		ImageView statusImg;
		TextView name;
		ImageView gender;
	}

}

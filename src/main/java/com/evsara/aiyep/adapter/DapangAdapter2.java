/*
 * Binds FriendBean rows to the item_rankinglist3 layout, showing only an avatar, a gender icon and
 * a nickname. The list from setData is held by reference. getCount returns 0 while it is null, and
 * clear empties the caller's list and then refreshes the view.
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

public class DapangAdapter2 extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<FriendBean> lists;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public DapangAdapter2(Context ctx) {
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
	
	/**
	 * Clears the list the caller passed to setData, not a copy. It requires setData to have
	 * supplied a non-null list.
	 */
	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		Viewholder holder;
		// Only the avatar, gender and name views are looked up. The holder is kept as the view's
		// tag, so recycled rows reuse those references.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_rankinglist3, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.iv_itemhead);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.iv_item_sex);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_item_username);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The avatar loads asynchronously with the square-round options. Null or any non-male sex
		// value gets the women icon, and both branches set an image so recycled rows are
		// overwritten.
		FriendBean bean = lists.get(position);
		// 头像
		mLoader.displayImage(bean.getAvatar(), holder.img, mOptions);
		// 性别
		if (bean.getSex() != null && bean.getSex().equals("男")) {
			holder.gender.setImageResource(R.drawable.icon_man_new);
		} else {
			holder.gender.setImageResource(R.drawable.icon_women_new);
		}
		// 昵称
		holder.name.setText(bean.getNickname());
		return convertView;
	}
	
	/**
	 * Caches child views per inflated row; getView fills only img, gender and name.
	 */
	private class Viewholder {
		ImageView img;// 头像
		ImageView gender;// 性别
		TextView name;// 昵称
		ImageView statusImg;// 醉酒状态
		ImageView carLogo;
		TextView carName;
		TextView carType;// 车型
	}
}

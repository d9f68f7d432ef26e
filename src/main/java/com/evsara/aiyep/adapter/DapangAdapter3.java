/*
 * Holds a FriendBean list by reference for rows with an avatar, a nickname, a crown image and a
 * trophy image. The avatar loads through the shared ImageLoader with square-round options.
 * getCount returns 0 while the list is null, and clear empties the caller's list and redraws.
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

public class DapangAdapter3 extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<FriendBean> lists;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public DapangAdapter3(Context ctx) {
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
	 * Empties the same list object the caller passed to setData, then redraws.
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
		Viewholder holder = null;
		if (convertView == null) {
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// The avatar URL goes into headimg and the nickname into name. The crown and trophy use
		// the same fixed drawables for every row.
		FriendBean bean = lists.get(position);
		// 头像
		mLoader.displayImage(bean.getAvatar(), holder.headimg, mOptions);
		// 昵称
		holder.name.setText(bean.getNickname());
		mLoader.displayImage(bean.getAvatar(), holder.headimg, mOptions);
		holder.headcrown.setImageResource(R.drawable.gr01);
		holder.smallbottom.setImageResource(R.drawable.smallbo01);
		return convertView;
	}

	/**
	 * Per-row cache of the avatar, nickname, crown and trophy views.
	 */
	private class Viewholder {
		ImageView headimg;// 头像
		TextView name;// 昵称
		ImageView headcrown;// 皇冠
		ImageView smallbottom;// 奖杯
	}
}

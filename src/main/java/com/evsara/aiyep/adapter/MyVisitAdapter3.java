/*
 * Adapts a FriendBean list to rows that show only an avatar and a nickname, inflating each row
 * once and reusing it through a Viewholder kept in the row's tag. The adapter holds the caller's
 * list by reference: setData neither copies nor refreshes it. clear empties that same list in
 * place before calling notifyDataSetChanged.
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
 * 访问我的
 */
public class MyVisitAdapter3 extends BaseAdapter{
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private Context ctx;
	private List<FriendBean> lists;
	private ImageLoader mLoader;

	public MyVisitAdapter3(Context ctx) {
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
		// The count is null-safe, so before setData the list shows as empty instead of reading a
		// list that was never set.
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

		if(convertView == null) {
			convertView = mInflate.inflate(R.layout.item_new_visite, null);

			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.visite_item_order_photo);
			holder.name = (TextView) convertView.findViewById(R.id.visite_item_order_name);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean item= lists.get(position);

		// Both views are rebound on every call, so a recycled row takes on the new entry's avatar
		// and name with nothing left over from its previous position.
		mLoader.displayImage(item.getAvatar(), holder.img, mOptions);

		holder.name.setText(item.getNickname());
		return convertView;
	}

	private class Viewholder {
		ImageView img;
		TextView name;
		TextView day;
		TextView news;
		TextView time;
	}

}

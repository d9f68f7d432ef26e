/*
 * Shows the tag names of FriendBean items as labels, at most three of them. setData must be called
 * first, because getCount reads the list directly.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;

import java.util.List;

public class TagAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflate;
	private List<FriendBean> lists;

	public TagAdapter(Context ctx) {
		this.context = ctx;
		mInflate = LayoutInflater.from(ctx);
	}

	public void setData(List<FriendBean> lists) {
		this.lists = lists;
	}

	public List<FriendBean> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		// Caps the rows at three: a list of 5 shows 3, a list of 2 shows 2, and an empty list
		// shows none.
		return lists.size()==0?0:(lists.size()>3?3:lists.size());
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
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_tag, null);
			holder = new Viewholder();
			holder.tag = (TextView) convertView.findViewById(R.id.item_tag_tv);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		if (position != lists.size()) {
			FriendBean bean = lists.get(position);
			holder.tag.setText(bean.getTagName());
		}
		return convertView;
	}

	class Viewholder {
		TextView tag;
	}
}

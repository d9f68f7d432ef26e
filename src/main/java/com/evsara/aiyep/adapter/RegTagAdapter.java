/*
 * Shows UserBean tags as selectable labels and collects the ids of the checked ones. Each tap
 * flips the bean's check flag and calls notifyDataSetChanged, so getView draws every row again
 * with the focus or normal style taken from its flag. getTagList then joins the checked ids for
 * the caller. setData must come before the list asks for rows.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserBean;

import java.util.List;

public class RegTagAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private List<UserBean> lists;

	public RegTagAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
	}

	public void setData(List<UserBean> lists) {
		this.lists = lists;
	}

	/**
	 * Joins checked ids with commas and drops the trailing comma: checked ids 3 and 7 give "3,7".
	 * With none checked, the builder stays empty and is returned as it is.
	 */
	public StringBuilder getTagList() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).ischeck()) {
				sb.append(lists.get(i).getId());
				sb.append(",");
			}
		}
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb;
	}

	@Override
	public int getCount() {
		return lists.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_regtag, null);
			holder = new Viewholder();
			holder.tag = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		final UserBean bean = lists.get(position);
		// The style is set on every bind because recycled rows would otherwise keep the previous
		// label's look.
		if (bean.ischeck()) {
			holder.tag.setBackgroundResource(R.drawable.shape_label_focus);
			holder.tag.setTextColor(Color.WHITE);
		} else {
			holder.tag.setBackgroundResource(R.drawable.shape_label_normal);
			holder.tag.setTextColor(ctx.getResources().getColor(R.color.label_bg));
		}
		holder.tag.setText(bean.getTag_name());

		final Viewholder viewholder = holder;
		holder.tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bean.ischeck()) {
					viewholder.tag.setBackgroundResource(R.drawable.shape_label_focus);
					viewholder.tag.setTextColor(Color.WHITE);
					bean.setcheck(false);
				} else {
					viewholder.tag.setBackgroundResource(R.drawable.shape_label_normal);
					viewholder.tag.setTextColor(ctx.getResources().getColor(R.color.label_bg));
					bean.setcheck(true);
				}
				// This rebind is what leaves each label styled to match its flipped flag.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class Viewholder {
		TextView tag;
	}
}

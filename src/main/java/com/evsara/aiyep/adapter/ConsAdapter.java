/*
 * Lists the label names from the given array and highlights the one equal to the name passed to
 * setWhichXingZuo, using the focus background and white text. Binding also records the highlighted
 * name in mXingZuo, which getXingZuo returns. That value stays "" until a matching row has
 * actually been drawn.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;

public class ConsAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private String mPosition = null, mXingZuo = "";
	private String[] xing_name = null;

	public ConsAdapter(Context ctx, String[] xing_name) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		this.xing_name = xing_name;
	}

	public String getXingZuo() {
		return mXingZuo;
	}

	/**
	 * Takes the label text to highlight, not an index. It has to be set before any row binds,
	 * because getView calls equals on it. Call notifyDataSetChanged afterwards for a change to
	 * show.
	 */
	public void setWhichXingZuo(String position) {
		mPosition = position;
	}

	@Override
	public int getCount() {
		return xing_name.length;
	}

	@Override
	public Object getItem(int position) {
		return xing_name[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_regtag, null);
			holder = new Viewholder();
			holder.tag = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		String thisXingZuo = xing_name[position];
		holder.tag.setText(thisXingZuo);
		// Both branches set the background and text colour, so a recycled view never keeps a stale
		// highlight.
		if (mPosition.equals(thisXingZuo)) {
			holder.tag.setBackgroundResource(R.drawable.shape_label_focus);
			holder.tag.setTextColor(ctx.getResources().getColor(R.color.white));
			mXingZuo = thisXingZuo;
		} else {
			holder.tag.setBackgroundResource(R.drawable.shape_label_normal);
			holder.tag.setTextColor(ctx.getResources().getColor(
					R.color.label_bg));
		}
		return convertView;
	}

	class Viewholder {
		TextView tag;
	}
}

/*
 * Shows the twelve fixed star sign names as labels and highlights the one at the index given to
 * setWhichXingZuo.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;

public class RegXZAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	String[] xing_name = { "白羊", "金牛", "双子", "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯", "水瓶", "双鱼" };
	/**
	 * -1 means no sign is chosen, so no row matches and every row gets the plain background.
	 */
	private int mPosition = -1;
	private String mXingZuo = "";

	public RegXZAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
	}

	/**
	 * The name is only recorded when getView binds the chosen row, so it stays empty until that
	 * row has been drawn after the choice.
	 */
	public String getXingZuo() {
		return mXingZuo;
	}

	/**
	 * This only stores the index. The caller must refresh the list for the highlight and
	 * getXingZuo to follow.
	 */
	public void setWhichXingZuo(int position) {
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
		String thisXingZuo = xing_name[position];
		holder.tag.setText(thisXingZuo);
		if (mPosition == position) {
			holder.tag.setBackgroundColor(ctx.getResources().getColor(R.color.dullred));
			mXingZuo = thisXingZuo;
		} else {
			holder.tag.setBackgroundColor(ctx.getResources().getColor(R.color.glassblack));
		}
		return convertView;
	}

	class Viewholder {
		TextView tag;
	}
}

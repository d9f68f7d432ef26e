/*
 * Shows FriendBean entries in item_rankinglist4 rows, each with a logo forced to one square size
 * and a name. The square side is computed once in the constructor from the screen width. getView
 * reuses recycled rows through a Viewholder tag and sets the size again on each bind. setData
 * replaces the list without notifying the list view, and a null list counts as empty.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZujiAdapter2 extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private List<FriendBean> zujiList;
	private int width;

	public ZujiAdapter2(Context ctx, List<FriendBean> zujiList) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
		// three square cells per row
		width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx,20.0F))/3.0F);
		this.zujiList = zujiList;
	}

	public void setData(List<FriendBean> zujiList) {
		this.zujiList = zujiList;
	}

	public List<FriendBean> getData() {
		return this.zujiList;
	}


	@Override
	public int getCount() {
		// Returning 0 for a null list keeps getView from being called before setData or the
		// constructor has supplied data.
		return zujiList == null ? 0 : zujiList.size();
	}

	@Override
	public Object getItem(int position) {
		return zujiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, so its value lasts only for this call and no state is shared between
		// binds.
		Viewholder mHolder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_rankinglist4, null);
			mHolder = new Viewholder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.item_zuji_logo);
			mHolder.tvBarName = (TextView) convertView.findViewById(R.id.item_zuji_barName);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Viewholder) convertView.getTag();
		}
		
		mLoader.displayImage(zujiList.get(position).getBarLogo(), mHolder.img,mOptions);
		// Fresh RelativeLayout params carry only the width and height, so any placement rules the
		// layout file set on the image are replaced on every bind.
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(width,width);
		mHolder.img.setLayoutParams(params);
		mHolder.tvBarName.setText(zujiList.get(position).getBarName());
		
		return convertView;
	}

	class Viewholder {
		public ImageView img;
		public TextView tvBarName;
	}

}

/*
 * Shows FriendBean entries as alternating rows, each with a left and a right set of logo, address,
 * name and time views plus two RelativeLayouts. Rows come only from the ArrayList passed to
 * setData, and a null list counts as empty. getView fills both sets with the same entry and then
 * uses the parity of the position to show one set and hide the other. Recycled rows are reused
 * through a Viewholder tag, and every visibility is reset on each bind.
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
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ZujiAdapter3 extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private ArrayList<FriendBean> fbs;
	private int width;
	/**
	 * Overwritten by every getView call, so it holds only the holder of the row currently being
	 * bound.
	 */
	private Viewholder mHolder;
	private UserInfoUtil userinfo;

	public ZujiAdapter3(Context ctx, List<FriendBean> zujiList) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
		width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx,20.0F))/3.0F);
	}

	/**
	 * Stores the list by reference and does not notify the list view; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setData(ArrayList<FriendBean> fbs) {
		this.fbs = fbs;
	}

	public ArrayList<FriendBean> getData() {
		return this.fbs;
	}


	@Override
	public int getCount() {
		return fbs == null ? 0 : fbs.size();
	}

	@Override
	public Object getItem(int position) {
		return fbs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled row is supplied; all ten child views are looked up once
		// and kept in the tag.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_rankinglist5, null);
			
			mHolder = new Viewholder();
			mHolder.barlogo = (ImageView) convertView.findViewById(R.id.item_zuji_logo);
			mHolder.barlogo2 = (ImageView) convertView.findViewById(R.id.item_zuji_logo2);
			mHolder.City = (TextView) convertView.findViewById(R.id.item_zuji_City);
			mHolder.City2 = (TextView) convertView.findViewById(R.id.item_zuji_City2);
			mHolder.BarName = (TextView) convertView.findViewById(R.id.item_zuji_barName);
			mHolder.BarName2 = (TextView) convertView.findViewById(R.id.item_zuji_barName2);
			mHolder.time = (TextView) convertView.findViewById(R.id.item_zuji_time);
			mHolder.time2 = (TextView) convertView.findViewById(R.id.item_zuji_time2);
			mHolder.circular = (RelativeLayout) convertView.findViewById(R.id.circular);	
			mHolder.circular2 = (RelativeLayout) convertView.findViewById(R.id.circular2);	

			
			convertView.setTag(mHolder);
			
		} else {
			mHolder = (Viewholder) convertView.getTag();
			
		}
		
		  
		final FriendBean fb = fbs.get(position);
		// Scale type is set on each bind, so cropping does not depend on what the layout file
		// declares.
		mHolder.barlogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mHolder.barlogo2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Both sides are loaded and filled with the same data, so the parity switch below only has
		// to change visibility.
		mLoader.displayImage(fb.getBarLogo(), mHolder.barlogo,mOptions);
		mLoader.displayImage(fb.getBarLogo(), mHolder.barlogo2,mOptions);
		mHolder.City.setText(fb.getAddress());
		mHolder.City2.setText(fb.getAddress());
		mHolder.BarName.setText(fb.getBarName());
		mHolder.BarName2.setText(fb.getBarName());
	
		
		// created must be a numeric string: null blanks both time views, and non-numeric text
		// makes Long.parseLong throw.
		if(fb.getCreated()!=null){
			L.e("df", Long.parseLong(fb.getCreated())+"");
			mHolder.time.setText(AsessTool.ZujiTime(Long.parseLong(fb.getCreated())));
			mHolder.time2.setText(AsessTool.ZujiTime(Long.parseLong(fb.getCreated())));
		} else {
			mHolder.time.setText("");
			mHolder.time2.setText("");
		}
			
		// rows alternate between the left-hand and the right-hand entry
		if (getItemId(position)%2!=0) {

			// Both branches set every view, so a row recycled from the opposite parity is fully
			// switched; the RelativeLayouts use GONE and release their space, while the other
			// views use INVISIBLE and keep their space. Since getItemId returns the position,
			// position 0 shows the left set, 1 the right set and 2 the left set again.
			mHolder.circular.setVisibility(View.GONE);
			mHolder.circular2.setVisibility(View.VISIBLE);
			mHolder.barlogo.setVisibility(View.INVISIBLE);
			mHolder.City.setVisibility(View.INVISIBLE);			
			mHolder.BarName.setVisibility(View.INVISIBLE);
			mHolder.time.setVisibility(View.INVISIBLE);
			
			mHolder.barlogo2.setVisibility(View.VISIBLE);
			mHolder.City2.setVisibility(View.VISIBLE);
			mHolder.BarName2.setVisibility(View.VISIBLE);
			mHolder.time2.setVisibility(View.VISIBLE);

			
		} else {

			mHolder.circular.setVisibility(View.VISIBLE);
			mHolder.circular2.setVisibility(View.GONE);
			mHolder.barlogo.setVisibility(View.VISIBLE);
			mHolder.City.setVisibility(View.VISIBLE);			
			mHolder.BarName.setVisibility(View.VISIBLE);
			mHolder.time.setVisibility(View.VISIBLE);
			
			mHolder.barlogo2.setVisibility(View.INVISIBLE);
			mHolder.City2.setVisibility(View.INVISIBLE);
			mHolder.BarName2.setVisibility(View.INVISIBLE);
			mHolder.time2.setVisibility(View.INVISIBLE);

		}
		return convertView;
	}

	/**
	 * Caches both sides' views so one inflated layout can serve either parity.
	 */
	class Viewholder {

		public ImageView barlogo;
		public ImageView barlogo2;
		public RelativeLayout circular;
		public RelativeLayout circular2;
		public TextView City;
		public TextView Qu;
		public TextView BarName;
		public TextView time;
		public TextView City2;
		public TextView Qu2;
		public TextView BarName2;
		public TextView time2;
	}

	
}

/*
 * Shows ZhouBianBean places with a logo, a name and a star icon, plus either an address with a
 * distance or, in type "4", a telephone number. setType chooses the mode for all rows, and setData
 * replaces the list. Neither of them calls notifyDataSetChanged, so the caller must refresh the
 * list. getView reuses recycled rows through a Viewholder tag and stores the address view's
 * original text colors there. This lets a row that was drawn in telephone mode be put back to its
 * normal look.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ZhouBianAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private List<ZhouBianBean> lists;
	/**
	 * Starts as "1"; getView compares it only with "4", so every other value gives the address
	 * layout.
	 */
	private String typeId="1";

	public ZhouBianAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(2);
	}
	
	/**
	 * Stores the list by reference without notifying the list view.
	 */
	public void setData(List<ZhouBianBean> lists){
		this.lists = lists;
	}
	public void setType(String typeId){
		this.typeId=typeId;
	}
	
	public List<ZhouBianBean> getData(){
		return this.lists;
	}

	@Override
	public int getCount() {
		// lists is read with no null check, so setData must be called before the adapter is
		// attached or counted.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_zhoubian, null);
			holder = new Viewholder();			
			holder.img = (ImageView) convertView.findViewById(R.id.item_zb_img_head);
			holder.name = (TextView) convertView.findViewById(R.id.item_zb_txt_name);
			holder.distance = (TextView) convertView.findViewById(R.id.item_zb_txt_distance);
			holder.location = (TextView) convertView.findViewById(R.id.item_zb_txt_address);
			// Captured once, from the freshly inflated layout, before any row has set a color on
			// it; the non-"4" branch restores this value.
			holder.locationColors = holder.location.getTextColors();
			holder.star = (ImageView) convertView.findViewById(R.id.item_zb_star);
			holder.unit = (TextView) convertView.findViewById(R.id.item_zhoubian_tv_distance_unit);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		ZhouBianBean bean = lists.get(position);
		
		mLoader.displayImage(bean.getAround_logo(), holder.img,mOptions);
		
		
		// Distance is a whole number of metres in a string; an empty value blanks both the number
		// and the unit, and non-integer text makes Integer.parseInt throw.
		if(!TextUtils.isEmpty(bean.getDistance())){
			if(Integer.parseInt(bean.getDistance())>=1000){
				// kilometres, rounded to two decimals
				double format=Integer.parseInt(bean.getDistance())/1000.0;
				// Example: "1234" gives 1.234, Math.round(123.4) gives 123, so the row shows
				// "1.23" KM; "1500" shows "1.5" because a double prints without a trailing zero;
				// "999" falls to the branch below and shows "999" M.
				holder.distance.setText(Math.round(100 * format) / 100.0 + "");
				holder.unit.setText("KM");
			}else{
				holder.distance.setText(bean.getDistance()+"");
				holder.unit.setText("M");
			}
		}else{
			holder.distance.setText("");
			holder.unit.setText("");
		}
		holder.location.setText(bean.getAddress());
		holder.name.setText(bean.getName());
		// Values 0 and 1 share icon_star01; any value outside 0 to 5 leaves the ImageView's
		// current drawable unchanged, and non-numeric text makes Integer.valueOf throw.
		int count = Integer.valueOf(bean.getStar());
		switch (count) {
		case 0:
			holder.star.setImageResource(R.drawable.icon_star01);
			break;
		case 1:
			holder.star.setImageResource(R.drawable.icon_star01);
			break;

		case 2:
			holder.star.setImageResource(R.drawable.icon_star02);
			break;

		case 3:
			holder.star.setImageResource(R.drawable.icon_star03);
			break;

		case 4:
			holder.star.setImageResource(R.drawable.icon_star04);
			break;

		case 5:
			holder.star.setImageResource(R.drawable.icon_star05);
			break;

		default:
			break;
		}
       
		
		// type "4" shows the telephone number instead of the address and distance
		if("4".equals(typeId)){			
			// OR-ing in the underline flag keeps the other paint flags; the else branch masks the
			// same flag out again, because either mode can land on a recycled row.
			holder.location.setPaintFlags(holder.location.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); 
			holder.location.setTextColor(Color.BLUE);
			if(TextUtils.isEmpty(bean.getTelephone())){
				holder.location.setText("");
			}else{
				holder.location.setText(bean.getTelephone());
			}
			// Hidden here and made visible again in the else branch, so switching types on reused
			// rows always brings the distance back.
			holder.distance.setVisibility(View.GONE);
			holder.unit.setVisibility(View.GONE);
		}else{
			holder.distance.setVisibility(View.VISIBLE);
			holder.unit.setVisibility(View.VISIBLE);
			holder.location.setPaintFlags(holder.location.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			holder.location.setTextColor(holder.locationColors);
		}

		return convertView;
	}

	/**
	 * Also holds locationColors, so each row keeps its own original colors for restoring.
	 */
	class Viewholder {
		public ImageView img;
		public TextView name;
		public TextView unit;
		public TextView distance;
		public TextView location;
		public ColorStateList locationColors;
		public ImageView star;
	}

}

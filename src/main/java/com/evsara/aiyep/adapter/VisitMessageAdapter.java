/*
 * Binds a list of FriendBean visitor records to list rows that show an avatar, a nickname, a
 * visit-time line and an optional car logo. setData replaces the list and calls
 * notifyDataSetChanged, so the attached list redraws at once. getView inflates item_visitmessage
 * only when no recycled view is supplied and keeps its child views in a Viewholder stored as the
 * view's tag. Every image goes through the shared ImageLoader singleton with one set of display
 * options built in the constructor.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VisitMessageAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private List<FriendBean> data;
	private String isPushen="true";
	/**
	 * Builds the inflater, the loader and the options once so that each getView call reuses them;
	 * the argument 0 is read by ImageLoderUtil.
	 */
	public VisitMessageAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions =  ImageLoderUtil.getSquareRoundOptions(0);
	}
	
	/**
	 * Keeps the caller's list by reference, so edits made to it later only appear after the list
	 * is redrawn.
	 */
	public void setData(List<FriendBean> data){
		this.data = data;
		notifyDataSetChanged();
	}
	public List<FriendBean> getData(){
		return this.data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setData is called.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever setData changes the order of rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_visitmessage, null);
			holder = new Viewholder();			
			holder.nickname = (TextView) convertView.findViewById(R.id.item_visit_nickname);
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_visit_head_img);
			holder.item_nearby_yearold = (TextView) convertView.findViewById(R.id.item_visit_yearold);	
			holder.carlogo=(ImageView)convertView.findViewById(R.id.item_visit_carlogo);
	
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// Every field below is written on each call because convertView may still hold the values
		// of another row.
		FriendBean bean = data.get(position);
		
		// clear the recycled avatar before loading the new one
		mLoader.displayImage(null, holder.headImg, mOptions);		
		mLoader.displayImage(bean.getAvatar(), holder.headImg, mOptions);
		// created must be a numeric string: null or non-digit text makes Long.parseLong throw and
		// stops the row from binding; the formatted time gets a fixed text appended after it.
		holder.item_nearby_yearold.setText(TimeUtil.getTimes(Long.parseLong(bean.getCreated()))+"访问了你的个人动态");
		holder.nickname.setText(bean.getNickname());
			
		
			// Both branches set visibility so a recycled row that showed a logo hides it again;
			// only null hides the view, and an empty string keeps it visible and is passed to the
			// loader.
			if(bean.getCarLogo()!=null){
				holder.carlogo.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getCarLogo(),holder.carlogo,mOptions);
			}else{
				holder.carlogo.setVisibility(View.GONE);
			}
		
		return convertView;
	}
	
	/**
	 * Picks car-logo and brand visibility in two passes: F_auth "1" first decides by whether a
	 * brand logo is present, then F_cartype overrides that choice, showing both views for "0", "1"
	 * or "2" and hiding them for any other value or for an empty one.
	 */
	private void setCarInfo(Viewholder holder,FriendBean bean){
		
		if("1".equals(bean.getF_auth())){
			if(TextUtils.isEmpty(bean.getF_brand_logo())){
				holder.carlogo.setVisibility(View.GONE);
			}else{
				holder.carlogo.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
			}
			holder.cartype.setVisibility(View.VISIBLE);
			holder.cartype.setText(bean.getF_brand());
		}else{
			holder.carlogo.setVisibility(View.INVISIBLE);
			holder.cartype.setVisibility(View.INVISIBLE);
		}
		String carauth = bean.getF_cartype();
		if (!TextUtils.isEmpty(carauth)) {
			switch (carauth) {
			case "0":
				holder.carlogo.setVisibility(View.VISIBLE);
				holder.cartype.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
				holder.cartype.setText(bean.getF_brand());
					break;
			case "1":
				holder.carlogo.setVisibility(View.VISIBLE);
				holder.cartype.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
				holder.cartype.setText(bean.getF_brand());
					break;
			case "2":
				holder.carlogo.setVisibility(View.VISIBLE);
				holder.cartype.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
				holder.cartype.setText(bean.getF_brand());
					break;
			default:
				holder.carlogo.setVisibility(View.GONE);
				holder.cartype.setVisibility(View.GONE);
				break;
			}
		}else{
			holder.carlogo.setVisibility(View.GONE);
			holder.cartype.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Caches the row's child views so a recycled row is rebound without further findViewById
	 * lookups.
	 */
	class Viewholder {
		public TextView nickname;
	
		public TextView item_nearby_yearold;
		public TextView cartype;
		public ImageView carlogo;
		public ImageView headImg;
	
	}

}

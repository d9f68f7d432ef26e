/*
 * Binds FriendBean entries to nearby-people rows showing an avatar, nickname, age, gender icon,
 * distance, status icon, an optional jiusheng image and an optional car logo. setData stores the
 * caller's list by reference and refreshes the list view at once, and getCount treats a missing
 * list as empty. getView inflates a row once and keeps its views in a Viewholder tagged on the
 * row. On each call it hands the bean to setSex, setDistance and setStatus, and each of these
 * covers every branch, so a recycled row does not keep stale icons or text.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class NearByAdapter extends BaseAdapter {
	private DisplayImageOptions mOptions;
	private Context ctx;
	private ImageLoader mLoader;
	private LayoutInflater mInflate;
	private List<FriendBean> data;
	/**
	 * Compared case-insensitively with the bean's getBacchus value, so "true", "TRUE" and "True"
	 * all show the jiusheng image.
	 */
	private String isPushen = "true";

	// 星座
	private final String VIR = "处女座";
	private final String AGR = "宝瓶座";
	private final String ARI = "白羊座";
	private final String CNC = "巨蟹座";
	private final String CAP = "摩羯座";
	private final String GEM = "双子座";
	private final String LEO = "狮子座";
	private final String LIB = "天秤座";
	private final String PSC = "双鱼座";
	private final String SCO = "天蝎座";
	private final String TAU = "金牛座";
	private final String SGR = "射手座";

	private HashMap<String,Integer> consMap=new HashMap<String,Integer>();

	public NearByAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	public void setData(List<FriendBean> data) {
		this.data = data;
		// Because setData refreshes here, unlike in the visit adapters, callers need no separate
		// notifyDataSetChanged after handing over a new list.
		notifyDataSetChanged();
	}

	public List<FriendBean> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_nearby2, null);
			holder = new Viewholder();
			holder.consImg = (ImageView) convertView.findViewById(R.id.item_nearby_Constellation_img);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_nearby_nickname);		
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_nearby_head_img);
			holder.genderImg = (ImageView) convertView.findViewById(R.id.item_nearby_gender_img);
			holder.distance = (TextView) convertView.findViewById(R.id.item_nearby_distance);
			holder.status = (ImageView) convertView.findViewById(R.id.item_nearby_status);
			holder.jiusheng = (ImageView) convertView.findViewById(R.id.item_nearby_jiusheng);
			holder.item_nearby_yearold=(TextView)convertView.findViewById(R.id.item_nearby_yearold);
			
			holder.carlogo=(ImageView)convertView.findViewById(R.id.item_nearby_carlogo);
			holder.car_bg=(RelativeLayout)convertView.findViewById(R.id.car_bg);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		FriendBean bean = data.get(position);
		
		// The first load passes no URI, so the recycled head view is reset under mOptions before
		// the current avatar is requested.
		mLoader.displayImage( null, holder.headImg, mOptions);
		mLoader.displayImage(bean.getAvatar(), holder.headImg, mOptions);
		setSex(holder, bean);
		// equalsIgnoreCase returns false for a null argument, so a missing value hides the image
		// with GONE and frees its space in the row.
		if (isPushen.equalsIgnoreCase(bean.getBacchus())) {
			holder.jiusheng.setVisibility(View.VISIBLE);
		} else {
			holder.jiusheng.setVisibility(View.GONE);
		}
		
		// The age value is concatenated with the years suffix as is, without any check on its
		// content.
		holder.item_nearby_yearold.setText(bean.getAge() + "岁");
		holder.nickname.setText(bean.getNickname());
		// 设置距离信息
		setDistance(holder, bean);

		setStatus(holder, bean);
		// Car views are shown when a logo exists and hidden otherwise. The logo uses the same square
		// round options as the avatar.
		if(bean.getCarLogo()!=null){
			holder.car_bg.setVisibility(View.VISIBLE);
			holder.carlogo.setVisibility(View.VISIBLE);
			mLoader.displayImage(bean.getCarLogo(), holder.carlogo, mOptions);
		}else{
			// Loading a null URI into the logo view resets a recycled row's old logo. INVISIBLE,
			// unlike GONE, keeps the logo and its background taking up space, so the row layout
			// does not shift.
			mLoader.displayImage(null, holder.carlogo, mOptions);
			holder.car_bg.setVisibility(View.INVISIBLE);
			holder.carlogo.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * 获取并设置用户的性别信息
	 * @param holder
	 * @param bean
	 */
	private void setSex(Viewholder holder, FriendBean bean) {
		// Calling equals on the constant keeps a null sex value from reaching equals. Null and
		// every value other than the male one get the women icon.
		if ("男".equals(bean.getSex())) {
			holder.genderImg.setImageResource(R.drawable.icon_man_new);
		} else {
			holder.genderImg.setImageResource(R.drawable.icon_women_new);
		}
	}

	/**
	 * 设置距离信息
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setDistance(Viewholder holder, FriendBean bean) {
		// The distance must hold a whole number of metres, because each branch below reparses it
		// with Integer.parseInt.
		if (!TextUtils.isEmpty(bean.getDistance())) {
			holder.distance.setVisibility(View.VISIBLE);
			// Below 100, a fixed within-100-m label is shown. From 100 to 999, the number itself
			// is shown followed by m, so "450" becomes "450m".
			if (Integer.parseInt(bean.getDistance()) < 100) {
				holder.distance.setText("100m以内");
			} else if (Integer.parseInt(bean.getDistance()) < 1000) {
				holder.distance.setText(bean.getDistance() + "m");
			} else if (Integer.parseInt(bean.getDistance()) < 100000) {
				// From 1000 up to 99999, the value is rounded to one decimal place in km: 12345 /
				// 1000 = 12.345, times 10 = 123.45, rounded to 123, divided by 10 gives "12.3km".
				// An exact 2000 gives "2.0km" because the result is a double.
				holder.distance.setText(String.valueOf(Math.round(Integer.parseInt(bean.getDistance()) / 1000D * 10) / 10D)
						+ "km");
			} else {
				// At 100000 and above, integer division drops the remainder entirely: 123456 /
				// 1000 = 123, shown as "123km".
				holder.distance.setText(String.valueOf(Integer.parseInt(bean.getDistance()) / 1000) + "km");
			}
		} else {
			// An empty or null distance shows a fixed unknown label instead of a number.
			holder.distance.setText("未知");
		}
	}
	public void setStatus(Viewholder holder, FriendBean bean) {
		String status = bean.getStatus();
		// Four status values each get their own icon. The fifth named value, any unrecognised
		// value, and an empty or null status all fall back to the status_qx icon, so every row
		// sets an icon and none keeps a recycled one.
		if (!TextUtils.isEmpty(status)) {
			switch (status) {
				case "夜宵":
					holder.status.setImageResource(R.drawable.status_yx);
					break;
				case "宿醉":
					holder.status.setImageResource(R.drawable.status_sz);
					break;
				case "微醺":
					holder.status.setImageResource(R.drawable.status_wx);
					break;
				case "等约":
					holder.status.setImageResource(R.drawable.status_dy);
					break;
				case "清醒":
					holder.status.setImageResource(R.drawable.status_qx);
					break;
				default:
					holder.status.setImageResource(R.drawable.status_qx);
					break;
			}
		} else {
			holder.status.setImageResource(R.drawable.status_qx);
		}
	}

	/**
	 * 查询星座并设置星座
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setCons(Viewholder holder, FriendBean bean) {
		if (TextUtils.isEmpty(bean.getConstellation())) {
			holder.consImg.setVisibility(View.GONE);
		} else {
			holder.consImg.setVisibility(View.VISIBLE);
			String cons = bean.getConstellation();
			if (consMap.get(cons) != null) {
				holder.consImg.setVisibility(View.VISIBLE);
				holder.consImg.setImageResource(consMap.get(cons));
			} else {
				holder.consImg.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 是否显示车标
	 * 
	 * @param holder
	 * @param bean
	 */
	private void setCarInfo(Viewholder holder, FriendBean bean) {
		if("1".equals(bean.getF_auth())){
			if(TextUtils.isEmpty(bean.getF_brand_logo())){
				holder.carlogo.setVisibility(View.GONE);
			}else{
				holder.car_bg.setVisibility(View.VISIBLE);
				holder.carlogo.setVisibility(View.VISIBLE);
				mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
			}
			holder.carname.setVisibility(View.VISIBLE);
			holder.cartype.setVisibility(View.VISIBLE);
			holder.carname.setText(bean.getF_cartype());
			holder.cartype.setText(bean.getF_brand());
			
		}else{
			holder.carlogo.setVisibility(View.INVISIBLE);
			holder.carname.setVisibility(View.INVISIBLE);
			holder.cartype.setVisibility(View.INVISIBLE);
		}
		String type = bean.getF_cartype();
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
				case "0":
					holder.carlogo.setVisibility(View.VISIBLE);
					holder.cartype.setVisibility(View.VISIBLE);
					holder.carname.setVisibility(View.VISIBLE);
					holder.car_bg.setVisibility(View.VISIBLE);
					mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
					holder.carname.setText(bean.getF_cartype());
					holder.cartype.setText(bean.getF_brand());
					break;
				case "1":
					holder.carlogo.setVisibility(View.VISIBLE);
					holder.cartype.setVisibility(View.VISIBLE);
					holder.carname.setVisibility(View.VISIBLE);
					holder.car_bg.setVisibility(View.VISIBLE);
					mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
					holder.carname.setText(bean.getF_cartype());
					holder.cartype.setText(bean.getF_brand());
					break;
				case "2":
					holder.carlogo.setVisibility(View.VISIBLE);
					holder.cartype.setVisibility(View.VISIBLE);
					holder.car_bg.setVisibility(View.VISIBLE);
					holder.carname.setVisibility(View.VISIBLE);
					mLoader.displayImage(bean.getF_brand_logo(), holder.carlogo, mOptions);
					holder.carname.setText(bean.getF_cartype());
					holder.cartype.setText(bean.getF_brand());
					break;
				default:
					holder.carlogo.setVisibility(View.GONE);
					holder.cartype.setVisibility(View.GONE);
					holder.car_bg.setVisibility(View.INVISIBLE);
					holder.carname.setVisibility(View.INVISIBLE);
					break;
			}
		} else {

			holder.carlogo.setVisibility(View.GONE);
			holder.cartype.setVisibility(View.GONE);
			holder.carname.setVisibility(View.INVISIBLE);
		}

	}

	class Viewholder {
		ImageView consImg;                  //星座图标
		TextView nickname;                  //昵称
		ImageView headImg;                  //头像
		ImageView genderImg;                //性别图标
		TextView distance;                  //距离
		TextView item_nearby_yearold;       //用户年龄
		ImageView status;                   //个人状态
		ImageView carlogo;                  //个人车标
		TextView cartype;                   //车型
		TextView carname;                   //车名
		ImageView jiusheng;
		ImageView statusImg;
		RelativeLayout car_bg;
	}

}

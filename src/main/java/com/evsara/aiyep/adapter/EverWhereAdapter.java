/*
 * Lists FriendBean users with an avatar, sex icon, nickname, status, constellation and a distance
 * label. The distance string is read as whole metres and shown in km with up to two decimals from
 * 1000 up. setBangDan switches to ranking mode, which hides the distance text and the location
 * icon for every row bound afterwards.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EverWhereAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<FriendBean> lists;
	/**
	 * False by default; the distance views then keep the visibility set in the item_everwhere
	 * layout.
	 */
	private boolean isBangDan = false;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	public EverWhereAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getHeadRoundedImageOptions();
	}

	public void setData(List<FriendBean> lists) {
		this.lists = lists;
	}

	/**
	 * Only hides views and never sets them visible again, so it has to be chosen before rows bind.
	 */
	public void setBangDan(boolean isBangDan) {
		this.isBangDan = isBangDan;
	}

	public List<FriendBean> getData() {
		return lists;
	}

	@Override
	public int getCount() {
		// lists has no null check here, so setData must run before the adapter is attached.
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
		Viewholder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_everwhere, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_evw_img);
			holder.sex = (ImageView) convertView.findViewById(R.id.item_evw_sex);
			holder.name = (TextView) convertView.findViewById(R.id.item_evw_tv_name);
			holder.distance = (TextView) convertView.findViewById(R.id.item_evw_tv_distance);
			holder.state = (TextView) convertView.findViewById(R.id.item_evw_tv_state);
			holder.constellation = (TextView) convertView.findViewById(R.id.item_evw_tv_xingzuo);
			holder.img_location=(ImageView) convertView.findViewById(R.id.item_where_img);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		FriendBean bean = lists.get(position);
		mLoader.displayImage(bean.getAvatar(), holder.img, mOptions);
		// 排行榜不显示距离
		if (isBangDan) {
			holder.distance.setVisibility(View.GONE);
			holder.img_location.setVisibility(View.GONE);
		}
		// 距离
		if (!TextUtils.isEmpty(bean.getDistance())) {
			// The distance must parse as an int. "1234" gives 1.234, Math.round(123.4) is 123, and
			// the text is "1.23Km". "2000" shows "2.0Km", and "850" stays "850m".
			if (Integer.parseInt(bean.getDistance()) >= 1000) {
				double distance = Integer.parseInt(bean.getDistance()) / 1000.0;
				// 格式化值
				holder.distance.setText("距离 " + (Math.round(distance * 100.0) / 100.0) + "Km");
			} else {
				holder.distance.setText("距离 " + bean.getDistance() + "m");
			}
		} else {
			// Empty text overwrites a distance left on a recycled row.
			holder.distance.setText("");
		}
		// 昵称
		holder.name.setText(bean.getNickname());
		// 状态
		holder.state.setText(bean.getStatus());
		// 性别
		if (bean.getSex().equals("男")) {
			// Only the male string gets the man icon and every other value gets the woman icon.
			// getSex must be non-null because equals is called on it directly.
			holder.sex.setImageResource(R.drawable.find_man_ico);
		} else {
			holder.sex.setImageResource(R.drawable.find_woman_ico);
		}
		// 星座
		holder.constellation.setText(bean.getConstellation());
		return convertView;
	}

	class Viewholder {
		ImageView img;// 头像
		ImageView sex;// 性别
		TextView name;// 昵称
		TextView distance;// 距离
		TextView state;// 状态
		TextView constellation;// 星座
		ImageView img_location;//定位图标
	}
}

/*
 * Binds FriendBean entries of a ranking to cells with a circular avatar, the nickname and a rank
 * medal picked from the position. Drawables exist for positions 0 to 2, and later positions get no
 * medal set. getCount reports 0 while no list is set, but clear and getItem need setData to have
 * been called first. A holder stored in each view's tag keeps the child views across recycling.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.views.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排行榜前三名
 */
public class RankingListTopThreeAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	private List<FriendBean> lists;

	public RankingListTopThreeAdapter(Context context) {
		this.ctx = context;
		this.mInflate = LayoutInflater.from(context);
		this.mLoader = ImageLoader.getInstance();
		this.mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	public void setData(List<FriendBean> list) {
		this.lists = list;
	}

	public List<FriendBean> getData() {
		return lists;
	}

	public void clear() {
		lists.clear();
		// Empties the caller's list in place before asking attached views to redraw.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list lets the adapter be attached before setData; getView is then
		// never asked for a row.
		return lists != null ? lists.size() : 0;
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
			convertView = mInflate.inflate(R.layout.item_rankinglist, null);
			holder = new Viewholder();
			holder.img = (CircularImage) convertView
					.findViewById(R.id.ci_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.tv_rankingusername);
			holder.iv_item_ranking = (ImageView) convertView
					.findViewById(R.id.iv_item_ranking);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean bean = lists.get(position);
		// Only positions 0, 1 and 2 set a medal image; the default branch leaves the medal view as
		// it is.
		switch (position) {
		case 0:
			holder.iv_item_ranking.setImageResource(R.drawable.icon_champion_01);
			break;
		case 1:
			holder.iv_item_ranking.setImageResource(R.drawable.icon_champion_02);
			break;
		case 2:
			holder.iv_item_ranking.setImageResource(R.drawable.icon_champion_03);
			break;
		default:
			break;
		}
		// The avatar loads asynchronously through the shared loader, which ties the request to
		// this view, so a recycled cell's older request is replaced by this one.
		mLoader.displayImage(bean.getAvatar(), holder.img, mOptions);

		holder.name.setText(bean.getNickname());
		return convertView;
	}

	/**
	 * Maps a status string to a badge on holder.statusImg: null clears it, four known values pick
	 * their drawables, and the fifth listed value or anything else clears it; an empty string is
	 * not null, so it reaches the switch and falls to default.
	 */
	private void setStatusImg(Viewholder holder, String status) {
		if (status == null) {
			holder.statusImg.setImageBitmap(null);
		} else {
			switch (status) {
			case "夜宵":
				holder.statusImg.setImageResource(R.drawable.status_small_yx);
				break;
			case "等约":
				holder.statusImg.setImageResource(R.drawable.status_small_dy);
				break;
			case "微醺":
				holder.statusImg.setImageResource(R.drawable.status_small_wx);
				break;
			case "宿醉":
				holder.statusImg.setImageResource(R.drawable.status_small_sz);
				break;
			case "清醒":
				holder.statusImg.setImageBitmap(null);
				break;
			default:
				holder.statusImg.setImageBitmap(null);
				break;
			}
		}
	}

	private class Viewholder {
		CircularImage img; // 用户头像
		TextView name;
		ImageView gender;
		ImageView statusImg;
		ImageView iv_item_ranking;
	}
}

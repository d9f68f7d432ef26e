/*
 * Binds FriendBean items to square grid cells showing an avatar, a gender icon, the nickname and a
 * small status badge. The cell side, a third of the screen width less 40dp, is set on the inner
 * relative layout when a cell is inflated, and a holder in the view tag carries the four child
 * views across recycling. Avatars load through the shared image loader with rounded-square
 * options, the gender icon is chosen from the sex string, and setStatus maps known status strings
 * to badge drawables. A list must be given to setData before getCount, getView or clear run.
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
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PuYouAdapter extends BaseAdapter {

	private Context ctx;
	private List<FriendBean> lists;
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	private int itemWidth = 0;

	public PuYouAdapter(Context context) {
		this.ctx = context;
		this.mInflate = LayoutInflater.from(context);
		this.mLoader = ImageLoader.getInstance();
		this.mOptions = ImageLoderUtil.getSquareRoundOptions(0);
		// Same split as the photo grid: if dip2px(ctx, 40) returns 120 on a 1080px screen,
		// itemWidth is (1080 - 120) / 3 = 320px.
		itemWidth = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil
				.dip2px(ctx, 40)) / 3);
	}

	/**
	 * Empties the list in place, which also empties the list object the caller passed to setData,
	 * then tells attached views to redraw.
	 */
	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	public void setData(List<FriendBean> list) {
		this.lists = list;
	}

	public List<FriendBean> getData() {
		return lists;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_puyou, null);
			ViewGroup.LayoutParams params = convertView
					.findViewById(R.id.item_puyou_Relative).getLayoutParams();

			// The square size goes on the containing layout, and only newly inflated cells get it;
			// recycled cells keep the size set here.
			params.height = itemWidth;
			params.width = itemWidth;
			convertView.findViewById(R.id.item_puyou_Relative)
					.setLayoutParams(params);
			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_puyou_img);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.item_puyou_gender);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_puyou_tv);
			holder.statusImg = (ImageView) convertView
					.findViewById(R.id.item_puyou_status_img);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean bean = lists.get(position);
		// The badge is set on every bind so a recycled cell does not keep the previous friend's
		// status.
		setStatus(holder, bean.getStatus());
		int i = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 35)) / 4);

		mLoader.displayImage(bean.getAvatar(), holder.img, mOptions);

		// A null sex shows the female icon, as does any value other than the exact male string;
		// only an exact equals match gives the male icon.
		if (bean == null || bean.getSex() == null) {
			holder.gender.setImageResource(R.drawable.icon_woman);
		} else {
			if (bean.getSex().equals("男")) {
				holder.gender.setImageResource(R.drawable.icon_man);
			} else {
				holder.gender.setImageResource(R.drawable.icon_woman);
			}
		}

		holder.name.setText(bean.getNickname());
		return convertView;
	}

	private void setStatus(Viewholder holder, String status) {
		// TextUtils.isEmpty treats null and "" alike, so both clear the badge.
		if (TextUtils.isEmpty(status)) {
			holder.statusImg.setImageBitmap(null);
		} else {
			// A String switch matches with equals, so only exact values pick a drawable; the fifth
			// listed status and any unknown value both clear the badge, e.g. a known status with a
			// trailing space shows nothing.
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
			}
		}
	}

	class Viewholder {
		ImageView img, gender, statusImg;
		TextView name;
	}
}

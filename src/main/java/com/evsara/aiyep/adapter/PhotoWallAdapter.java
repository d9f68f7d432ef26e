/*
 * Supplies square image cells for a three-column photo grid of FriendBean items, loading each
 * bean's photo through the shared Universal Image Loader instance. The cell side is computed once
 * in the constructor and applied only when a cell is first inflated, and a holder kept in the
 * view's tag lets recycled cells skip the child lookup. While the night flag is set, which is its
 * starting value, position 0 shows a fixed add-photo drawable instead of that item's photo.
 * setData must be called before the grid asks for items, since getCount reads the list without a
 * null check.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PhotoWallAdapter extends BaseAdapter {

	private Context ctx;
	private List<FriendBean> lists;
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;
	private int tag;
	private int itemWidth;
	/**
	 * Starts true, so the first cell is the add-photo button unless setNight(false) is called; a
	 * change only shows in cells bound after it.
	 */
	private boolean isNight = true;

	public boolean isNight() {
		return isNight;
	}

	public void setNight(boolean n) {
		this.isNight = n;
	}

	public PhotoWallAdapter(Context context) {
		this.ctx = context;
		this.mInflate = LayoutInflater.from(context);
		this.mLoader = ImageLoader.getInstance();
		this.mOptions = ImageLoderUtil.getSquareRoundOptions(tag);
		// Screen width in pixels less a 40dp margin, split over three columns; e.g. if dip2px
		// returns 120 on a 1080px-wide screen, each side is (1080 - 120) / 3 = 320px.
		itemWidth = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil
				.dip2px(ctx, 40)) / 3);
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
			convertView = mInflate.inflate(R.layout.item_photowall, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_pw_img);
			ViewGroup.LayoutParams params = holder.img.getLayoutParams();
			params.height = itemWidth;
			params.width = itemWidth;
			holder.img.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean bean = lists.get(position);
		// In night mode the first cell is the "add photo" button
		if (position == 0 && isNight) {
			// Cancelling first keeps a load still pending for this recycled view's previous item
			// from later replacing the add-photo drawable.
			mLoader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.my_addphoto_btn);
			holder.img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			// A null photo clears whatever image the recycled view last showed.
			if (bean.getBarUserPhoto() != null) {
				mLoader.displayImage(bean.getBarUserPhoto(), holder.img, mOptions);
			} else {
				// The pending load is cancelled before clearing so it cannot finish afterwards and
				// put another item's photo back.
				mLoader.cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
			}
		}

		return convertView;
	}

	class Viewholder {
		ImageView img;
	}
}

/*
 * Shows a row of bar picture thumbnails from a list of image URLs, loading each one with the
 * shared image loader. Each thumbnail's width is set once, when its row is inflated, to a quarter
 * of the screen width less 2.5 pixels.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BarPicAdapter extends BaseAdapter {


	protected Context mContext;
	protected List<String> yulan_data = new ArrayList<String>();
	protected LayoutInflater mInflater;
	protected int selectIndex = 0;

	private float itemWidth = 0;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	
	public BarPicAdapter(Context context,
			List<String> yulan_data) {
		this.yulan_data = yulan_data;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(3);
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: on a display 1080 pixels wide, integer division gives 1080 / 4 = 270, and less
		// 2.5 that is 267.5. The cast in getView then makes it 267.
		itemWidth = wm.getDefaultDisplay().getWidth() / 4 - 2.5f;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {

		return yulan_data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values, null and 0, for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewPic holder;
		if (convertView == null) {
			holder = new ViewPic();
			convertView = mInflater.inflate(R.layout.item_bar_pic, null);
			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.item_bar_detail_pic);

			// The width is applied only when a row is inflated; recycled rows keep the width
			// already set on them.
			ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
			params.width = (int)itemWidth;
			holder.thumbnail.setLayoutParams(params);

			convertView.setTag(holder);

		} else {
			holder = (ViewPic) convertView.getTag();
		}

		mLoader.displayImage(yulan_data.get(position), holder.thumbnail,
				mOptions);
		
		return convertView;
	}

	public static class ViewPic {
		public ImageView thumbnail;

		
	}


}

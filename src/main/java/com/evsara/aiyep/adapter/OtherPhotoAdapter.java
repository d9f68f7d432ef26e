/*
 * Shows photo URLs as a grid of square, center-cropped images whose side length is fixed from the
 * screen width when the adapter is built. In compact mode at most four cells are reported, while
 * full mode gives every URL a cell. Images load asynchronously through the shared ImageLoader with
 * options from ImageLoderUtil.getOptions(2).
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OtherPhotoAdapter extends BaseAdapter {
	private List<String> urls;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private Context ctx;
	private int width;
	private boolean isFullVersion = false;

	public OtherPhotoAdapter(Context ctx, List<String> urls, boolean isFullVersion) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(2);

		// Compact mode fits six cells after 72dp of margin and full mode fits three after 36dp.
		// For example, a 1080px screen where dip2px gives 216px and 108px yields (1080-216)/6 =
		// 144px compact or (1080-108)/3 = 324px full.
		if (!isFullVersion) {
			width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(
					ctx, 72.f)) / 6.0f);
		} else {
			width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(
					ctx, 36.f)) / 3.0f);
		}

		this.urls = urls;
		// The width above is computed from the parameter, so this field is only read later, by
		// getCount.
		this.isFullVersion = isFullVersion;
	}

	public void setData(List<String> urls) {
		this.urls = urls;
	}

	public List<String> getData() {
		return urls;
	}

	@Override
	public int getCount() {
		// A null list gives 0. In compact mode four or more URLs report 4 and fewer report their
		// own count, so 10 URLs give 4 and 2 give 2. Full mode reports every URL.
		return urls == null ? 0 : urls.size()>3 && !isFullVersion ? 4 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private Viewholder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_otherphoto_grid, null);
			holder = new Viewholder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_otherphoto_img);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mLoader.displayImage(urls.get(position), holder.img, mOptions);
		
		// Square params of the precomputed width are applied on every bind so recycled cells keep
		// the same size; the cell's parent must be a RelativeLayout for these params.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		holder.img.setLayoutParams(params);
		return convertView;
	}

	static class Viewholder {
		ImageView img;
	}
}

/*
 * Shows up to four photo thumbnails from a list of maps, with each map's "path" value used as the
 * image URI for the ImageLoader. Every thumbnail is a square whose side is computed once from the
 * screen width in the constructor, and it is center-cropped.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class HttpPhotosAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Map<String, Object>> photos;
	private int width;// 拿到宽高
	private DisplayImageOptions options;
	private ImageLoader loader;
	private String is_video;

	public HttpPhotosAdapter(Activity ctx, List<Map<String, Object>> photos, String is_video) {
		this.ctx = ctx;
		this.photos = photos;
		loader = ImageLoader.getInstance();
		this.is_video = is_video;
		// Subtracts 36dp, converted to pixels, from the screen width and divides by 5.5. On a
		// 1080px-wide, 3x-density screen that is (1080 - 108) / 5.5 = 176.7, truncated to 176px.
		width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx, 30 + 6)) / 5.5);
		options = ImageLoderUtil.getOptions(1);
	}

	public void setData(List<Map<String, Object>> list) {
		photos = list;
	}

	public List<Map<String, Object>> getData() {
		return photos;
	}

	@Override
	public int getCount() {
		// Caps the count at four whatever the list size, so positions above 3 are never requested.
		return photos.size() <= 4 ? photos.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_myphoto, null);
		}
		// Every map needs a non-null "path" entry, since toString is called on it directly.
		String path = ((Map<String, Object>) getItem(position)).get("path").toString();
		ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
		// New width-by-width params are applied on every bind, so recycled views also get the
		// square size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		img.setLayoutParams(params);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		loader.displayImage(path, img, options);
		return convertView;
	}

}

/*
 * Shows at most four photo cells from a list of maps keyed by "path": the value "new" gives the
 * add-photo button, and any other path is decoded, rotated by its stored orientation, saved as a
 * JPEG into a temp file and shown as a 300x300 center-cropped thumbnail. All of this runs inside
 * getView on every bind, recycled views are reused without a holder, and failures are logged and
 * reported with a toast instead of being thrown.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class PhotosAdapter extends BaseAdapter {

	private Activity ctx;
	private List<Map<String, Object>> photos;
	/**
	 * Holds the path of the cell being bound; it is a field, so each getView call overwrites it.
	 */
	private String path;

	public PhotosAdapter(Activity ctx, List<Map<String, Object>> photos) {
		super();
		this.ctx = ctx;
		this.photos = photos;
	}

	public Activity getCtx() {
		return ctx;
	}

	public void setCtx(Activity ctx) {
		this.ctx = ctx;
	}

	public List<Map<String, Object>> getPhotos() {
		return photos;
	}

	public void setPhotos(List<Map<String, Object>> photos) {
		this.photos = photos;
	}

	public void setData(List<Map<String, Object>> list) {
		this.photos = list;
	}

	public List<Map<String, Object>> getData() {
		return photos;
	}

	@Override
	public int getCount() {
		// Caps the count at four: a list of six maps shows only its first four entries, and an
		// empty list shows none.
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_myphoto_grid, null);
		}
		try {
			// A missing "path" key makes get return null and toString throw; the exception is only
			// printed.
			path = ((Map<String, Object>) getItem(position)).get("path").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ("new".equals(path)) {
			ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
			img.setImageResource(R.drawable.my_addphoto_btn);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			try {
				// Each bind of a real photo rewrites this temp file with the rotated image at JPEG
				// quality 60 before the thumbnail is made.
				File compressFile = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
				Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
				int degree = ImageUtils.readPictureDegree(path);
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
				FileOutputStream fos = new FileOutputStream(compressFile);
				try {
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				} finally {
					// Closing in finally releases the file stream even when compress throws.
					fos.close();
				}

				ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
				// The thumbnail is scaled from newbitmap before that bitmap is recycled; swapping
				// the two lines would leave nothing to scale.
				Bitmap thumb = ThumbnailUtils.extractThumbnail(newbitmap, 300, 300);
				newbitmap.recycle();
				img.setImageBitmap(thumb);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} catch (Exception e) {
				// The full stack trace is logged under the exception's class name and the user
				// gets a toast; the cell keeps whatever image it already had.
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				L.e(e.getClass().getName(), sw.toString());
				MUtils.toast(ctx, "加载图片出错");
			}
		}

		return convertView;
	}
}

/*
 * Shows up to four video thumbnails, each a square a quarter of the screen wide, from maps whose
 * "localPath" entry is either a file path or the marker "new". The marker row shows an add-video
 * button, and other rows show the frame at time zero read with MediaMetadataRetriever. Every call
 * reads the list given to the constructor or setData directly.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

public class VideosAdapter extends BaseAdapter {
	private Activity ctx;
	private List<Map<String, Object>> videos;
	private int width;
	private MediaMetadataRetriever media;

	public VideosAdapter(Activity ctx, List<Map<String, Object>> videos) {
		this.ctx = ctx;
		this.videos = videos;
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A screen 1080 pixels wide gives 270-pixel squares, so four fit across one line.
		width = dm.widthPixels / 4;
	}

	public void setData(List<Map<String, Object>> list) {
		this.videos = list;
	}

	public List<Map<String, Object>> getData() {
		return videos;
	}

	@Override
	public int getCount() {
		// Entries after the fourth are never shown.
		return videos.size() <= 4 ? videos.size() : 4;
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_myvideo, null);
		}
		String path = ((Map) getItem(position)).get("localPath").toString();
		if ("new".equals(path)) {
			ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
			img.setImageResource(R.drawable.my_addvideo_btn);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			// A file that cannot be read is logged with its stack trace and reported in a toast,
			// and the row is still returned.
			try {
				media = new MediaMetadataRetriever();
				media.setDataSource(path);
				Bitmap bitmap = media.getFrameAtTime(0L);
				ImageView img = (ImageView) convertView.findViewById(R.id.item_photo_img);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				img.setLayoutParams(params);
				img.setImageBitmap(bitmap);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} catch (Exception e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				L.e(e.getClass().getName(), sw.toString());
				MUtils.toast(ctx, "加载视频出错");
			} finally {
				if (media != null) {
					try {
						media.release();
					} catch (Exception ignored) {
					}
					media = null;
				}
			}
		}
		return convertView;
	}
}

/*
 * Shows FriendBean images as square grid cells in one of two layouts chosen by the flag passed to
 * the constructor. Flag 1 uses item_myphoto, four columns and the user photo. Any other value uses
 * item_myphoto_grid, three columns and the user picture. The cell size and layout are fixed at
 * construction; the list and the full flag are set by the caller, who then notifies the adapter.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MyDynamicAdapter extends BaseAdapter {

	private Activity ctx;
	private LayoutInflater mInflate;
	private ArrayList<FriendBean> urls;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private boolean isFull = false;
	private boolean isDeleteMode = false;
	private Service service;
	private UserInfoUtil userinfo;
	private int width;
	/**
	 * Set only in the constructor, and read both there for the cell width and in getView for the
	 * layout and image field.
	 */
	private int flag;

	public MyDynamicAdapter(Activity ctx, ArrayList<FriendBean> urls, int flag) {
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		this.mLoader = ImageLoader.getInstance();
		this.urls = urls;
		mOptions = ImageLoderUtil.getOptions(2);
		service = new Service(ctx);
		userinfo = UserInfoUtil.getInstance(ctx);
		this.flag = flag;
		// With flag 1, four cells share the width left after 154dp. Otherwise three share the
		// width left after 44dp. On a 1080px screen at density 3 that is (1080 - 462) / 4 = 154px,
		// or (1080 - 132) / 3 = 316px.
		if (flag == 1) {
			width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(
					ctx, 154.0F)) / 4.0F);
		} else {
			width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(
					ctx, 44.0F)) / 3.0F);
		}

	}

	public void setData(ArrayList<FriendBean> list) {
		urls = list;
	}

	public ArrayList<FriendBean> getData() {
		return urls;
	}

	@Override
	public int getCount() {
		// No extra cell is added, so every position maps to a list entry. urls must not be null.
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		if (flag == 1) {
			// A new row is inflated each call, so convertView is never reused.
			view = mInflate.inflate(R.layout.item_myphoto, null);
		} else {
			view = mInflate.inflate(R.layout.item_myphoto_grid, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.item_photo_img);
		ImageView delete = (ImageView) view
				.findViewById(R.id.item_photo_delete);
		// The delete icon is hidden in every row; isDeleteMode is not read here.
		delete.setVisibility(View.GONE);

		// Full mode loads getUserPhoto in both layouts, even where the grid layout would otherwise
		// use getUserPicture.
		if (isFull) {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mLoader.displayImage(urls.get(position).getUserPhoto(), img,
					mOptions);
		} else {

			if (flag == 1) {
				if (position != urls.size()) {
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// An empty or null URL falls back to the default head drawable.
					if (!TextUtils.isEmpty(urls.get(position).getUserPhoto())) {
						mLoader.displayImage(urls.get(position).getUserPhoto(),
								img, mOptions);
					} else {
						img.setImageResource(R.drawable.register_head_portrait2);
					}
				}
			} else {
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The grid layout reads getUserPicture, not getUserPhoto, with the same empty-URL
				// fallback.
				if (!TextUtils.isEmpty(urls.get(position).getUserPicture())) {
					mLoader.displayImage(urls.get(position).getUserPicture(),
							img, mOptions);
				} else {
					img.setImageResource(R.drawable.register_head_portrait2);
				}
			}
		}

		// Both sides use the width computed in the constructor, which keeps every cell square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		img.setLayoutParams(params);

		return view;
	}

	public boolean isFull() {
		return isFull;
	}

	public void setFull(boolean isFull) {
		// This does not refresh the view; the caller must notify the adapter.
		this.isFull = isFull;
	}

	public void setDeleteMode(boolean enableDeleteMode) {
		isDeleteMode = enableDeleteMode;
	}

	public boolean isDeleteMode() {
		return isDeleteMode;
	}

	class ViewHolder {
		ImageView img;
		ImageView delete;
	}

	protected FriendBean result_photo;
	private FriendBean result_delete;

}

/*
 * Shows the user's photos as square cells in a grid, with one add-photo cell appended at the end
 * unless full mode is on. Cell size comes from the screen width, computed once in the constructor.
 * A nested Handler reacts to the outcome of a delete request: on success it reloads the photo list
 * on a background thread and then posts a second message. The caller owns the list and the full
 * flag, and calls notifyDataSetChanged after changing either.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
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
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MinePhotoAdapter extends BaseAdapter {

	private Activity ctx;
	private LayoutInflater mInflate;
	private ArrayList<FriendBean> urls;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * When true, the trailing add-photo cell is left out and every position maps to a photo.
	 */
	private boolean isFull = false;
	private Service service;
	private UserInfoUtil userinfo;
	/**
	 * Side length in pixels of each square cell: screen width less 154dp, split four ways. For
	 * example, a 1080px screen at density 3 gives (1080 - 462) / 4 = 154px.
	 */
	private int width;

	public MinePhotoAdapter(Activity ctx, ArrayList<FriendBean> urls, int flag) {
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		this.mLoader = ImageLoader.getInstance();
		this.urls = urls;
		mOptions = ImageLoderUtil.getOptions(2);
		service = new Service(ctx);
		userinfo = UserInfoUtil.getInstance(ctx);

		width = (int) ((DensityUtil.getWidthInPx(ctx) - DensityUtil.dip2px(ctx,
				154.0F)) / 4.0F);
	}

	public void setData(ArrayList<FriendBean> list) {
		urls = list;
	}

	public ArrayList<FriendBean> getData() {
		return urls;
	}

	@Override
	public int getCount() {
		// Outside full mode, the extra slot is the add-photo cell at position urls.size(). urls
		// must be non-null.
		return isFull ? urls.size() : urls.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add-photo position equals urls.size(), so calling this for that cell throws
		// IndexOutOfBoundsException.
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused, so no earlier image
		// state carries over.
		View view = mInflate.inflate(R.layout.item_myphoto2, null);
		ImageView img = (ImageView) view.findViewById(R.id.item_photo_img);

		if (isFull) {
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mLoader.displayImage(urls.get(position).getUserPhoto(), img,
					mOptions);
		} else {
			// Outside full mode, the last position is the add-photo button, drawn with FIT_CENTER
			// so the icon is not cropped.
			if (position == urls.size()) {
				img
						.setImageResource(R.drawable.my_addphoto_btn);
				img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// An empty or null photo URL falls back to the default head drawable instead of a
				// load.
				if (!TextUtils.isEmpty(urls.get(position).getUserPhoto())) {
					mLoader.displayImage(	urls.get(position).getUserPhoto(),
							img, mOptions);
				} else {
					img.setImageResource(
							R.drawable.register_head_portrait2);
				}
			}
		}

		// Each cell is forced to width by width so the grid cells stay square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		img.setLayoutParams(params);

		return view;
	}

	public boolean isFull() {
		return isFull;
	}

	/**
	 * Changing the flag alters getCount, so the caller must notify the adapter afterwards.
	 */
	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	class ViewHolder {
		ImageView img;
		ImageView delete;
	}
	protected FriendBean result_photo;
	/**
	 * This Handler is created with the no-argument constructor, so it binds to the Looper of the
	 * thread that builds the adapter, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null result means the delete request failed. The progress dialog is dismissed
				// and an error toast is shown.
				if (result_delete != null) {
					// Status "1" marks a successful delete, and only then is the photo list
					// fetched again; any other status just closes the dialog.
					if (result_delete.getStatus().equals("1")) {
						
						if (HttpUtil.isNetworkAvailable(ctx)) {
							// The network call runs on HttpUtil's executor, off this Handler's
							// thread. Its result is handed back by posting message 2, which falls
							// to the default branch here.
							HttpUtil.execute(new Runnable() {
								@Override
								public void run() {
								
									result_photo = service.getUserPhtotsFromServer(
											userinfo.getUid(), "100", "1",userinfo.getUid());
									mHandler.sendEmptyMessage(2);
								}
							});
						} else {
							MUtils.dismissProgressDialog();
							MUtils.showDialogSetNet(ctx);
						}
					} else {

						MUtils.dismissProgressDialog();
					}
				} else {
					MUtils.dismissProgressDialog();
					MUtils.toast(ctx, "请求数据异常");
				}
				break;

			default:
				break;
			}
		}
	};
	private FriendBean result_delete;

}

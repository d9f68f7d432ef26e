/*
 * Lists FriendBean suggestions as rows with an avatar, a nickname and an add button, and sends a
 * friend request when a row's button is tapped. Call setData before the list view asks for rows,
 * because getCount reads the list directly. Each tap checks the network, then runs
 * service.addFriend with the stored uid off the main thread through HttpUtil.execute. It then
 * returns to the Activity's UI thread to change the button and show a toast, which is why the
 * Activity itself is kept rather than a plain Context.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RegCommAdapter extends BaseAdapter {
	private Activity ctx;
	private Service service;
	private ImageLoader mLoader;
	private DisplayImageOptions mRoundOptions;
	private LayoutInflater mInflate;
	private List<FriendBean> lists;
	private UserInfoUtil userinfo;

	/**
	 * The image loader, rounded head options, Service and user info helper are made once here and
	 * shared by every row and every click.
	 */
	public RegCommAdapter(Activity ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mRoundOptions = ImageLoderUtil.getHeadRoundedImageOptions();
		this.service = new Service(ctx);
		this.userinfo = UserInfoUtil.getInstance(ctx);
	}

	public void setData(List<FriendBean> lists) {
		this.lists = lists;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		// Rows are recycled: a new row is inflated and its child views are kept in a Viewholder
		// set as its tag, while a reused row takes them back from that tag.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_regcomm, null);
			holder = new Viewholder();
			holder.name = (TextView) convertView.findViewById(R.id.regcom_tv_name);
			holder.btn_add = (ImageButton) convertView.findViewById(R.id.regcomm_btn_add);
			holder.img = (ImageView) convertView.findViewById(R.id.regcom_img);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// 初始化添加按钮
		holder.btn_add.setImageResource(R.drawable.register_add_btn);

		// The image, text and tag below are set on every bind, so a recycled row never keeps the
		// previous user's data.
		final FriendBean bean = lists.get(position);
		mLoader.displayImage(bean.getAvatar(), holder.img, mRoundOptions);

		holder.name.setText(bean.getNickname());
		// The bean is stored on the button so the later reply can check whether this recycled row
		// still shows the same user, by identity rather than equality.
		holder.btn_add.setTag(bean);
		final Viewholder viewholder = holder;

		holder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network nothing is sent, and a dialog pointing to the network settings
				// is shown instead.
				if (HttpUtil.isNetworkAvailable(ctx)) {
					HttpUtil.execute(new Runnable() {
						@Override
						public void run() {
							// This runs on the worker thread. The UI step below checks the result
							// for null and for its status, so a failed call ends in the failure
							// toast.
							final FriendBean result_add = service.addFriend(userinfo.getUid(), bean.getId());
							// Button images and toasts are only changed back on the UI thread.
							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Status "1" means the request succeeded. If the row still shows
									// that user, the button is then made unclickable so the same user
									// cannot be sent a second request from this row.
									if(result_add != null && "1".equals(result_add.getStatus())){
										if (viewholder.btn_add.getTag() == bean) {
											viewholder.btn_add.setImageResource(R.drawable.register_yes_btn);
											viewholder.btn_add.setClickable(false);
										}
										MUtils.toast(ctx, "添加成功");
									}else{
										MUtils.toast(ctx, "加载失败");
									}
								}
							});
						}
					});
				} else {
					MUtils.showDialogSetNet(ctx);
				}
			}
		});

		return convertView;
	}

	class Viewholder {
		TextView name;
		ImageView img;
		ImageButton btn_add;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				FriendBean bean = (FriendBean) msg.obj;
				if (bean.getStatus().equals("1")) {
					MUtils.toast(ctx, "添加成功");
				}else{
					MUtils.toast(ctx, "加载失败");
				}
				break;
			}
		}
	};

}

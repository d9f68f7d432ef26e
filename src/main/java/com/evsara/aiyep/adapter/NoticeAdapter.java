/*
 * Binds a list of notice entries into rows that show an avatar, a nickname, a description, a
 * formatted time, and either an accept button or an agreed label. setData must supply the list
 * before the list view asks for rows, because getCount, getItem and getView read it directly.
 * Tapping the button runs service.fankiuFri on a HttpUtil worker, then returns to the UI thread
 * through the Activity. There it updates the row, marks the entity as added, persists it through
 * MsgDButils and toasts the outcome. Without network, MUtils.showDialogSetNet is called instead.
 */
package com.evsara.aiyep.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.NoticeListEntity;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.TimeUtil;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	private List<NoticeListEntity> lists;
	private LayoutInflater mInflate;
	/**
	 * Held as an Activity rather than a plain Context because the click handler needs
	 * runOnUiThread to get back to the main thread.
	 */
	private Activity ctx;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;

	private Service service;
	private UserInfoUtil userinfo;
	private MsgDButils dbutils;

	public NoticeAdapter(Activity ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mOptions = ImageLoderUtil.getImageOptions();
		service = new Service(ctx);
		userinfo = UserInfoUtil.getInstance(ctx);
		dbutils = MsgDButils.getInstance();

		mLoader = ImageLoader.getInstance();
	}

	public void setData(List<NoticeListEntity> lists) {
		this.lists = lists;
	}

	public List<NoticeListEntity> getData() {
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
		ViewHolder holder;
		// holder is stored under a per-position tag key
		if (convertView == null ||convertView.getTag(2130838030+position) == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_noticelist, null);

			holder.img_head = (ImageView) convertView
					.findViewById(R.id.item_own_img_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_own_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_denews_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_own_time);
			holder.agress_tv = (TextView) convertView
					.findViewById(R.id.item_noticelist_tv);
			holder.dots = (Button) convertView.findViewById(R.id.item_own_dots);
			holder.btn_confirm= (Button) convertView.findViewById(R.id.item_noticelist_btn);

			convertView.setTag(2130838030+position, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130838030+position);
		}
		
		// isAdd shows the agreed label and hides the button; otherwise the button shows. isComfirm
		// then hides both, so an item with isAdd false and isComfirm true ends with neither
		// visible.
		final NoticeListEntity item = lists.get(position);
		if (item.isAdd()) {
			holder.agress_tv.setVisibility(View.VISIBLE);
			holder.btn_confirm.setVisibility(View.GONE);
		}else {
			holder.btn_confirm.setVisibility(View.VISIBLE);
			holder.agress_tv.setVisibility(View.GONE);
		}
		if (item.isComfirm() ) {
			holder.btn_confirm.setVisibility(View.GONE);
			holder.agress_tv.setVisibility(View.GONE);
		}
		
		// Entries whose image AsessTool.judgeStrNull reports as empty get the bundled placeholder
		// drawable instead of a URL load.
		if (!AsessTool.judgeStrNull(item.getImage())) {
			mLoader.displayImage(item.getImage(), holder.img_head, mOptions);
		} else {
			holder.img_head
					.setImageResource(R.drawable.register_head_portrait2);
		}

		holder.name.setText(item.getNickname());
		holder.content.setText(item.getDesc());
		// getTime is passed to java.util.Date, which reads it as epoch milliseconds, before
		// TimeUtil formats it.
		holder.time.setText(TimeUtil.getShowStrTime(new Date(item.getTime()))
				);
		// Copied to a final local so the anonymous listeners below can capture it.
		final ViewHolder finalHolder = holder;
		holder.btn_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (HttpUtil.isNetworkAvailable(ctx)) {
					HttpUtil.execute(new Runnable() {

						@Override
						public void run() {
							// Runs off the UI thread; the result is read only inside
							// runOnUiThread, where a null result gives no toast and no change.
							final FriendBean result_add = service.fankiuFri(userinfo.getUid(), item.getUser());
							ctx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (result_add != null) {
										// Status "1" counts as success: the row flips to the
										// agreed label and the item is marked added and saved, so
										// later binds of this position show the label instead of
										// the button.
										if ("1".equals(result_add.getStatus())) {
											finalHolder.agress_tv.setVisibility(View.VISIBLE);
											finalHolder.btn_confirm.setVisibility(View.GONE);
											
											item.setAdd(true);
											try {
												dbutils.getDbUtils().saveOrUpdate(item);
											} catch (DbException e1) {
												e1.printStackTrace();
											}
											
											MUtils.toast(ctx, "添加好友成功");
										}else {
											MUtils.toast(ctx, "添加好友失败");
										}
									}
								}
							});
						}
					});
				}else {
					MUtils.showDialogSetNet(ctx);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView img_head;
		TextView name, content, time, agress_tv;
		Button dots;
		Button btn_confirm;
	}
}

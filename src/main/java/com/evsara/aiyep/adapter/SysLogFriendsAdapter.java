package com.evsara.aiyep.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.easemob.chatuidemo.utils.TouchuanSendUits;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows stored system log records, with each row laid out by its record type. Friend request rows
 * get accept and decline buttons.
 */
public class SysLogFriendsAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private List<Sys_log_record> lists;
	private Service mservice;
	private UserInfoUtil muserinfo;

	public SysLogFriendsAdapter(Context ctx, Service _sev, UserInfoUtil _usinfo) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(1);
		mservice = _sev;
		muserinfo = _usinfo;
	}

	public void setData(List<Sys_log_record> lists) {
		this.lists = lists;
		// "zan" and "visiter" records are never kept in this list: they are dropped here and
		// deleted from the database, before a row is laid out (dropping one while the list lays
		// out its row leaves the list asking for a row that is gone).
		for (Sys_log_record record : new java.util.ArrayList<Sys_log_record>(lists)) {
			if ("zan".equals(record.getTb_type()) || "visiter".equals(record.getTb_type())) {
				lists.remove(record);
				new Sys_log_recordDao(ctx).removeItemById(record.getTb_l_id());
			}
		}
	}

	/**
	 * Empties the very list passed to setData, so the caller's list is emptied too.
	 */
	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	public List<Sys_log_record> getData() {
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
		Viewholder holder;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_sys_log_friends, null);
			holder = new Viewholder();
			holder.rl_sys_log_item = (RelativeLayout) convertView.findViewById(R.id.rl_sys_log_item);
			holder.ll_item_sys_friend = (LinearLayout) convertView.findViewById(R.id.ll_item_sys_friend);
			holder.userAvatar = (ImageView) convertView.findViewById(R.id.item_sys_log_friends_avatar);
			holder.tv_hideText = (TextView) convertView.findViewById(R.id.tv_hideText);
			holder.nickName = (TextView) convertView.findViewById(R.id.item_sys_log_nickname);

			holder.context = (TextView) convertView.findViewById(R.id.item_sys_log_context);
			holder.time = (TextView) convertView.findViewById(R.id.item_sys_log_time);
			holder.btncancel = (Button) convertView.findViewById(R.id.btncancel);
			holder.btnok = (Button) convertView.findViewById(R.id.btnok);
			holder.times = (RelativeLayout) convertView.findViewById(R.id.times);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		final Sys_log_record bean = lists.get(position);
		String mType = bean.getTb_type();

		if (mType != null) {
			if (mType.equals("admin_msg")) {
				holder.times.setVisibility(View.VISIBLE);
				holder.rl_sys_log_item.setVisibility(View.VISIBLE);
				holder.context.setText(bean.getTb_send_context());

			} else if (mType.equals("addFriend")) {
				holder.times.setVisibility(View.VISIBLE);
				holder.ll_item_sys_friend.setVisibility(View.VISIBLE);
				String userAvatar = bean.getTb_send_avatar();
				if (userAvatar != null && !"".equals(userAvatar)) {
					mLoader.displayImage(bean.getTb_send_avatar(), holder.userAvatar, mOptions);
				}
				holder.nickName.setText(bean.getTb_send_nickName());

			} else if (mType.equals("addFriend_yes")) {
				holder.times.setVisibility(View.VISIBLE);
				holder.rl_sys_log_item.setVisibility(View.VISIBLE);
				holder.context.setText(bean.getTb_send_context());
			} else if (mType.equals("zan")) {
				// setData has dropped "zan" and "visiter" records already.
				removeItem(bean);
				Sys_log_recordDao mdao = new Sys_log_recordDao(ctx);
				mdao.removeItemById(bean.getTb_l_id());

			} else if (mType.equals("visiter")) { // 访客
				removeItem(bean);
				Sys_log_recordDao mdao = new Sys_log_recordDao(ctx);
				mdao.removeItemById(bean.getTb_l_id());

			}

			// The time is stored as a decimal string of a long, and Long.parseLong throws on
			// anything else.
			String mtime = bean.getTb_send_time();
			if (mtime != null) {
				String dtime = AsessTool.ConvertLongtoStringDate(Long.parseLong(mtime));
				holder.time.setText(dtime);
			}
			// Decline removes the row from the list first, then deletes the stored record by its
			// tb_l_id.
			holder.btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					L.e("wh", "remove current data");
					removeItem(bean);
					Sys_log_recordDao mdao = new Sys_log_recordDao(ctx);
					mdao.removeItemById(bean.getTb_l_id());
				}
			});
			holder.btncancel.setVisibility(View.VISIBLE);
			holder.btnok.setVisibility(View.VISIBLE);
			holder.tv_hideText.setVisibility(View.GONE);
			if (bean.getTb_isFriend() != null && bean.getTb_isFriend() != null) {
				// "1" marks a sender who is already a friend. The buttons are hidden and the
				// hidden text is shown instead.
				if ("1".equals(bean.getTb_isFriend())) {
					holder.btncancel.setVisibility(View.GONE);
					holder.btnok.setVisibility(View.GONE);
					holder.tv_hideText.setVisibility(View.VISIBLE);
				}
			}

			// The click listener needs final references, so it captures the row's views through
			// these copies.
			final TextView tempView = holder.tv_hideText;
			final Button tempbtncancel = holder.btncancel;
			final Button tempbtnok = holder.btnok;
			holder.btnok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					L.e("wh", "name is:" + bean.getTb_send_to() + ",from :" + bean.getTb_send_from());

					// The buttons are hidden at once, before the server call. If the call fails, the
					// row is drawn again with them.
					tempView.setVisibility(View.VISIBLE);
					tempbtncancel.setVisibility(View.GONE);
					tempbtnok.setVisibility(View.GONE);

					String hxfib = bean.getTb_send_from();
					// Only senders with the "imuser_" prefix are handled. The prefix is stripped
					// to get the server id, so "imuser_42" gives "42". Once the server has added
					// the friend, the stored status is updated and a message goes back to the full
					// sender id.
					if (bean != null && hxfib.contains("imuser_")) {
						addFriendFromServers(hxfib.replace("imuser_", ""), bean);
					}

				}
			});

		}

		return convertView;
	}

	/**
	 * Runs on the HttpUtil worker. A refusal, or no network, is shown to the user and the row gets
	 * its buttons back.
	 */
	private void addFriendFromServers(final String fid, final Sys_log_record bean) {

		if (HttpUtil.isNetworkAvailable(ctx)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					FriendBean fbss = mservice.addMyFriendFromServer(fid, muserinfo.getUid());
					if ("1".equals(fbss.getStatus())) {
						L.e("wh,addfriend", "添加好友成功");
						Sys_log_recordDao mdao = new Sys_log_recordDao(ctx);
						mdao.updateSys_log_recordStatus(bean.getTb_l_id());
						// kept on the row too, so a rebind leaves the buttons hidden
						bean.setTb_isFriend("1");
						// 再发送一条消息告诉对方我已经同意了。(with my avatar and name, which the asker shows)
						TouchuanSendUits mup = new TouchuanSendUits();
						mup.sendTXMessageToHx(bean.getTb_send_from(), muserinfo.getAvatar(), muserinfo.getNickName());
					} else {
						L.e("wh,addfriend", "操作失败，错误原因" + fbss.getReturnMsg());
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								MUtils.toast(ctx, "操作失败");
								notifyDataSetChanged();
							}
						});
					}

				}
			});

		} else {
			MUtils.toast(ctx, "网络异常，请稍后再试!");
			notifyDataSetChanged();
		}
	}

	/**
	 * List.remove(Object) drops the first element equal to the given item, and the list is then
	 * redrawn.
	 */
	public void removeItem(Sys_log_record item) {
		lists.remove(item);
		this.notifyDataSetChanged();
	}

	public class Viewholder {
		RelativeLayout rl_sys_log_item;
		LinearLayout ll_item_sys_friend;
		ImageView userAvatar;
		TextView tv_hideText;
		TextView nickName;
		TextView context;
		TextView time;
		Button btncancel;
		Button btnok;
		RelativeLayout times;
	}
}

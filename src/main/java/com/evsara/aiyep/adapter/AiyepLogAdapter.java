/*
 * Lists system log records, with each row showing the record's send time and message text. setData
 * takes the list by reference, and clear and removeItem change that same list and then refresh the
 * view, so the caller's list changes with them. The adapter also keeps a Service and a
 * UserInfoUtil for a private helper that adds a friend on a background task and logs the server's
 * status.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AiyepLogAdapter extends BaseAdapter {

	private Context ctx;

	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Has no default value, so getCount, clear and removeItem need setData to have been called
	 * first.
	 */
	private List<Sys_log_record> lists;

	private Service mservice;
	private UserInfoUtil muserinfo;

	public AiyepLogAdapter(Context ctx, Service _sev, UserInfoUtil _usinfo) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(1);
		
		mservice = _sev;
		muserinfo = _usinfo;
	}

	public void setData(List<Sys_log_record> lists) {
		this.lists = lists;
	}

	public void clear() {
		lists.clear();
		notifyDataSetChanged();
	}

	public List<Sys_log_record> getData() {
		return this.lists;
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
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_aiyep_log, null);
			holder = new Viewholder();
			holder.time = (TextView) convertView
					.findViewById(R.id.item_aiyep_log_time);
			holder.message = (TextView) convertView
					.findViewById(R.id.item_aiyep_log_message);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();

		}
		// The send time is stored as a string holding a long, as AdminMessageActivity reads it.
		Sys_log_record record = lists.get(position);
		String mtime = record.getTb_send_time();
		// A null send time leaves the time blank. Otherwise the string is parsed as a long and
		// formatted as hours, minutes and seconds.
		holder.time.setText(mtime == null ? "" : AsessTool.ConvertLongtoHHmmssString(Long.parseLong(mtime)));
		holder.message.setText(record.getTb_send_context());
		return convertView;
	}

	/**
	 * Removal uses the record's equals, so only the first matching record is removed.
	 */
	public void removeItem(Sys_log_record item) {
		lists.remove(item);
		this.notifyDataSetChanged();
	}

	private void addFriendFromServers(final String fid) {

		// The request runs only when the network is available; otherwise nothing happens and
		// nothing is logged.
		if (HttpUtil.isNetworkAvailable(ctx)) {

			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean fbss = mservice.addMyFriendFromServer(fid, muserinfo.getUid());
					// A status of "1" from the server means success; any other value logs the
					// server's return message.
					if ("1".equals(fbss.getStatus())) {
						L.e("wh,addfriend", "添加好友成功");
					} else {
						L.e("wh,addfriend", "操作失败，错误原因"+fbss.getReturnMsg());
					}
				}
			});

		}

	}

	public class Viewholder {

		TextView time;
		TextView message;
	}

}

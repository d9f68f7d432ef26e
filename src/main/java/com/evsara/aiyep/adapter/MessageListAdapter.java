/*
 * Binds a list of MessageList entries to rows of item_msglist, each showing the sender's avatar
 * and nickname, a formatted creation time and one line of text. The caller passes the list in with
 * setData and then refreshes the list view. getView reuses row views by keeping a Viewholder in
 * each view's tag, so the child views are looked up only when a row is first inflated. A null list
 * shows as zero rows.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.MessageList;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	/**
	 * setData replaces this list as a whole, and getData returns the same reference, so changes
	 * made through it appear on the next redraw.
	 */
	private List<MessageList> list = new ArrayList<MessageList>();
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	public MessageListAdapter(Context ctx) {
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		// One options object is built here and shared by every avatar load in this adapter.
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}
	
	public void setData(List<MessageList> new_result){
		list = new_result;
	}
	public List<MessageList> getData(){
		return list;
	}
	@Override
	public int getCount() {
		// A null list passed to setData gives zero rows instead of an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			// This branch runs only for a fresh row; the holder stored in the tag lets later calls
			// for the same recycled view skip the findViewById lookups.
			convertView = mInflate.inflate(R.layout.item_msglist, null);
			holder = new Viewholder();
			holder.nickname = (TextView) convertView.findViewById(R.id.item_msg_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_msg_img_head);
			holder.money = (TextView) convertView.findViewById(R.id.item_msg_info);
			holder.createTime = (TextView) convertView.findViewById(R.id.item_msg_date);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		MessageList bean = list.get(position);
		if(bean.getUser() != null){
			// An empty URI is bound first so a recycled row's old avatar is reset before the
			// avatar URL loads.
			mLoader.displayImage(null, holder.avatar, mOptions);
			mLoader.displayImage(bean.getUser().getAvatar(), holder.avatar, mOptions);
			holder.nickname.setText(bean.getUser().getNickName());
		}
		if(bean.getCreateTime() != null){
			// createTime must hold a decimal epoch value; a non-numeric string throws
			// NumberFormatException out of getView.
			holder.createTime.setText(AsessTool.ConvertLongtoStringDateFromTime(Long.parseLong(bean.getCreateTime())));
		}
		// A non-null money picks the text naming the amount, otherwise the shorter text. Both
		// start with the sender's nickname, or with nothing when the user is null.
		if(bean.getMoney() != null){
			holder.money.setText((bean.getUser() != null ? bean.getUser().getNickName() : "")+"打赏了你"+bean.getMoney()+"元");
		}else{
			holder.money.setText((bean.getUser() != null ? bean.getUser().getNickName() : "")+"点赞了你");
		}
		return convertView;
	}

	class Viewholder{
		ImageView avatar;
		TextView nickname;
		TextView createTime;
		TextView money;
		TextView oper;
	}
}

/*
 * Backs a conversation list of NewsMainEntity rows, each showing an avatar or a fallback horn
 * icon, a nickname, a description, a formatted time and an unread-count badge. The caller's list
 * is held by reference through setData/getData. addOrUpFData and addOrUpNotice change that list in
 * place and then call notifyDataSetChanged so the ListView redraws. Chat rows are matched by
 * fuserid, so each sender keeps one row that is replaced on every new message. addOrUpNotice keeps
 * its system-notice row at index 0.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.HomeSort;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.model.NoticeEntity;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ChatMainAdapter extends BaseAdapter {
	private Context ctx;
	private LayoutInflater mInflate;
	private List<NewsMainEntity> lists;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * The point and empty arguments are not stored. lists stays null until setData or addData
	 * supplies it, and getCount reads it without a null check, so one of those must run before the
	 * adapter is attached.
	 */
	public ChatMainAdapter(Context ctx, ImageView point, TextView empty) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
	}

	/**
	 * Stores the caller's list itself rather than a copy, so the add and update methods below also
	 * change the caller's list.
	 */
	public void setData(List<NewsMainEntity> lists) {
		this.lists = lists;
	}

	public List<NewsMainEntity> getData() {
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
		// 按位置区分的 tag key，复用的 view 只在同一位置有效
		if (convertView != null && convertView.getTag(2130838030+position) != null) {
			holder = (ViewHolder) convertView.getTag(2130838030+position);
		} else {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_denews, null);
			holder.img_head = (ImageView) convertView
					.findViewById(R.id.item_own_img_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_own_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_denews_content);
			holder.time = (TextView) convertView.findViewById(R.id.item_own_time);
			holder.dots = (Button) convertView.findViewById(R.id.item_own_dots);
			convertView.setTag(2130838030+position, holder);
		}
		NewsMainEntity item = lists.get(position);
		// When AsessTool.judgeStrNull does not flag the URL, the avatar loads asynchronously with
		// the shared options. Otherwise the horn icon is set explicitly, so the row never keeps an
		// earlier image.
		if (!AsessTool.judgeStrNull(item.getUrl())) {
			ImageLoader.getInstance().displayImage(item.getUrl(),
					holder.img_head, mOptions);
		}else{
			holder.img_head.setImageResource(R.drawable.news_horn_ico);
		}
		holder.name.setText(item.getfNick());
		holder.content.setText(item.getDesc());
		holder.time.setText(TimeUtil.getShowStrTime(item.getTime()));
		// 小红点
		if (item.getNewMsgCount() > 0 && item.isNotice() == false) {
			holder.dots.setVisibility(View.VISIBLE);
			holder.dots.setText("+"+item.getNewMsgCount());
		} else {
			holder.dots.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		Button btn_confirm;
		ImageView img_head;
		TextView name;
		TextView content;
		TextView time;
		Button dots;
	}

	// 通知接收到新消息
	public void addOrUpFData(NewsMainEntity entity) {
		// Scans for the first non-notice row whose fuserid equals the incoming one. A row with a
		// null fuserid never matches, and index stays -1 when nothing matches.
		int index = -1;
		if (lists != null && lists.size() > 0) {// 当前无数据的保护
			for (int i = 0; i < lists.size(); i++) {
				// fuserid相同且不是通知即为同一会话
				if (lists.get(i).getFuserid() != null && lists.get(i).getFuserid().equals(entity.getFuserid())&&lists.get(i).isNotice()==false) {
					index = i;
					break;
				}
			}
			if(index!=-1){//更新
				// Replacing in place keeps the conversation at its current position. A sender not
				// yet in the list is appended at the end.
				lists.set(index, entity);
			}else{
				lists.add(entity);
			}
		} else {// 列表中还木有数据
			// addData creates a LinkedList when lists is null, so a first message can arrive
			// before setData has been called.
			this.addData(entity);
		}
		// Logs every row's unread count and fuserid, then the list size, on each update.
		for(int i=0;i<lists.size();i++){
			L.e(" ", "entity: "+lists.get(i).getNewMsgCount()+" "+lists.get(i).getFuserid());
		}
		L.e("Size", "Size: "+lists.size());
		notifyDataSetChanged();
	}

	/**
	 * Appends without calling notifyDataSetChanged. Callers outside the two add-or-update methods
	 * must refresh the view themselves.
	 */
	public void addData(NewsMainEntity m) {
		if (lists == null) {
			lists = new LinkedList<NewsMainEntity>();
		}
		lists.add(m);
	}

	private void sort() {
		List<NewsMainEntity> newlists = new ArrayList<NewsMainEntity>();
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).isNotice() == false) {
				newlists.add(lists.get(i));
			}
		}
		Collections.sort(newlists, new HomeSort());
	}

	// 添加或更新通知
	public void addOrUpNotice(NoticeEntity entity) {
		// Wraps the notice as a row. The description is nick and desc joined with no separator, so
		// "A" and " joined" give "A joined". The title is the fixed system-message label, and the
		// notice's time value goes straight to the Date constructor.
		NewsMainEntity Lentity = new NewsMainEntity();
		Lentity.setUrl(entity.getUrl());
		Lentity.setDesc(entity.getNick() + entity.getDesc());
		Lentity.setfNick("系统消息");
		Lentity.setNotice(true);
		Lentity.setTime(new Date(entity.getTime()));
		// If the first row is already a notice, it is replaced. Otherwise the new notice is
		// inserted at index 0 and every chat row shifts down by one.
		if (lists != null && lists.size() > 0) {
			if (lists.get(0).isNotice()) {
				lists.set(0, Lentity);
			} else {
				lists.add(0, Lentity);
			}
		} else {
			addData(Lentity);
		}
		notifyDataSetChanged();
	}
}

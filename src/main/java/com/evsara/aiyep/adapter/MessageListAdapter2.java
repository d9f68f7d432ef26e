/*
 * Binds MessageList entries to item_praiselist rows for a list of likes, in both directions. A row
 * with a user is a like received and a row with a praisedUser is a like given. getView picks that
 * direction and then builds the row's sentence from the nickname and the time. The two per-bind
 * fields, praise and time, carry values from the nickname step to the sentence step. Row views are
 * reused through a Viewholder kept in the view's tag, and a null list shows as zero rows.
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
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.TimeUtil;
import com.evsara.aiyep.views.CircularImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter2 extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private List<MessageList> list = new ArrayList<MessageList>();
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Set on each bind, and null for a row with neither user nor praised user.
	 */
	private String praise;

	/**
	 * Kept between calls, so a row with no createTime shows the time of the previously
	 * bound row.
	 */
	private String time;
	public MessageListAdapter2(Context ctx) {
		super();
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		// This uses the general image options, not the rounded ones, for the avatar and the car
		// logo alike.
		mOptions = ImageLoderUtil.getImageOptions();
	}

	public void setData(List<MessageList> new_result) {
		list = new_result;
	}

	public List<MessageList> getData() {
		return list;
	}

	@Override
	public int getCount() {
		// A null list from setData gives zero rows.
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
			convertView = mInflate.inflate(R.layout.item_praiselist, null);
			holder = new Viewholder();
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_msg_name);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.item_msg_img_head);
			holder.money = (TextView) convertView
					.findViewById(R.id.item_msg_info);
			holder.car = (ImageView) convertView
					.findViewById(R.id.item_msg_car);
			// The car icon is made visible once, when the row is inflated. Recycled rows keep that
			// visibility.
			convertView.findViewById(R.id.item_msg_car).setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		MessageList bean = list.get(position);
		// praise is cleared first so this row's direction cannot come from the previous row.
		praise = null;
		// user is checked before praisedUser, so an entry that has both is shown as a like
		// received.
		if (bean.getUser() != null) {
			CircularImage ci = new CircularImage(ctx);
			int w = DensityUtil.dip2px(ctx, 45.0f);
			int h = DensityUtil.dip2px(ctx, 45.0f);
			mLoader.displayImage(bean.getUser().getAvatar(), holder.avatar,
					mOptions);
			holder.nickname.setText(bean.getUser().getNickName());
			praise="被赞";
		} else if (bean.getPraisedUser() != null) {
			mLoader.displayImage(bean.getPraisedUser().getAvatar(),
					holder.avatar, mOptions);
			holder.nickname.setText(bean.getPraisedUser().getNickName());
			praise="我赞";
		}
			System.out.println(praise+"//");
		
		    // The car logo is only loaded when present.
		    if (bean.getCarLogo() != null) {
			mLoader.displayImage(bean.getCarLogo(), holder.car, mOptions);
		    } else {
			// An empty URI resets a recycled row's car icon when this entry has no logo.
			mLoader.displayImage(null, holder.car, mOptions);
		    }
		if (bean.getCreateTime() != null) {
			// createTime is parsed as a decimal epoch value; non-numeric text throws
			// NumberFormatException out of getView.
			long timeStamp=Long.parseLong(bean.getCreateTime());
			time = TimeUtil.getTimes(timeStamp);
		}
		// praise holds only null or one of the two literals assigned above, and this check
		// compares by identity against those same literals to pick the sentence. If neither branch
		// matches, the info text is not set for this row.
		if (praise=="被赞") {
			holder.money.setText(bean.getUser().getNickName() + "于" + time+ "点赞了你");
		}else if(praise=="我赞"){
			holder.money.setText("您于"+time+"给"+ bean.getPraisedUser().getNickName()+ "进行了点赞");
		}
		return convertView;
	}

	class Viewholder {
		ImageView avatar;
		TextView nickname;
		TextView money;
		TextView oper;
		ImageView car;
	}
}

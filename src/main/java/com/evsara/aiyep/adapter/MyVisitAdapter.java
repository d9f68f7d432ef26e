/*
 * Builds list rows for a collection of FriendBean entries, each showing an avatar, a nickname, a
 * small status icon and a gender icon. setData stores the caller's list by reference and does not
 * refresh the view. getCount reads that list directly, so setData has to come before the list view
 * asks for rows, and the caller must then call notifyDataSetChanged itself. getView inflates a row
 * once and keeps its views in a Viewholder stored as the row's tag. On every call it rebinds all
 * four views, so a recycled row never keeps a previous entry's content.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 访问我的
 */
public class MyVisitAdapter extends BaseAdapter{
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private Context ctx;
	private List<FriendBean> lists;
	private ImageLoader mLoader;
	/**
	 * Row height in pixels, derived once from the screen width divided by 3.2. For a display 1080
	 * pixels wide, 1080 / 3.2 = 337.5, which the int cast truncates to 337.
	 */
	private int itemWidth=0;// 每条记录的高度


	@SuppressWarnings("deprecation")
	public MyVisitAdapter(Context ctx) {
		super();

		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getOptions(2);

		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		itemWidth=(int)(wm.getDefaultDisplay().getWidth()/3.2);
	}

	public void setData(List<FriendBean> lists) {
		this.lists = lists;
	}

	public List<FriendBean> getData() {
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
		Viewholder holder = null;

		if(convertView == null) {
			convertView = mInflate.inflate(R.layout.item_visit, null);

			// The fixed height is set on the inner item_visit_Relative view rather than on the
			// inflated root, because the root is inflated with no parent and so drops its XML
			// layout params.
			ViewGroup.LayoutParams params= convertView.findViewById(R.id.item_visit_Relative).getLayoutParams();
			params.height=itemWidth;
			convertView.findViewById(R.id.item_visit_Relative).setLayoutParams(params);

			holder = new Viewholder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_visit_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_visit_name);
			holder.status = (ImageView) convertView.findViewById(R.id.item_visit_status);
			holder.gender = (ImageView) convertView.findViewById(R.id.item_visit_gender);

			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		FriendBean bean=lists.get(position);
		if (!TextUtils.isEmpty(bean.getAvatar())) {	// 如果有头像则显示
			mLoader.displayImage(bean.getAvatar(), holder.img, mOptions);
		} else {
			holder.img.setImageResource(R.drawable.register_head_portrait2);
		}

		holder.name.setText(bean.getNickname());
		
		setStatusImg(holder,bean.getStatus());

		if (!TextUtils.isEmpty(bean.getSex())) { // 如果有性别字段
			// Only the female value picks the woman icon, and any other non-empty value picks the
			// man icon. An empty or null field clears the image, so a recycled row shows no gender
			// icon.
			if ("女".equals(bean.getSex())) {
				holder.gender.setImageResource(R.drawable.icon_woman);
			} else {
				holder.gender.setImageResource(R.drawable.icon_man);
			}
		} else {
			holder.gender.setImageBitmap(null);
		}

		return convertView;
	}

	private void setStatusImg(Viewholder holder, String status) {
		// Four status values map to small icons. The remaining named value, any unknown value, and
		// an empty or null status all clear the image, so a recycled row never keeps an old icon.
		if (!TextUtils.isEmpty(status)) {
			switch (status) {
				case "夜宵":
					holder.status.setImageResource(R.drawable.status_small_yx);
					break;
				case "宿醉":
					holder.status.setImageResource(R.drawable.status_small_sz);
					break;
				case "微醺":
					holder.status.setImageResource(R.drawable.status_small_wx);
					break;
				case "等约":
					holder.status.setImageResource(R.drawable.status_small_dy);
					break;
				case "清醒":
					holder.status.setImageBitmap(null);
					break;
				default:
					holder.status.setImageBitmap(null);
					break;
			}
		} else {
			holder.status.setImageBitmap(null);
		}
	}

	class Viewholder {
		ImageView img;
		TextView name;
		ImageView status;
		ImageView gender;
	}

}

package com.evsara.aiyep.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Binds activity rows (title image, name, bar name, price, praise count) from a list of maps and
 * lets the user praise an activity. A click on a row's praise icon stores that row's holder in
 * praised and calls ActivityPraise. ActivityPraise runs the service call on a background thread
 * through HttpUtil and posts the ActivityBean result to mHandler. The handler runs on the thread
 * that created the adapter; it reads the status and, on success, writes the new count and the
 * praised icon into the stored row. setData replaces the list wholesale and does not refresh the
 * view itself.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HuodongAdapter extends BaseAdapter {
	private LayoutInflater mInflate;
	/**
	 * The holder is a field, so it keeps the row bound most recently; mHandler writes the praise
	 * result into the views of the row last praised (praised).
	 */
	private Viewholder holder;
	private Viewholder praised;
	private Context mcontext;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	private Service mService;
	private UserInfoUtil userinfo;
	private boolean isFresh = false;
	private String praiseCount;
	private static final String tga_pn = "otherphoto_wh";
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ArrayList<ActivityBean> fbs;
	public HuodongAdapter(Context ctx,  List<Map<String, Object>> new_result,
			Service service) {
		mcontext = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mService = service;
		userinfo = UserInfoUtil.getInstance(mcontext);
		mOptions = ImageLoderUtil.getSquareRoundOptions(2);
		
	}
	
	
	
	 public void setData(List<Map<String, Object>> list){
		 this.list = list;
		}
		
		public List<Map<String, Object>> getData(){
		 return list;
		}
		
	@Override
	public int getCount() {
		// A null list passed to setData is treated as empty.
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

	/**
	 * 点赞
	 * 
	 * @param id
	 * @param userid
	 */
	private void ActivityPraise(final String id, final String userid) {
		// Without a network connection, no request or dialog is started and only a toast is shown.
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			MUtils.showLoadDialog(mcontext, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					// This is a blocking service call on the worker thread, using the current
					// user's id, the activity id and the given user id; a null result still
					// reaches the handler, which ignores it.
					ActivityBean bean = mService.ActivityPraise(
							userinfo.getUid(), id, userid);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					// With isFresh set, a reply that came back in under 2000 ms is posted once
					// 2000 ms have passed since the request; a slower reply is posted at once.
					if (isFresh) {
						long interalTime = System.currentTimeMillis()
								- currentTime;
						if (interalTime >= 2000) {
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg, 2000 - interalTime);
						}
					} else
						mHandler.sendMessage(msg);
					// Closes the loading dialog opened before the request, after the result
					// message has been queued, whether or not delivery is delayed.
					MUtils.dismissProgressDialog();
				}
			});
		} else
			MUtils.toast(mcontext, "网络异常，请稍后再试!");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new view gets a fresh holder stored as its tag, and a recycled view reuses its own, so
		// findViewById runs once per inflated view.
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_huodong, null);
			holder = new Viewholder();
			holder.photo = (ImageView)convertView.findViewById(R.id.huodong_photo);
			holder.name = (TextView)convertView.findViewById(R.id.huodong_name);
			holder.barname = (TextView)convertView.findViewById(R.id.huodong_barname);
			holder.price = (TextView)convertView.findViewById(R.id.huodong_price);
			holder.praise_img = (ImageView)convertView.findViewById(R.id.praise_activitys);
			// Keeps the icon's initial background so a recycled row can be reset when its new item
			// is not liked.
			holder.defaultBg = holder.praise_img.getBackground();
			holder.praiseCounts = (TextView)convertView.findViewById(R.id.count_praise);
			
			convertView.setTag(holder);
			
			
		}else{
			holder = (Viewholder)convertView.getTag();
		}
		final Map<String, Object> data = (Map<String, Object>) getItem(position);
		DataUtils.getString(data, "id");
		mLoader.displayImage(DataUtils.getString(data, "titleImage"), holder.photo, mOptions);
		try{
			
			// Captures this row's holder, because the holder field is overwritten by later getView
			// calls and would otherwise point at whichever row was bound last.
			final Viewholder row = holder;
			convertView.findViewById(R.id.praise_activitys).setOnClickListener(new View.OnClickListener(){
				
				
				@Override
				public void onClick(View v) {
					String  tempp = DataUtils.getString(data, "likeCounts");
							// A praise request is sent only when the item has a non-empty
							// likeCounts string that parses as an integer.
							if(tempp != null && !tempp.equals("")){
								int temc = Integer.parseInt(tempp);
				L.e("otherphoto_wh", "点赞个数=" + temc + 1 + "");
					 // Recorded before the request so the handler knows which row's views to
					 // update.
					 praised = row;
					 ActivityPraise(DataUtils.getString(data, "id"), userinfo.getUid());
				
		}
			}});
			
			// Both branches are needed because views are recycled: without the reset, a row last
			// used for a liked item would keep the praised background.
			if(DataUtils.getBoolean(data, "liked")){
				
				holder.praise_img.setBackgroundResource(R.drawable.is_praised);
			}else{
				holder.praise_img.setBackgroundDrawable(holder.defaultBg);
			}
		}catch(Exception e){
			
		}
		
	
		holder.name.setText(DataUtils.getString(data, "title"));
		holder.barname.setText(DataUtils.getString(data, "barName"));
		holder.price.setText(DataUtils .getString(data, "price"));
		 // A missing count shows 0, and a value such as 12.0 is truncated to 12.
		 Double likeCounts = DataUtils.getDouble(data, "likeCounts", 0.0);
		 int i = likeCounts.intValue();
		
		holder.praiseCounts.setText(i+"");
		return convertView;
	}
	/**
	 * Created on the thread that builds the adapter, so praise results are handled there. Status
	 * "1" updates the stored row, "2" means the activity was already praised, and any other status
	 * shows a failure toast.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 点赞
				// 返回状态码是1时，执行以下的操作
				ActivityBean beans = (ActivityBean) msg.obj;
				if (beans != null) {
					if ("1".equals(beans.getStatu())) {
						L.e(tga_pn, "返回提示信息," + beans.getReturnMsg());
						System.out.println(beans.getPraiseCount()+"///");
						String s = beans.getPraiseCount();
							// The displayed count is taken from inside the returned praiseCount
							// string, dropping its first 15 characters and its last one.
							s= s.substring(15, beans.getPraiseCount().length()-1);
						praised.praiseCounts.setText(s);
						praised.praise_img
								.setBackgroundResource(R.drawable.is_praised);
						MUtils.toast(mcontext, "点赞成功");
					} else if ("2".equals(beans.getStatu())){
						MUtils.toast(mcontext, "此活动你已经点过赞了， 亲");
					}else
						MUtils.toast(mcontext, "点赞失败，请稍后再试");
				}
				break;

			default:
				break;
			}
		};
	};
	
	private static class Viewholder{
		ImageView photo;
		TextView name;//活动名称
		TextView barname;
		TextView price;
		TextView praiseCounts;
		ImageView praise_img;
		android.graphics.drawable.Drawable defaultBg;
	}

}

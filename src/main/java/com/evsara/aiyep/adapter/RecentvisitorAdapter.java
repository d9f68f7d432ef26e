/*
 * Binds AccountBean records to rows of an account history list, each with an avatar and name, a
 * formatted operation time, a text describing the operation and the amount. The list starts empty
 * rather than null, setData replaces it, and a null list makes getCount report zero. In getView
 * the row's text and images are picked from the record's attached user, its operation string and,
 * for operations that match none of the named cases, its memo string.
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
import com.evsara.aiyep.model.AccountBean;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近访客
 * 
 */
public class RecentvisitorAdapter extends BaseAdapter {

	private Context ctx;
	/**
	 * Starts as an empty list so getCount returns 0 before any data arrives.
	 */
	private List<AccountBean> list = new ArrayList<AccountBean>();
	private LayoutInflater mInflate;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;

	public RecentvisitorAdapter(Context ctx) {
		this.ctx = ctx;
		this.mInflate = LayoutInflater.from(ctx);
		this.mLoader = ImageLoader.getInstance();
		this.mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	public void setData(List<AccountBean> list) {
		this.list = list;
	}

	public List<AccountBean> getData() {
		return list;
	}

	@Override
	public int getCount() {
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
			convertView = mInflate.inflate(R.layout.item_accountdetail, null);
			holder = new Viewholder();
			holder.nickname = (TextView) convertView.findViewById(R.id.item_accountdetail_nickname);
			
			holder.avatar =  (ImageView)convertView.findViewById(R.id.item_accountdetail_head_img);
			holder.operMoney = (TextView) convertView.findViewById(R.id.item_accountdetail_price);
			holder.oper = (TextView) convertView.findViewById(R.id.item_accountdetail_news);
			holder.operDate = (TextView) convertView.findViewById(R.id.item_accountdetail_times);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		AccountBean bean = list.get(position);
		
		if(bean.getUser()!=null){
			// Handing the view to the loader with no URI cancels any pending load on it and shows
			// the options' empty-URI image if one is set, so a recycled row does not show the
			// previous user's picture while the real avatar loads.
			mLoader.displayImage(null, holder.avatar, mOptions);
			mLoader.displayImage(bean.getUser().getAvatar(), holder.avatar, mOptions);
			holder.nickname.setText(bean.getUser().getNickName());
		} else{
			// With no user the row is treated as an activity entry: the pending load is cancelled
			// so it cannot later replace the cleared image, then a fixed background and label are
			// shown.
			mLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.activity);
			holder.nickname.setText("活动");
		}
		
		if(bean.getOperDate()!=null){
			// The date string is parsed as a long before formatting, so a non-numeric value throws
			// NumberFormatException here.
			holder.operDate.setText(AsessTool.ConvertLongtoStringDateFromTime(Long.parseLong(bean.getOperDate())));
		} else {
			holder.operDate.setText("");
		}
		
		// Operations are tested in this order and getOper must be non-null, since equals is called
		// on it; a withdrawal with memo "X" reads as the operation followed by "到X账户".
		if(bean.getOper().equals("充值")){
			holder.oper.setText(bean.getOper()+"到爱夜蒲账户");
		} else if(bean.getOper().equals("提现")){
			holder.oper.setText(bean.getOper()+"到"+bean.getMemo()+"账户");
		} else if(bean.getOper().equals("收入")){
			holder.oper.setText("收入");
		} else if(bean.getOper().equals("消费")){
			holder.oper.setText("消费");
		} else if(bean.getOper().equals("创建账户")){
			// This case also replaces the name and avatar background set above from the user.
			holder.oper.setText("创建消费账户");
			holder.nickname.setText("系统日志");
			holder.avatar.setBackgroundResource(R.drawable.register_head_portrait2);
		} else if(bean.getMemo().equals("微信")){
			holder.avatar.setBackgroundResource(R.drawable.weixin);
			holder.nickname.setText("微信");
		} else if(bean.getMemo().equals("支付宝")){
			holder.avatar.setBackgroundResource(R.drawable.zhifubao);
			holder.nickname.setText("支付宝");
		}
		
		// The amount is shown exactly as the bean's string, with no formatting.
		holder.operMoney.setText(bean.getOperMoney());
		return convertView;
	}

	class Viewholder {
		TextView nickname,operMoney,oper,operDate;
		ImageView avatar;
	}
}

/*
 * Shows a list of account transaction records, one AccountBean per row, in an inflated
 * item_accountdetail layout. The caller hands the list in with setData and must then notify the
 * adapter itself, because setData does not call notifyDataSetChanged. getView reuses recycled rows
 * through a Viewholder tag and fills in the avatar, nickname, date, operation text and amount from
 * the bean. The operation label picks the wording and, for some kinds, the avatar background and
 * nickname.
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

public class AccountDetailAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Starts as an empty list, so getCount returns 0 before setData is called; if setData later
	 * passes null, getCount also treats that as 0.
	 */
	private List<AccountBean> list = new ArrayList<AccountBean>();

	public AccountDetailAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getSquareRoundOptions(0);
	}

	public void setData(List<AccountBean> list) {
		this.list = list;
	}

	public List<AccountBean> getData() {
		return this.list;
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
			holder.nickname = (TextView) convertView
					.findViewById(R.id.item_accountdetail_nickname);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.item_accountdetail_head_img);
			holder.operMoney = (TextView) convertView
					.findViewById(R.id.item_accountdetail_price);

			holder.oper = (TextView) convertView
					.findViewById(R.id.item_accountdetail_news);
			holder.operDate = (TextView) convertView
					.findViewById(R.id.item_accountdetail_times);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}

		AccountBean bean = list.get(position);

		if (bean.getUser() != null) {
			// A null URI makes the image loader show the options' empty-URI image, so a recycled
			// row does not keep its previous avatar while the user's avatar loads.
			mLoader.displayImage(null, holder.avatar, mOptions);
			mLoader.displayImage(bean.getUser().getAvatar(), holder.avatar,
					mOptions);
			holder.nickname.setText(bean.getUser().getNickName());
		} else {
			// Rows without a user are event entries. Any pending avatar load for this reused view
			// is cancelled so it cannot overwrite the fixed activity background.
			mLoader.cancelDisplayTask(holder.avatar);
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.activity);
			holder.nickname.setText("活动");
		}
		if (bean.getOperDate() != null) {
			holder.operDate.setText(AsessTool.ConvertLongtoStringDateFromTime(
					Long.parseLong(bean.getOperDate())));
		} else {
			holder.operDate.setText("");
		}
		// Labels are matched in order. "充值" and "提现" get a destination suffix, and the "提现" suffix
		// is built from the memo. "收入" and "消费" show the label alone. "创建账户" swaps in a system-log
		// nickname and avatar. Only when no label matches is the memo checked to set a
		// payment-channel avatar and nickname.
		if (bean.getOper().equals("充值")) {
			holder.oper.setText(bean.getOper() + "到爱夜蒲账户");
		} else if (bean.getOper().equals("提现")) {
			holder.oper.setText(bean.getOper() + "到" + bean.getMemo() + "账户");
		}

		else if (bean.getOper().equals("收入")) {
			holder.oper.setText("收入");
		}

		else if (bean.getOper().equals("消费")) {
			holder.oper.setText("消费");
		}

		else if (bean.getOper().equals("创建账户")) {
			holder.oper.setText("创建消费账户");
			holder.nickname.setText("系统日志");
			holder.avatar.setBackgroundResource(R.drawable.register_head_portrait2);
		}else if (bean.getMemo().equals("微信")) {
			holder.avatar.setBackgroundResource(R.drawable.weixin);
			holder.nickname.setText("微信");
		} else if (bean.getMemo().equals("支付宝")) {
			holder.avatar.setBackgroundResource(R.drawable.zhifubao);
			holder.nickname.setText("支付宝");
		}

		holder.operMoney.setText(bean.getOperMoney());

		return convertView;
	}

	class Viewholder {
		ImageView avatar;
		TextView oper;
		TextView nickname;
		TextView operDate;
		TextView operMoney;

	}
}

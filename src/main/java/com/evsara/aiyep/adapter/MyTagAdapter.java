package com.evsara.aiyep.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.UserBean;

import java.util.Arrays;
import java.util.List;

/**
 * The tags a user may pick for the profile. A tap toggles a tag; each UserBean's check flag holds
 * the selection. setNowId checks the user's current tags.
 */
public class MyTagAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflate;
	private List<UserBean> lists;

	public MyTagAdapter(Context ctx) {
		this.ctx = ctx;
		mInflate = LayoutInflater.from(ctx);
	}

	public void setData(List<UserBean> lists) {
		this.lists = lists;
	}

	/**
	 * Checks the tags named in a comma-separated list. Callers pass either tag ids or tag names,
	 * so a tag matches on either.
	 */
	public void setNowId(String nowIds) {
		List<String> now = Arrays.asList(nowIds.split(","));
		for (UserBean bean : lists) {
			bean.setcheck(now.contains(bean.getId()) || now.contains(bean.getTag_name()));
		}
	}

	/** The names of the checked tags joined with commas, e.g. "a,b"; empty when none is. */
	public StringBuilder getTagNameList() {
		StringBuilder sb = new StringBuilder();
		for (UserBean bean : lists) {
			if (bean.ischeck() && !TextUtils.isEmpty(bean.getTag_name())) {
				if (sb.length() != 0) {
					sb.append(",");
				}
				sb.append(bean.getTag_name());
			}
		}
		return sb;
	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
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
		TextView tag;
		if (convertView == null) {
			convertView = mInflate.inflate(R.layout.item_regtag, null);
			tag = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(tag);
		} else {
			tag = (TextView) convertView.getTag();
		}
		final UserBean bean = lists.get(position);
		if (bean.ischeck()) {
			tag.setBackgroundResource(R.drawable.shape_label_focus);
			tag.setTextColor(Color.WHITE);
		} else {
			tag.setBackgroundResource(R.drawable.shape_label_normal);
			tag.setTextColor(ctx.getResources().getColor(R.color.label_bg));
		}
		tag.setText(bean.getTag_name());
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setcheck(!bean.ischeck());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}

/*
 * Lists saved bar search keywords, with each row showing the keyword text and a delete button.
 * Deletion is not done here: the button reports the row position to an OnSearchKeyDel listener set
 * by the caller, and removal is left to that listener.
 */
package com.evsara.aiyep.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.SearchKey;

import java.util.List;

public class BarSearchHistoryKeyAdapter extends BaseAdapter {

	protected Context mContext;
	protected List<SearchKey> keys;
	protected LayoutInflater mInflater;
	protected int selectIndex = 0;
	
	private OnSearchKeyDel onSearchKeyDel;
	
	public void setOnSearchKeyDel(OnSearchKeyDel onSearchKeyDel) {
		this.onSearchKeyDel = onSearchKeyDel;
	}
	
	public BarSearchHistoryKeyAdapter(Context context,
			List<SearchKey> keys2) {
		this.keys = keys2;
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {

		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewKey holder;
		if (convertView == null) {
			holder = new ViewKey();
			convertView = mInflater.inflate(R.layout.item_bar_search_history_key, null);
			holder.keyTextView = (TextView) convertView
					.findViewById(R.id.bar_search_key);
			holder.delImageButton = (Button) convertView
					.findViewById(R.id.bar_search_del);
			convertView.setTag(holder);

		} else {
			holder = (ViewKey) convertView.getTag();
		}
		// The listener is attached again on every bind, recycled or not, so the click reports this
		// row's current position rather than the one the view was first built for. With no
		// listener set, the click does nothing.
		holder.delImageButton.setOnClickListener(new View.OnClickListener() {
			
			

			@Override
			public void onClick(View v) {
				if(onSearchKeyDel != null)
					onSearchKeyDel.SearchKeyDel(position);
			}
		});
		holder.keyTextView.setText(keys.get(position).getKey());
		
		return convertView;
	}

	public static class ViewKey {
		public TextView keyTextView;
		public Button delImageButton;
		
	}
	
	/**
	 * Callback that receives the position of the keyword whose delete button was clicked.
	 */
	public interface OnSearchKeyDel{
		public void SearchKeyDel(int position);
	}

}

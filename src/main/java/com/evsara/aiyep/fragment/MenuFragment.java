/*
 * Builds the side menu. ROW_IDS, TXT_IDS and LINE_IDS are parallel arrays indexed by tab number 0
 * to 3, and selected holds the current index. onClick turns a row id into its index, redraws the
 * highlight with showSelected and hands the index to MainActivity.setCurrentFragment. userInfo,
 * mLoader, mRoundOptions, context and turntoActivity are inherited from BaseFragment.
 */
package com.evsara.aiyep.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.MyStatusActivity;
import com.evsara.aiyep.activity.UserDetailActivity;

/**
 * The side menu of MainActivity: the user's avatar, name and status on top, then one row per
 * content tab (bars, messages, nearby, mine). A row switches MainActivity to its tab; the
 * messages row shows the unread chat count.
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The three arrays must keep the same order, and that order must match MainActivity's tab
	 * numbers.
	 */
	private static final int[] ROW_IDS = { R.id.menu_bar_rel, R.id.menu_news_rel,
			R.id.menu_perimeter_rel, R.id.menu_mine_rel };
	private static final int[] TXT_IDS = { R.id.menu_bar_txt, R.id.menu_news_txt,
			R.id.menu_perimeter_txt, R.id.menu_mine_txt };
	private static final int[] LINE_IDS = { R.id.menu_bar_line, R.id.menu_news_line,
			R.id.menu_perimeter_line, R.id.menu_mine_line };

	private View view;
	private ImageView headImg;
	private TextView nameTxt, statusTxt, newsCount;
	/**
	 * Starts at 0, so the bars row is highlighted before any tap.
	 */
	private int selected = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_menu, container, false);
		headImg = (ImageView) view.findViewById(R.id.menu_head_img);
		nameTxt = (TextView) view.findViewById(R.id.menu_text_name);
		statusTxt = (TextView) view.findViewById(R.id.menu_text_status);
		newsCount = (TextView) view.findViewById(R.id.menu_news_count);
		view.findViewById(R.id.menu_head_rel).setOnClickListener(this);
		view.findViewById(R.id.menu_text_status_lin).setOnClickListener(this);
		for (int id : ROW_IDS) {
			view.findViewById(id).setOnClickListener(this);
		}
		// Runs after view is assigned, since showSelected looks its children up through view.
		showSelected();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Name, avatar and status may have been changed on other screens.
		nameTxt.setText(userInfo.getNickName());
		// An empty or null state falls back to the default status text.
		statusTxt.setText(TextUtils.isEmpty(userInfo.getState()) ? "清醒" : userInfo.getState());
		mLoader.displayImage(userInfo.getAvatar(), headImg, mRoundOptions);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.menu_head_rel) {
			turntoActivity(new Intent(context, UserDetailActivity.class));
		} else if (id == R.id.menu_text_status_lin) {
			turntoActivity(new Intent(context, MyStatusActivity.class));
		} else {
			// There is no break, but row ids are distinct, so at most one index matches.
			for (int i = 0; i < ROW_IDS.length; i++) {
				if (ROW_IDS[i] == id) {
					selected = i;
					showSelected();
					((MainActivity) getActivity()).setCurrentFragment(i);
				}
			}
		}
	}

	/** Shows the unread chat count on the messages row; 0 or less hides it. */
	public void updateUnreadMsg(int count) {
		// May be called before onCreateView has run; then the count is dropped, not stored.
		if (newsCount == null) {
			return;
		}
		if (count > 0) {
			newsCount.setText(String.valueOf(count));
			newsCount.setVisibility(View.VISIBLE);
		} else {
			newsCount.setVisibility(View.GONE);
		}
	}

	/**
	 * Bolds the selected row's text and shows only its underline. INVISIBLE keeps the other rows'
	 * line space so rows don't shift.
	 */
	private void showSelected() {
		for (int i = 0; i < ROW_IDS.length; i++) {
			((TextView) view.findViewById(TXT_IDS[i])).setTypeface(null,
					i == selected ? Typeface.BOLD : Typeface.NORMAL);
			view.findViewById(LINE_IDS[i]).setVisibility(
					i == selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

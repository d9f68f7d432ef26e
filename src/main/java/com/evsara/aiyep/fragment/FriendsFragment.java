/*
 * Holds a friend list as maps sorted by pinyin initial, plus helpers for locating a letter's first
 * entry and leaving a search with the back key. The view is inflated and injected once and reused
 * on later onCreateView calls. initMapList turns FriendBean data into Contacts, sorts them, and
 * flattens them into maps keyed icon, id, name, gender and py. alphaIndexer and onBackKeyDown then
 * read mapList, while the SideBar callback returns at once.
 */
package com.evsara.aiyep.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ContactsAdapter;
import com.evsara.aiyep.model.Contacts;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.SideBar;
import com.evsara.aiyep.utils.PinyinComparator;
import com.evsara.aiyep.utils.PinyinUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class FriendsFragment extends BaseFragment implements
		SideBar.OnTouchingLetterChangedListener {

	/**
	 * Each entry holds the keys written in initMapList; alphaIndexer relies on the "py" key being
	 * a String.
	 */
	private ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	protected ContactsAdapter adapter;
	private List<Map<String, Object>> searchList;
	private int pageNum = 0;
	private String pageSize = "100";
	public DisplayImageOptions mOptions;
	public DisplayImageOptions mRoundOptions;
	public ImageLoader mLoader;
	private String searchKey = "";
	private List<FriendBean> result_friend = null;
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreation; a View can have only one parent, so a
		// reused view is detached from its old container before being returned.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_myfriends2, container,
					false);
			ViewUtils.inject(this, view);
			initListener();
		} else if (view.getParent() != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
	}

	@OnClick(R.id.iv_news_back)
	public void backNews(View v) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
		}
	}

	/**
	 * Returns true only for a first, non-repeated back press while searchKey is non-empty; it then
	 * clears the search and restores the full list. An empty search or a long-press repeat returns
	 * false, so the host handles back normally.
	 */
	public boolean onBackKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {// 非长按
				if (!TextUtils.isEmpty(searchKey)) {// 搜索中
					searchKey = "";
					searchList.clear();
					adapter.setData(mapList);
					return true;
				} else {
					return false;
				}
			}
		}

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		return;
	}

	/**
	 * Lowercases the letter and scans linearly for the first py starting with it. For example, "B"
	 * becomes "b" and returns the index of the first py beginning with "b". With no match or an
	 * empty list the result is 0, the top of the list.
	 */
	public int alphaIndexer(String s) {
		String s1 = s.toLowerCase();

		if (mapList != null && mapList.size() > 0) {
			for (int i = 0; i < mapList.size(); i++) {
				String py = (String) mapList.get(i).get("py");
				if (py.startsWith(s1)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Replaces mapList with a new list, so the previous list object is not modified.
	 */
	protected void initMapList(List<FriendBean> result) {
		// 得到基础数据
		mapList = new ArrayList<Map<String, Object>>();

		Contacts[] ContactsArray = new Contacts[result.size()];

		for (int i = 0; i < ContactsArray.length; i++) {
			ContactsArray[i] = new Contacts(result.get(i).getTargetuserid(),
					result.get(i).getNickname(), result.get(i).getAvatar(),
					result.get(i).getSex(), PinyinUtils.getAlpha(result.get(i)
							.getNickname()));
		}

		// Sorting happens on the Contacts array before flattening, so mapList order, and therefore
		// alphaIndexer's indices, follow PinyinComparator.
		Arrays.sort(ContactsArray, new PinyinComparator());
		for (Contacts c : ContactsArray) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", c.getIcon());
			map.put("id", c.getId());
			map.put("name", c.getName());
			map.put("gender", c.getGender());
			map.put("py", c.getPy());
			mapList.add(map);
		}
	}

}

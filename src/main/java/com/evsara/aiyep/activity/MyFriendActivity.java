/*
 * Shows the user's friends sorted by pinyin, with search, a letter sidebar for jumping,
 * swipe-to-delete, and taps that open FriendDetailActivity. On create, the list is built from the
 * local database. Each onResume then fetches it from the server on a background task, and message
 * 0 rebuilds mapList, saving only the first reply to the database. mapList holds every friend and
 * searchList the rows matching searchKey. The adapter shows one of them, and whether searchKey is
 * empty decides which list a tap indexes. A successful delete, reported by message 1, triggers a
 * fresh fetch.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.ContactsAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.model.Contacts;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.SearchView;
import com.evsara.aiyep.ui.SideBar;
import com.evsara.aiyep.ui.swipeListView.SwipeMenu;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuCreator;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuItem;
import com.evsara.aiyep.ui.swipeListView.SwipeMenuListView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.PinyinComparator;
import com.evsara.aiyep.utils.PinyinUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的好友
 */
public class MyFriendActivity extends CpyActivity implements SideBar.OnTouchingLetterChangedListener {
	@ViewInject(R.id.fragment_myfriend_listview)
	private SwipeMenuListView mListView;
	@ViewInject(R.id.fragment_myfriend_sidebar)
	private SideBar mSidebar;
	@ViewInject(R.id.fragment_myfriend_tagtv)
	private TextView mTag_tv;
	@ViewInject(R.id.friend_search)
	private SearchView fSearch;
	@ViewInject(R.id.friends_empty)
	private TextView fri_empty;

	protected ContactsAdapter adapter;
	private View view;
	/**
	 * Rows matching the current search. onSearching refills it on each change, and back clears it.
	 */
	private List<Map<String, Object>> searchList;

	public UserInfoUtil userInfo;

	/**
	 * Every friend as a map with keys icon, id, name, gender and py, in pinyin order. initMapList
	 * replaces this object, so the adapter must be handed it again with setData.
	 */
	private ArrayList<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
	private int pageNum = 0;
	private String pageSize = "9";
	/**
	 * Non-empty while a search is active. Click and back handling check it to choose between
	 * searchList and mapList.
	 */
	private String searchKey = "";
	private List<FriendBean> result_friend = null;
	/**
	 * Limits the database save to the first non-null reply in this activity's life.
	 */
	private boolean isFirst = true;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FriendBean result = (FriendBean) msg.obj;
				// A missing reply or missing data leaves the shown list unchanged and only toasts.
				if (result != null && result.getData() != null) {
					initMapList(result.getData());
					if (isFirst) {
						BarDButils.getInstance().saveFriend(result.getData(), -1, 5);
						isFirst = false;
					}
					// setData is required because initMapList just built a new list object the
					// adapter does not hold yet.
					adapter.setData(mapList);
					adapter.notifyDataSetChanged();
				} else {
					MUtils.toast(context, "暂无好友列表");
				}
				break;
			case 1:
				FriendBean beanDel = (FriendBean) msg.obj;
				if (beanDel != null && beanDel.getStatus().equals("1")) {
					// On success the whole list is fetched again instead of removing the row
					// locally.
					initData();
					MUtils.toast(context, "删除成功");
				} else {
					MUtils.toast(context, "删除失败");
				}
				MUtils.dismissProgressDialog();
				break;
			case 2:
				// Shows the empty label only when mapList has no rows.
				if(mapList.size()>0){
					fri_empty.setVisibility(View.GONE);
				}else{
					fri_empty.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_myfriends);
		userInfo = UserInfoUtil.getInstance(this);
		ViewUtils.inject(this);
		initListener();
	}

	private void initListener() {
		// result_friend starts null, so the database read happens once per instance.
		if (result_friend == null) {
			result_friend = BarDButils.getInstance().getAllFriend(-1, 5, pageSize);
			initMapList(result_friend);
		}
		adapter = new ContactsAdapter(context, mapList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		searchList = new ArrayList<Map<String, Object>>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// During a search, positions index searchList, otherwise mapList. For example, if
				// a search shows two rows, tapping position 1 opens the second match, not the
				// second friend.
				if (!TextUtils.isEmpty(searchKey)) {
					Intent intent = new Intent(context, FriendDetailActivity.class);
					intent.putExtra("id", (String) searchList.get(position).get("id"));
					turntoActivity(intent);
				} else {
					Intent intent = new Intent(context, FriendDetailActivity.class);
					intent.putExtra("id", (String) mapList.get(position).get("id"));
					turntoActivity(intent);
				}
			}
		});
		mListView.setTextFilterEnabled(true);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(context.getApplicationContext());
				openItem.setBackground(R.color.bg_main);
				// The 80 dp width is converted to pixels for the current screen density.
				openItem.setWidth(DensityUtil.dip2px(context, 80));
				openItem.setTitle("删除好友");
				openItem.setTitleColor(getResources().getColor(R.color.white));
				openItem.setTitleSize(14);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu has one item, so only index 0 is handled.
				switch (index) {
				case 0:
					initDel(position);
					break;
				}
			}
		});
		mSidebar.setOnTouchingLetterChangedListener(this);

		fSearch.setOnSearchingListener(new SearchView.OnSearchingListener() {
			@Override
			public void onClearPressed() {
			}

			@Override
			public void onSearching(String searchStr) {
				searchKey = searchStr;
				searchList.clear();
				// An empty string is still run through the loop. contains("") is true for any
				// non-empty name, so those rows fill searchList and are what setData shows.
				if (TextUtils.isEmpty(searchStr)) {
					adapter.setData(mapList);
				}

				for (int i = 0; i < mapList.size(); i++) {
					String friends = (String) mapList.get(i).get("name");
					String friendsPy = (String) mapList.get(i).get("py");
					// Names match as a case-sensitive substring, while py matches as a prefix of
					// the lowercased query. For example, the query "Zh" matches the py "zhang".
					if (!TextUtils.isEmpty(friends) && friends.contains(searchStr)) {
						searchList.add(mapList.get(i));
					} else if (!TextUtils.isEmpty(friendsPy) && friendsPy.startsWith(searchStr.toLowerCase())) {
						searchList.add(mapList.get(i));
					}
				}
				adapter.setData(searchList);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// With a search active, back clears it, restores the full list and consumes the key. A
		// repeat count of 0 keeps a held key from acting more than once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !TextUtils.isEmpty(searchKey)) {
			searchKey = "";
			searchList.clear();
			fSearch.clearText();
			adapter.setData(mapList);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean result = service.getFriendList(userInfo.getUid(), pageSize, String.valueOf(pageNum));
					Message msg = Message.obtain();
					msg.obj = result;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			// When offline, the list keeps whatever it already showed and the sidebar is hidden.
			MUtils.showDialogSetNet(this);
			mSidebar.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.fragment_myfriend_back)
	public void backNews(View v) {
		finishActivity();
	}

	private void initDel(final int pos) {
		// The id is read from the row shown at the tapped position (the search result while a
		// search is active) when the menu is tapped.
		final String id = (String) ((Map<String, Object>) adapter.getItem(pos)).get("id");
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					FriendBean result_del = service.delFriend(userInfo.getUid(), id);
					Message msg = Message.obtain();
					msg.obj = result_del;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list is re-fetched whenever the activity comes back to the foreground, and any
		// search text is reset.
		initData();
		if (fSearch != null) {
			fSearch.clearText();
			searchKey = "";
		}
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		mTag_tv.setText(s);
		mTag_tv.setVisibility(View.VISIBLE);
		// Removing the pending hide before posting it again restarts the one-second timer. The
		// letter therefore stays visible while the finger keeps moving over the sidebar.
		_handler.removeCallbacks(letterThread);
		_handler.postDelayed(letterThread, 1000);
		int position = alphaIndexer(s);
		// A result of -1 means no friend starts with the letter, and the scroll position stays
		// put.
		if (position >= 0) {
			mListView.setSelection(position);
		}
	}

	/**
	 * Returns the index of the first row whose "py" starts with the lowercased letter, or -1 if
	 * none does. For example, "B" with py values ["an", "bo"] returns 1.
	 */
	public int alphaIndexer(String s) {
		int position = -1;
		s = s.toLowerCase();
		if (mapList != null && mapList.size() > 0) {
			// The scan runs in mapList order, which is the pinyin order, so the first hit is the
			// top row of that letter's group.
			for (int i = 0; i < mapList.size(); i++) {
				String py = (String) mapList.get(i).get("py");
				if (py.startsWith(s)) {
					position = i;
					return position;
				}
			}
		}
		return position;
	}

	protected void initMapList(List<FriendBean> result) {
		// A new list is created on each call, so the adapter keeps showing the old object until it
		// receives this one.
		mapList = new ArrayList<Map<String, Object>>();
		Contacts[] ContactsArray = new Contacts[result.size()];
		for (int i = 0; i < ContactsArray.length; i++) {
			// The py value comes from getAlpha of the nickname, and both search and the sidebar
			// match against it.
			ContactsArray[i] = new Contacts(result.get(i).getTargetuserid(), result.get(i).getNickname(), result.get(i).getAvatar(), result.get(i).getSex(), PinyinUtils.getAlpha(result.get(i).getNickname()));
		}
		// Sorting happens before the maps are built, so mapList indexes follow PinyinComparator's
		// order.
		Arrays.sort(ContactsArray, new PinyinComparator());
		for (Contacts contacts : ContactsArray) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("icon", contacts.getIcon());
			map.put("id", contacts.getId());
			map.put("name", contacts.getName());
			map.put("gender", contacts.getGender());
			map.put("py", contacts.getPy());
			mapList.add(map);
		}
	}

	/**
	 * Together with letterThread, this hides the letter tag one second after the last sidebar
	 * change.
	 */
	private Handler _handler = new Handler();
	private Runnable letterThread = new Runnable() {
		@Override
		public void run() {
			mTag_tv.setVisibility(View.GONE);
		}
	};

}

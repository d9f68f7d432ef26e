/*
 * Searches bars by keyword and pages through the results, with a saved keyword history shown while
 * the search box is empty. A search from the keyboard or from a history row saves the key and
 * calls initSearchData for page 0, whose reply goes to the handler's case 3 and replaces
 * result_bar. Pulling down or up calls getSearchPub, whose case 2 replaces or appends the page
 * held in new_result. The request Runnables and mHandler share pageNum, isFresh, currentKey,
 * new_result and MaxMember, so a pull sets pageNum and isFresh before its request starts.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.BarAdapter;
import com.evsara.aiyep.adapter.BarSearchHistoryKeyAdapter;
import com.evsara.aiyep.adapter.BarSearchHistoryKeyAdapter.OnSearchKeyDel;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.SearchKeyDButils;
import com.evsara.aiyep.model.BarBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.SearchKey;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class BarSearchActivity extends CpyActivity {

	// 顶部标题
	@ViewInject(R.id.common_title)
	private TextView title; // 顶部标题
	// 返回按钮
	@ViewInject(R.id.common_back_btn)
	private ImageButton back_btn;
	// 搜索输入框
	@ViewInject(R.id.bar_search_EditText)
	private EditText search_EditText;
	// 搜索历史
	@ViewInject(R.id.fragment_bar_search_history_div)
	private LinearLayout search_history_div;
	// 搜索内容
	@ViewInject(R.id.fragment_bar_search_result_div)
	private LinearLayout search_result_div;
	// 没有内容时显示
	@ViewInject(R.id.fragment_bar_result_listview_empty)
	private TextView result_listview_empty;
	// 搜索历史
	@ViewInject(R.id.fragment_bar_search_history_list)
	private ListView search_history_list;
	// 显示搜索内容
	@ViewInject(R.id.fragment_bar_result_listview)
	private PullToRefreshListView mListView;
	private BarAdapter mAdapter;

	private View search_history_list_footer; // 搜索历史list的表脚布局
	private BarSearchHistoryKeyAdapter adapter; // 搜索历史list的适配器
	// 搜索所需参数
	private String myCity = "";
	/**
	 * Zero-based page number, sent as a string; a new search or a pull-down resets it to 0, and
	 * each pull-up raises it by one.
	 */
	private int pageNum = 0;
	/**
	 * Page size for the request; case 2 also parses it to 10 to spot a short, final page.
	 */
	private String pageSize = "10";
	/**
	 * True for a pull-down refresh, which replaces the rows and delays the result; false for a
	 * pull-up, which appends.
	 */
	private boolean isFresh = false;
	/**
	 * Rows the adapter shows; setData is called again after each change, which also covers the
	 * times this is replaced by a new list.
	 */
	private List<DetailBarBean> result_bar;// 当前显示的吧
	/**
	 * The page from the latest getSearchPub request, or null when none came back; the request
	 * Runnable writes it and case 2 reads it.
	 */
	protected List<DetailBarBean> new_result;// 新获取的吧

	/**
	 * Member maximum from the latest getSearchPub reply, handed to the adapter together with the
	 * rows.
	 */
	protected String MaxMember;

	/**
	 * Built while the activity is constructed, so messages are handled on the main thread. Case 2
	 * finishes a pull started by getSearchPub; case 3 shows a new search from initSearchData, with
	 * the reply in msg.obj.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Ends the pull animation first, so it stops even when no rows came back.
				mListView.onRefreshComplete();
				MainApplication.getInstance().ringWine();// 铃声
				// An empty or missing page only shows a toast and leaves the current rows as they
				// are.
				if (new_result != null && new_result.size() > 0) {
					if (isFresh) {
						// A refresh makes pull-up available again, undoing the PULL_FROM_START
						// that was set when an earlier last page arrived.
						mListView.setMode(Mode.BOTH);
						if (new_result != null && new_result.size() > 0) {
							if (result_bar != null && result_bar.size() > 0) {
								result_bar.clear();
							} else {
								result_bar = new ArrayList<DetailBarBean>();
							}
							result_bar.addAll(new_result);
						} else {
							result_bar.clear();
							MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6570\u636e");
						}
					} else {// 不刷新的时候,说明是上拉加载
						// A page shorter than pageSize is the last one: with 10 requested and 7
						// returned, pull-up is turned off by allowing pulls from the start only.
						if (new_result.size() < Integer.valueOf(pageSize)) {
							mListView.setMode(Mode.PULL_FROM_START);
							MUtils.toast(context, "\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u9875\u4e86");
						}
						if (new_result.size() > 0) {
							result_bar.addAll(new_result);
						}
					}
					mAdapter.setData(result_bar, MaxMember);
					mAdapter.notifyDataSetChanged();
				} else {
					MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6570\u636e");
				}
				break;
			case 3:
				// The old rows are dropped before the status check, so a failed search leaves the
				// empty view showing.
				result_bar.clear();
				BarBean barBean = (BarBean) msg.obj;
				// Rows are taken only when the status string is "1" and data is present.
				if (barBean != null && barBean.getStatus() != null
						&& barBean.getStatus().equals("1")) {
					if (barBean.getData() != null) {
						List<DetailBarBean> data = barBean.getData()
								.getBarlist();
						for (int i = 0; i < data.size(); i++) {
							result_bar.add(data.get(i));
						}
						mAdapter.setData(result_bar,
								barBean.getData().getMaxmember());
						mAdapter.notifyDataSetChanged();
					}
				}
				mAdapter.notifyDataSetChanged();
				// Scrolls back to the top for the new key.
				mListView.setSelection(0);
				break;
			}
		}

	};

	/**
	 * History keys of the current user with the "tagBar" tag; updateKey refills this in place, and
	 * it is the list object given to the history adapter.
	 */
	private List<SearchKey> keys = new ArrayList<SearchKey>(); // 搜索的关键字的集合
	/**
	 * The key both request methods send; it is set before each search so the Runnable reads the
	 * new value.
	 */
	public String currentKey = ""; // 当前搜索的关键字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bar_search);
		ViewUtils.inject(this);
		if (getIntent() != null) {
			// The extra may be absent; both request methods then fall back to the user's stored
			// city through TextUtils.isEmpty.
			myCity = getIntent().getStringExtra("city");
		}
		initListView();
		initView();
		initListener();
	}

	private void initListView() {
		if (result_bar == null) {
			result_bar = new ArrayList<DetailBarBean>();
		}
		mAdapter = new BarAdapter(context);
		// Starts with no rows and a member maximum of "0" until the first reply arrives.
		mAdapter.setData(result_bar, "0");
		// The empty view shows whenever result_bar has no rows.
		mListView.setEmptyView(result_listview_empty);
		mListView.setAdapter(mAdapter);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListener() {
		// Both pulls are allowed at first; case 2 narrows this to pull-down once a last page
		// arrives.
		mListView.setMode(Mode.BOTH);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mListView.setOnRefreshListener(new OnRefreshListener2() {
			@SuppressLint("InlinedApi")
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				// 下拉刷新
				pageNum = 0;
				isFresh = true; // 现在是刷新状态
				// The current date and time in short form, shown as the last-update label in the
				// pull header.
				String label = DateUtils.formatDateTime(
						context.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getSearchPub();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				// 上拉加载
				pageNum++;
				isFresh = false;// 现在不是刷新状态
				// pageNum has already been raised, so the Runnable asks for the next page.
				getSearchPub();
			}

		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Bar点击事件
				Intent intent = new Intent(context, DetailBarActivity.class);
				// The row index is position - 1, so the first data row is taken to sit at position
				// 1, after one leading row in the list.
				intent.putExtra("barId", result_bar.get(position - 1).getId());
				intent.putExtra("starNum", result_bar.get(position - 1)
						.getmStarMember());
				intent.putExtra("bar_name", result_bar.get(position - 1)
						.getBar_name());
				intent.putExtra("list_image", result_bar.get(position - 1)
						.getList_image());
				// The user's stored coordinates are sent along with the bar fields.
				intent.putExtra("mLat", userinfo.getlat());
				intent.putExtra("mLng", userinfo.getlng());
				turntoActivity(intent);
			}
		});
	}

	/**
	 * 获取吧搜索
	 */
	protected void initSearchData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			// A new search always starts at page 0, and its reply goes to case 3, which replaces
			// the rows instead of appending.
			pageNum = 0;
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					BarBean result;
					// A city from the intent takes precedence over the user's stored city.
					if (!TextUtils.isEmpty(myCity)) {
						result = service.getSearchBar(pageSize,
								String.valueOf(pageNum), userinfo.getlng(),
								userinfo.getlat(), myCity, currentKey);
					} else {
						result = service.getSearchBar(pageSize,
								String.valueOf(pageNum), userinfo.getlng(),
								userinfo.getlat(), userinfo.getCity(),
								currentKey);
					}
					// msg.obj carries the reply, which may be null, to case 3.
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 下拉刷新/上拉加载
	 */
	protected void getSearchPub() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// Start time of the request, used below for the refresh delay.
					long currentTime = System.currentTimeMillis();
					BarBean result;
					if (!TextUtils.isEmpty(myCity)) {
						result = service.getSearchBar(pageSize,
								String.valueOf(pageNum), userinfo.getlng(),
								userinfo.getlat(), myCity, currentKey);
					} else {
						// With neither an intent city nor a stored city, this posts an empty
						// result without a request.
						if (TextUtils.isEmpty(userinfo.getCity())) {
							new_result = null;
							mHandler.sendEmptyMessage(2);
							return;
						} else {
							result = service.getSearchBar(pageSize,
									String.valueOf(pageNum), userinfo.getlng(),
									userinfo.getlat(), userinfo.getCity(),
									currentKey);
						}
					}
					// A reply without data counts as an empty page and leads to the no-data toast
					// in case 2.
					if (result != null && result.getData() != null) {
						new_result = result.getData().getBarlist();
						MaxMember = result.getData().getMaxmember();
					} else {
						new_result = null;
					}
					// A refresh result is shown 2000 ms after the request began at the soonest. For
					// example, a 500 ms request is shown 1500 ms later. A slow one is shown at
					// once. Load-more results are always posted at once.
					if (isFresh) {
						if (System.currentTimeMillis() - currentTime >= 2000) {
							mHandler.sendEmptyMessage(2);
						} else {
							mHandler.sendEmptyMessageDelayed(2, 2000 - (System.currentTimeMillis() - currentTime));
						}
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 返回按钮
	 */
	@OnClick(R.id.common_back_btn)
	public void terminate(View v) {
		// Bound to the back button by the @OnClick annotation when ViewUtils.inject runs.
		finish();
	}

	/**
	 * 刷新搜索历史关键字
	 */
	private void updateKey() {
		// Reads the current user's saved bar keys from the database.
		List<SearchKey> tempKey = SearchKeyDButils.getInstance().getAllKey(
				userinfo.getUid(), "tagBar");
		keys.clear();
		if (tempKey != null) {
			keys.addAll(tempKey);
		}
		// This only hides the history area; the text watcher and the empty-search branch show it
		// again.
		if (keys.size() <= 0) {
			search_history_div.setVisibility(View.GONE);
		}
		// Needed because keys was changed in place.
		adapter.notifyDataSetChanged();
	}

	private void initView() {

		search_history_list_footer = LayoutInflater.from(this).inflate(
				R.layout.footer_bar_search_key, null);
		back_btn.setVisibility(View.VISIBLE);
		title.setText("\u641c\u7d22");

		adapter = new BarSearchHistoryKeyAdapter(this, keys);
		// On older Android versions a footer must be added before setAdapter, so this order
		// matters.
		search_history_list.addFooterView(search_history_list_footer);
		adapter.setOnSearchKeyDel(new OnSearchKeyDel() {
			@Override
			public void SearchKeyDel(int position) {
				// Deletes the key at the row's index in keys, then reloads the list from the
				// database.
				SearchKeyDButils.getInstance().delKey(keys.get(position));
				updateKey();
			}
		});
		search_history_list.setAdapter(adapter);

		search_EditText.requestFocus();
		search_EditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box brings the history back; non-empty text leaves the panels as
				// they are until a search runs.
				if (search_EditText.getText().toString().trim().length() == 0) {
					search_history_div.setVisibility(View.VISIBLE);
					search_result_div.setVisibility(View.GONE);
				}
			}
		});

		search_EditText.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is handled; any other action returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) search_EditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					// The key is trimmed, so a key of only spaces counts as empty and is neither
					// saved nor searched.
					String key = search_EditText.getText().toString().trim();
					currentKey = key;
					if (key.length() != 0) {
						// Saved before updateKey, so the history list holds the new key the next
						// time it is shown.
						SearchKeyDButils.getInstance().save(
								new SearchKey(key, "tagBar", userinfo.getUid()));
						updateKey();
						// 获取吧搜索信息
						initSearchData();
						// The results panel replaces the history while the reply is awaited.
						search_history_div.setVisibility(View.GONE);
						search_result_div.setVisibility(View.VISIBLE);
					} else {
						search_history_div.setVisibility(View.VISIBLE);
						search_result_div.setVisibility(View.GONE);
					}
					handled = true;
				}
				return handled;
			}
		});

		search_history_list_footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes every key in the list as currently shown, then reloads it.
				SearchKeyDButils.getInstance().delAllKey(keys);
				updateKey();
			}
		});
		search_history_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Fills the search box with the history key; setText fires afterTextChanged, which
				// does nothing for non-empty text.
				currentKey = keys.get(position).getKey();
				search_EditText.setText(currentKey);
				search_EditText.setSelection(search_EditText.getText().length());
				// 获取吧搜索信息
				initSearchData();
				search_history_div.setVisibility(View.GONE);
				search_result_div.setVisibility(View.VISIBLE);
			}
		});
		// Fills the history once at start-up, after the adapter exists.
		updateKey();
	}
}

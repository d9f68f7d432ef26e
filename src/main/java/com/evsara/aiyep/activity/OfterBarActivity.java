/*
 * Shows a paged, pull-to-refresh list of bars from the server and a second list for name searches,
 * and returns the bar the user taps. onCreate wires the views, then asks for page 1 of the full
 * list. loadBarToView fetches a page on a background thread and posts it to mHandler, which runs
 * on the main thread and merges it into result_bar or searchResult_bar. Pull gestures and the
 * search box set the page counters and refresh flags that loadBarToView and the handler read. A
 * tap serializes the chosen bar into the result Intent, reports it to the server through
 * uploadBar, and closes the screen.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.BarAdapter;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;

import java.util.ArrayList;
import java.util.List;

public class OfterBarActivity extends BaseActivity {
	/**
	 * These constants serve both as the mode argument of loadBarToView and as Message.what codes,
	 * but crosswise: a LOADMODE request posts SEARCHMODE and a SEARCHMODE request posts LOADMODE,
	 * so each handler case matches the list it updates rather than its own name.
	 */
	private final static int SEARCHMODE = 1;
	private final static int LOADMODE = 2;
	private ImageButton ib_common_back;
	private PullToRefreshListView mListView, mSearchListView;
	private String geoLat = "";
	private String geoLng = "";
	private List<UserDetailBean> oftenBar;
	/**
	 * Kept as a String because it goes to the server as text; the handler parses it back to 10 to
	 * tell a short last page from a full one.
	 */
	private final static String pageSize = "10";
	/**
	 * Both page counters are 1-based; pull-up raises them before the request and loadBarToView
	 * lowers them again if there is no network.
	 */
	private int pageNum = 1, pageNum_search = 1;
	private EditText bar_search_EditText;
	private LinearLayout ll_listsearchview, ll_listview;
	private TextView tv_cancelSearchView;
	private BarAdapter mAdapter, msearchAdapter;
	private List<DetailBarBean> result_bar, searchResult_bar;
	private Handler mHandler;
	protected List<DetailBarBean> new_result;

	protected List<DetailBarBean> newSearch_result = new ArrayList<DetailBarBean>();

	/**
	 * A true value means a pull-down refresh that replaces the list; false means a load-more that
	 * appends.
	 */
	private boolean isFresh = false, isSearchFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_bar_selector);
		initViewAndEvents();
		// Must run after initViewAndEvents, because the worker's reply uses mHandler and the list
		// views created there.
		loadBarToView(null, LOADMODE);
	}

	protected void initViewAndEvents() {

		ib_common_back = (ImageButton) findViewById(R.id.ib_common_back);

		ib_common_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// Message code 1 carries the full list result, code 2 the search result
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The Handler was built on the main thread during onCreate, so this runs on the UI
				// thread and may touch views; code 3 from uploadBar has no case and falls to
				// default.
				switch (msg.what) {
				case SEARCHMODE:
					// Completed first so the refresh indicator stops even when the reply is null.
					mListView.onRefreshComplete();
					DetailBarBean barde = (DetailBarBean) msg.obj;
					if (barde != null) {
						new_result = barde.getBarlist();
						// On refresh the old rows are cleared only if the new page has rows; an
						// empty reply leaves the previous list on screen.
						if (isFresh) {
							mListView.setMode(Mode.BOTH);
							if (new_result != null && new_result.size() > 0) {
								if (result_bar != null && result_bar.size() > 0) {
									result_bar.clear();
								}
								result_bar.addAll(new_result);
							}
						} else {

							// Example: on page 3 the server returns 4 bars; 4 < 10, so pull-up is
							// switched off, the last-page toast shows, and the 4 bars are
							// appended.
							if (new_result == null || new_result.size() < Integer.valueOf(pageSize)) {
								mListView.setMode(Mode.PULL_FROM_START);
								MUtils.toast(context, "已经是最后一页了");
							}
							if (new_result != null && new_result.size() > 0) {
								result_bar.addAll(new_result);
							}
						}
						mAdapter.setData(result_bar, "");
						mAdapter.notifyDataSetChanged();
					} else {
						MUtils.toast(context, "暂时没有相关数据");
					}
					break;
				case LOADMODE:
					mSearchListView.onRefreshComplete();
					DetailBarBean searchBar = (DetailBarBean) msg.obj;
					if (searchBar != null) {
						newSearch_result = searchBar.getBarlist();
						if (newSearch_result != null && newSearch_result.size() > 0) {
							// A refresh clears the search adapter and resets the flag, so the next
							// pull-up appends.
							if (isSearchFresh) {
								mSearchListView.setMode(Mode.BOTH);
								msearchAdapter.clear();
								isSearchFresh = false;
								searchResult_bar.addAll(newSearch_result);
							} else {

								// A full page of 10 leaves both pull directions on; a shorter page
								// allows only pull-down.
								if (newSearch_result.size() < Integer
										.valueOf(pageSize)) {
									mSearchListView
											.setMode(Mode.PULL_FROM_START);
									MUtils.toast(context, "已经是最后一页了");
								} else {
									mSearchListView.setMode(Mode.BOTH);
								}
								if (newSearch_result.size() > 0) {
									searchResult_bar.addAll(newSearch_result);
								}
							}
							msearchAdapter.setData(searchResult_bar, "");
							msearchAdapter.notifyDataSetChanged();
						} else {
							MUtils.toast(context, "暂时没有相关数据");
						}
					} else {
						// A null bean means the request produced nothing at all, which is reported
						// differently from an empty list.
						MUtils.toast(context, "错误的请求,请稍后再试");
					}
					break;
				default:
					break;
				}
			};
		};
		mListView = (PullToRefreshListView) findViewById(R.id.fragment_bar_listview);
		mSearchListView = (PullToRefreshListView) findViewById(R.id.fragment_searchbar_listview);
		ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
		ll_listsearchview = (LinearLayout) findViewById(R.id.ll_listsearchview);
		bar_search_EditText = (EditText) findViewById(R.id.tt_barsearch);
		tv_cancelSearchView = (TextView) findViewById(R.id.tv_cancelSearchView);
		// Created once and handed to the adapters; the handler later changes these same list
		// objects in place, then calls notifyDataSetChanged.
		if (result_bar == null) {
			result_bar = new ArrayList<DetailBarBean>();
		}
		if (searchResult_bar == null) {
			searchResult_bar = new ArrayList<DetailBarBean>();
		}
		mAdapter = new BarAdapter(context);
		msearchAdapter = new BarAdapter(context);
		mAdapter.setData(result_bar, "0");
		mListView.setAdapter(mAdapter);
		msearchAdapter.setData(searchResult_bar, "0");
		mSearchListView.setAdapter(msearchAdapter);

		mListView.setMode(Mode.BOTH);
		mSearchListView.setMode(Mode.BOTH);
		bar_search_EditText
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Focusing the box swaps in the search panel and empties the search
						// adapter for a new query.
						if (hasFocus) {
							showSearchView(true);
							tv_cancelSearchView.setVisibility(View.VISIBLE);
							msearchAdapter.clear();
						}
					}
				});

		bar_search_EditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean retrue = false;
						// Only the search or send action with non-empty text starts a query;
						// returning true consumes the action, and false leaves it to default
						// handling.
						if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND)
								&& (!TextUtils.isEmpty(v.getText()))) {
							msearchAdapter.clear();
							retrue = true;
							// A new query always starts again from the first page.
							pageNum_search = 1;
							loadBarToView(v.getText().toString(), SEARCHMODE);
						}
						return retrue;
					}
				});
		tv_cancelSearchView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSearchView(false);
				tv_cancelSearchView.setVisibility(View.GONE);
				bar_search_EditText.clearFocus();
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1 and marks the reply as a replacement.
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadBarToView(null, LOADMODE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request; if offline, loadBarToView steps it
				// back.
				pageNum = pageNum + 1;
				isFresh = false;
				loadBarToView(null, LOADMODE);
			}

		});

		mSearchListView.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum_search = 1;
				isSearchFresh = true;
				// Both search gestures jump the list to the top before loading.
				mSearchListView.getRefreshableView().smoothScrollToPosition(0);
				mSearchListView.getRefreshableView().setSelection(0);
				if (!TextUtils.isEmpty(bar_search_EditText.getText())) {
					String _def_searchBarName = bar_search_EditText.getText().toString();
					loadBarToView(_def_searchBarName, SEARCHMODE);
				} else {
					// With an empty query nothing is fetched, so the refresh is completed here to
					// stop the indicator.
					mSearchListView.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				pageNum_search = pageNum_search + 1;
				isSearchFresh = false;
				mSearchListView.getRefreshableView().smoothScrollToPosition(0);
				mSearchListView.getRefreshableView().setSelection(0);
				if (!TextUtils.isEmpty(bar_search_EditText.getText())) {
					String _def_searchBarName = bar_search_EditText.getText().toString();
					loadBarToView(_def_searchBarName, SEARCHMODE);
				} else {
					mSearchListView.onRefreshComplete();
				}
			}

		});
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();

				// Position 1 is treated as the first element of result_bar, hence the offset of
				// one for every lookup.
				intent.putExtra("barModel", JSON.toJSONString(result_bar.get(position - 1)));

				String barName = result_bar.get(position - 1).getBarName();
				int barid = result_bar.get(position - 1).getBarid();
				String barAddress = result_bar.get(position - 1).getAddress();
				// The upload runs on a worker thread, and the screen finishes right away without
				// waiting for its reply.
				uploadBar(barid, barName, barAddress);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});

		mSearchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();

				// Uses the same offset of one as the main list, here indexing searchResult_bar.
				intent.putExtra("barModel", JSON.toJSONString(searchResult_bar.get(position - 1)));

				String barName = searchResult_bar.get(position - 1).getBarName();
				int barid = searchResult_bar.get(position - 1).getBarid();
				String barAddress = searchResult_bar.get(position - 1).getAddress();
				uploadBar(barid, barName, barAddress);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});

	}

	/**
	 * Posted by uploadBar's worker; mHandler has no branch for this code.
	 */
	private static final int UPLOADBARMODE = 3;

	public void uploadBar(final int barid, final String barName, final String barAddress) {
		// Without a network nothing is sent and MUtils.showDialogSetNet is called instead.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// The server call runs off the main thread; its bean reaches mHandler only as
					// msg.obj.
					UserDetailBean bean = service.uploadBar(barid, barName, barAddress, userinfo.getUid());

					Message msg = new Message();
					msg.what = UPLOADBARMODE;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}

			});
		} else {
			MUtils.showDialogSetNet(OfterBarActivity.this);
		}
	}

	/**
	 * Shows exactly one of the two list panels: true shows the search panel, false the full list.
	 */
	protected void showSearchView(boolean isShow) {
		if (isShow) {
			ll_listsearchview.setVisibility(View.VISIBLE);
			ll_listview.setVisibility(View.GONE);
		} else {
			ll_listsearchview.setVisibility(View.GONE);
			ll_listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fetches one page in the given mode: SEARCHMODE sends barName with pageNum_search, LOADMODE
	 * sends no name with pageNum, and both send pageSize and the user's uid.
	 */
	private void loadBarToView(final String barName, final int mode) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					DetailBarBean resdata = null;
					Message msg = Message.obtain();
					// The page counters are read when the worker runs, not when the request is
					// queued.
					if (mode == SEARCHMODE) {
						resdata = service.getBarFromServer(pageSize, String.valueOf(pageNum_search), geoLng, geoLat, "",
								barName, "", userinfo.getUid());
						msg.what = LOADMODE;
					} else if (mode == LOADMODE) {
						msg.what = SEARCHMODE;
						resdata = service.getBarFromServer(pageSize, String.valueOf(pageNum), geoLng, geoLat, "", "",
								"", userinfo.getUid());
					}
					// resdata may be null here, and the handler reports that case with a toast.
					msg.obj = resdata;
					mHandler.sendMessage(msg);
				}

			});
		} else {
			MUtils.toast(context, "网络连接异常");
			// Offline rollback example: pull-up moves pageNum from 2 to 3, no network is found, so
			// pageNum returns to 2 and the next pull-up asks for page 3 again; a refresh or page 1
			// is left unchanged.
			if (mode == SEARCHMODE) {
				mSearchListView.onRefreshComplete();
				if (!isSearchFresh && pageNum_search > 1) pageNum_search -= 1;
			} else {
				mListView.onRefreshComplete();
				if (!isFresh && pageNum > 1) pageNum -= 1;
			}
		}
	}

}

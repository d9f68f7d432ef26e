/*
 * Lets the user pick a bar and hands it back to the caller as JSON under the "barModel" extra with
 * RESULT_OK. Two pull-to-refresh lists share one loader: the default list pages by pageNum with no
 * name filter, and the search list pages by pageNum_search with the typed name. loadBarToView
 * calls service.getBarFromServer on a worker and posts the reply to mHandler, which merges it into
 * result_bar or searchResult_bar on the main thread. A pull-down sets isFresh or isSearchFresh so
 * the handler restarts the list instead of appending to it.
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
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.BarAdapter;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 搜索选择酒吧
 */
public class CommonBarSelector extends BaseActivity {

	/*
	 * 初始化UI
	 */
	private ImageButton ib_common_back;
	private LinearLayout ll_listview;
	private LinearLayout ll_listsearchview;
	private PullToRefreshListView mListView;
	private PullToRefreshListView mSearchListView;
	private EditText bar_search_EditText;
    /**
     * Last page received for the default list. A null bar list from the server becomes an empty
     * list so the handler's size checks can run.
     */
    protected List<DetailBarBean> new_result;
	
	private TextView tv_cancelSearchView;

	/*
	 * 数据模型
	 */
	private List<DetailBarBean> result_bar;
	private List<DetailBarBean> searchResult_bar;
	private BarAdapter mAdapter;
	private BarAdapter msearchAdapter;
	/**
	 * Both stay empty strings within this class and are passed as-is to every getBarFromServer
	 * call.
	 */
	private String geoLat = "";			// 纬度
	private String geoLng = "";			// 经度
	/**
	 * Rows per page, kept as a string for the request. The handler parses it to spot the last page
	 * when fewer rows arrive.
	 */
	private static final String pageSize = "10";
	/**
	 * Pages are 1-based. Each list keeps its own counter, so paging one list does not move the
	 * other.
	 */
	private int pageNum = 1;
	private int pageNum_search = 1;
	/**
	 * Mode codes for loadBarToView, choosing which counter and filter a request uses. The message
	 * codes differ from these: SEARCHMODE (1) posts what 2 and LOADMODE (2) posts what 1.
	 */
	private static final int SEARCHMODE = 1;
	private static final int LOADMODE = 2;
	protected List<DetailBarBean> newSearch_result = new ArrayList<DetailBarBean>();
	/**
	 * True after a pull-down and false after a pull-up. It tells the handler whether to replace or
	 * append, and tells the offline rollback whether the page counter was advanced.
	 */
	private boolean isFresh = false;
	private boolean isSearchFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_bar_selector);
		initViewAndEvents();
		// First load runs with isFresh false and pageNum 1. The handler therefore takes the append
		// path and disables pull-up if that first page is short.
		loadBarToView(null,LOADMODE);
	}

	protected void initViewAndEvents() {
		ib_common_back = (ImageButton) findViewById(R.id.ib_common_back);
		ib_common_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		mListView = (PullToRefreshListView) findViewById(R.id.fragment_bar_listview);
    	mSearchListView = (PullToRefreshListView) findViewById(R.id.fragment_searchbar_listview);
    	ll_listview = (LinearLayout) findViewById(R.id.ll_listview);
    	ll_listsearchview = (LinearLayout) findViewById(R.id.ll_listsearchview);
        bar_search_EditText = (EditText)findViewById(R.id.tt_barsearch);
        tv_cancelSearchView = (TextView) findViewById(R.id.tv_cancelSearchView);

    	
		// The lists are created once and handed to the adapters. The handler mutates these same
		// objects before notifying the adapters.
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
    	// BOTH enables pull-down refresh and pull-up paging. The handler narrows it to
    	// PULL_FROM_START once a short page arrives.
    	mListView.setMode(PullToRefreshBase.Mode.BOTH);   // 指定可以下拉和上滑加载更多
    	mSearchListView.setMode(PullToRefreshBase.Mode.BOTH);   // 指定可以下拉和上滑加载更多

		bar_search_EditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 获得焦点
				if (hasFocus) {
					showSearchView(true);
					tv_cancelSearchView.setVisibility(View.VISIBLE);
					msearchAdapter.clear();
				}
			}
		});
		bar_search_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {


			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send or search IME actions with non-empty text start a search.
				// Returning false in every other case leaves the event to the keyboard's default
				// handling. A new search restarts at page 1 on a cleared adapter.
				if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH)) {
					String _def_SearchName = null;
					if (!TextUtils.isEmpty(v.getText())) {
						_def_SearchName = v.getText().toString();
						msearchAdapter.clear();
					} else {
						return false;
					}
					// 设置当前页码为1
					pageNum_search = 1;
					loadBarToView(_def_SearchName, SEARCHMODE);
					return true;
					
					
				}
				return false;
			}
		});
		tv_cancelSearchView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 更改searchview的显示状态
				showSearchView(false);
				tv_cancelSearchView.setVisibility(View.GONE);
				// Clearing focus lets the next tap on the search box fire onFocusChange again,
				// which brings the search panel back.
				bar_search_EditText.clearFocus();
				
			}
		});

		
		
		// 监听refreshlistview刷新事件
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Refresh restarts at page 1, and isFresh makes the handler replace result_bar
				// instead of appending to it.
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 重新刷新
				loadBarToView(null, LOADMODE);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page before the request. If the network is down, loadBarToView
				// steps it back, so a move from 2 to 3 returns to 2.
				pageNum += 1;
				isFresh = false;
				loadBarToView(null, LOADMODE);
			}
			
		});   
		
		// 监听搜索结果listview的刷新
		mSearchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum_search = 1;
				isSearchFresh = true;
				// Both pull handlers jump the search list to the top before reloading.
				mSearchListView.getRefreshableView().smoothScrollToPosition(0);
				mSearchListView.getRefreshableView().setSelection(0);
				// With an empty search box there is nothing to query, so the pull is only ended to
				// stop its spinner.
				if(!TextUtils.isEmpty(bar_search_EditText.getText())) {
					String _def_searchBarName = bar_search_EditText.getText().toString();
					// 刷新
					loadBarToView(_def_searchBarName, SEARCHMODE);
				} else {
					mSearchListView.onRefreshComplete();
				}
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum_search += 1;
				isSearchFresh = false;
				mSearchListView.getRefreshableView().smoothScrollToPosition(0);
				mSearchListView.getRefreshableView().setSelection(0);
				if(!TextUtils.isEmpty(bar_search_EditText.getText())) {
					String _def_searchBarName = bar_search_EditText.getText().toString();
					loadBarToView(_def_searchBarName, SEARCHMODE);
				} else {
					mSearchListView.onRefreshComplete();
				}
			}
		});
		
		// 给listview添加监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Row positions run one ahead of result_bar, so position 1 picks
				// result_bar.get(0).
				intent.putExtra("barModel", JSON.toJSONString(result_bar.get(position-1)));
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
		// 给listview添加监听器
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("barModel", JSON.toJSONString(searchResult_bar.get(position-1)));
				setResult(RESULT_OK, intent);
				finishActivity();
			}
		});
	}

		/**
		 * 是否显示searchlist view
		 * @param isShow
		 */
		protected void showSearchView(boolean isShow) {
			if(isShow) {
				ll_listsearchview.setVisibility(View.VISIBLE);
				ll_listview.setVisibility(View.GONE);
			} else {
				ll_listsearchview.setVisibility(View.GONE);
				ll_listview.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * The network check runs on the calling thread, but the page counters are read later on
		 * the worker, so callers must set them before calling this.
		 */
		private void loadBarToView(final String barName, final int mode) {
			if (HttpUtil.isNetworkAvailable(context)) {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						DetailBarBean resdata = null;
						Message msg = Message.obtain();
						if (mode == SEARCHMODE) {
							// Search sends the typed name as the filter, while the default load
							// sends an empty name. Both pass the user's city and uid.
							resdata = service.getBarFromServer(pageSize, String.valueOf(pageNum_search),
									geoLng, geoLat,	userinfo.getCity(), barName, "", userinfo.getUid());
							msg.what = 2;
						} else if(mode == LOADMODE) {
							msg.what = 1;
							resdata = service.getBarFromServer(pageSize, String.valueOf(pageNum),
									geoLng, geoLat,	userinfo.getCity(), "", "", userinfo.getUid());
						}
						// 通知主线程处理结果
						msg.obj = resdata;
						mHandler.sendMessage(msg);
					}
				});
			} else {
				MUtils.toast(context, "网络连接异常");
				// Offline: undo the page advance made by a pull-up (only when not refreshing and
				// past page 1), then end the pull so the list does not stay in its loading state.
				if (mode == SEARCHMODE) {
					if (!isSearchFresh && pageNum_search > 1) {
						pageNum_search -= 1;
					}
					mSearchListView.onRefreshComplete();
				} else {
					if (!isFresh && pageNum > 1) {
						pageNum -= 1;
					}
					mListView.onRefreshComplete();
				}
			}
		}
	
		private Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Runs for every message, whichever list it belongs to.
				MUtils.dismissProgressDialog();
				switch (msg.what) {
					case 1:
						mListView.onRefreshComplete(); // 当请求数据加载完毕后必需要调用该方法
						DetailBarBean barde = (DetailBarBean) msg.obj;
						if (barde != null) {
							new_result = barde.getBarlist();
							if (new_result == null) {
								new_result = new ArrayList<DetailBarBean>();
							}
							if(isFresh) {
								mListView.setMode(PullToRefreshBase.Mode.BOTH);
								
								// An empty refresh keeps the old rows instead of clearing the
								// list.
								if (new_result != null && new_result.size()>0) {
									if (result_bar != null && result_bar.size()>0) {
										result_bar.clear();
									}
									result_bar.addAll(new_result);
								}
							} else {
								// A short page means no more data. For example, 7 rows against
								// pageSize 10 switches to PULL_FROM_START, which disables pull-up,
								// and shows the last-page toast.
								if (new_result.size() < Integer.valueOf(pageSize)) {
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									MUtils.toast(context, "已经是最后一页了");
								}
								if(new_result.size()>0) {
									result_bar.addAll(new_result);
								}
							}
							mAdapter.setData(result_bar, "");
							mAdapter.notifyDataSetChanged();
						} else {
							MUtils.toast(context, "暂时没有相关数据");
						}
						break;
	
					case 2:
						// 搜索酒吧	
						mSearchListView.onRefreshComplete(); // 当请求数据加载完毕后必需要调用该方法
						DetailBarBean searchBar = (DetailBarBean) msg.obj;
						if (searchBar != null) {
							newSearch_result = searchBar.getBarlist();
							// An empty or null search page changes nothing except the toast, and
							// leaves the pull mode as it was.
							if (newSearch_result != null && newSearch_result.size()>0) {
								if(isSearchFresh) {
									mSearchListView.setMode(PullToRefreshBase.Mode.BOTH); //(检索时可能不是最后一页)
									msearchAdapter.clear();
									// Cleared so that a later search started from the keyboard,
									// which leaves this flag alone, takes the append path.
									isSearchFresh = false;
									searchResult_bar.addAll(newSearch_result);
								} else {
									// Same short-page rule as the default list, but a full page
									// restores BOTH, since a new search can have more pages after
									// an earlier one ended.
									if (newSearch_result.size() < Integer.valueOf(pageSize)) {
										mSearchListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
										MUtils.toast(context, "已经是最后一页了");
									} else {
										mSearchListView.setMode(PullToRefreshBase.Mode.BOTH); //(检索时可能不是最后一页)
									}
									if(newSearch_result.size()>0) {
										searchResult_bar.addAll(newSearch_result);
									}			
								}
								msearchAdapter.setData(searchResult_bar,"");
								msearchAdapter.notifyDataSetChanged();
							} else {
								MUtils.toast(context, "暂时没有相关数据");
							}
						} else {
							MUtils.toast(context, "错误的请求,请稍后再试");
						}
						
						break;
				}
			};
		};
}

/*
 * Shows the home list of bars for the current city in a pull-to-refresh list, with a second list
 * for name searches that takes its place while the search box has focus. Requests run on
 * HttpUtil's background executor through the shared service and post their results as Messages.
 * mHandler handles what 1 and 2 (main list pages), 3 (friend list) and 4 (own profile), and
 * mSearchHandler handles search pages. Paging state lives in pageNum and pageNum_search plus
 * isFresh and isSearchFresh, which decide whether a response replaces the list or extends it. An
 * AMap location fix sets the coordinates and city and triggers the first hot-list load once; a
 * city picked by hand in NewSelectActivity, returned under request code 1, takes precedence over
 * later fixes.
 */
package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.DetailBarActivity;
import com.evsara.aiyep.activity.NewSelectActivity;
import com.evsara.aiyep.adapter.BarAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.SampleDialogFragment.BlurDialogListener;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.BarBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页酒吧列表
 */
public class BarFragment extends BaseFragment implements AMapLocationListener {

    @ViewInject(R.id.common_title)
    private TextView common_title;
    @ViewInject(R.id.common_menu_btn)
    private ImageButton menu_btn;
    @ViewInject(R.id.fragment_bar_top)
    private LinearLayout common_top;
    @ViewInject(R.id.common_screening_btn)
    private ImageButton screening_btn;
    /**
     * The main list and the search list are found by id in onCreateView. Each sits inside its own
     * wrapper, ll_listview or ll_listsearchview, and showSearchView switches which wrapper is
     * visible.
     */
    private PullToRefreshListView mListView;
    private LinearLayout ll_listsearchview, ll_listview;
    private PullToRefreshListView mSearchListView;
    /**
     * Backing list of the main adapter. It is created once in initListView, then cleared, filled
     * and appended in place by mHandler, and main-list item clicks index into it.
     */
    private List<DetailBarBean> result_bar;
    private List<DetailBarBean> searchResult_bar;
    /**
     * 1-based page numbers sent to the server as strings. Pull-down resets them to 1 and pull-up
     * increments them, e.g. two pull-ups after a refresh request page 3.
     */
    private int pageNum = 1;
    private int pageNum_search = 1;
    /**
     * Sort conditions passed to getBarFromServer. In this class the distance value is only sent
     * from the filter popup's second item; every other load uses the star value.
     */
    private static final String condition_Star = "star";
    private static final String condition_Distance = "distandce";
    protected String MaxMember;
    /**
     * Page size sent with every bar request; a page with fewer items than this is treated as the
     * last one.
     */
    private static final String pageSize = "10";
    private BarAdapter mAdapter;
    private BarAdapter msearchAdapter;
    /**
     * Last page returned to mHandler, kept only until it is merged into result_bar.
     */
    protected List<DetailBarBean> new_result;
    protected List<DetailBarBean> newSearch_result = new ArrayList<DetailBarBean>();
    private View view;
    private EditText bar_search_EditText;
    private TextView tv_cancelSearchView;
    /**
     * When true, the next main-list response replaces result_bar; when false, it is appended. The
     * initial load, pull-down and a city change set it; pull-up clears it.
     */
    private boolean isFresh = false;
    private boolean isSearchFresh = false;
    private boolean isFirstFresh = true;

    /**
     * City or district sent with each request. While it is null or empty, main-list loading is
     * skipped and the location background is shown instead.
     */
    private String myPlace = "";
    private boolean isHot = true;
    private InputMethodManager inputMethodManager;

    // 定位相关
    private LocationManagerProxy mLocationManagerProxy;
    /**
     * Coordinates from the last successful fix. They stay null until a fix arrives and are set to
     * empty strings when a fix fails with error code 33. They are sent with every request and
     * passed on to the detail screen.
     */
    private String geoLat;
    private String geoLng;
    private String geoCity;
    private String geoDistrict;
    private String geoAddress;
    /**
     * Gate for the one-time first load in onLocationChanged. It is never set back to true, so the
     * hot list and friend load triggered by a fix happen once per fragment instance.
     */
    private boolean isLoading = true;

    private boolean isFirstIn = true;
    private List<FriendBean> fbslist = new ArrayList<FriendBean>();
    /**
     * Never reassigned in this class, so every "" == defaultCondition test compares the same
     * interned literal and picks condition_Star.
     */
    private String defaultCondition = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached in the field. A later onCreateView call reuses it and skips
        // all setup, so listeners and adapters are built only once.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_bar, container, false);
            // Must run before initView, which touches the injected title and buttons.
            ViewUtils.inject(this, view);
            inputMethodManager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));

            mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_bar_listview);
            mSearchListView = (PullToRefreshListView) view.findViewById(R.id.fragment_searchbar_listview);
            ll_listview = (LinearLayout) view.findViewById(R.id.ll_listview);
            ll_listsearchview = (LinearLayout) view.findViewById(R.id.ll_listsearchview);

            bar_search_EditText = (EditText) view.findViewById(R.id.tt_barsearch);
            tv_cancelSearchView = (TextView) view.findViewById(R.id.tv_cancelSearchView);
            // myPlace starts from the stored city; initListView below only requests bars if it is
            // non-empty.
            myPlace = userInfo.getCity();
            // Order matters: initView builds the adapters that the listeners set up in
            // initListener use; the search focus listener, for example, clears msearchAdapter.
            initView();
            initLocation();
            initListener();
            initUser();
            LoadFriendsDataFromServers();

        } else {
            // A cached view still attached to its old parent has to be detached first, because
            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        return view;
    }

    private void initListener() {

        // 搜索栏
        bar_search_EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the search box swaps in the search list and empties its adapter, so
                // results from an earlier search are not shown.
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
                boolean retrue = false;
                // Only the search or send IME actions with non-empty text start a search.
                // Returning true marks the action as handled; otherwise the IME performs its
                // default action.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND)
                        && !TextUtils.isEmpty(v.getText())) {
                    msearchAdapter.clear();
                    retrue = true;
                    // A new query restarts at page 1 of the search results.
                    pageNum_search = 1;
                    String barnames = v.getText().toString().trim();
                    loadBarToSearchView1(barnames, "" == defaultCondition ? condition_Star : condition_Distance);
                }
                return retrue;
            }
        });

        tv_cancelSearchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns to the main list, hides the keyboard and clears the query.
                // Clearing focus lets the focus listener fire again on the next tap into the box.
                showSearchView(false);
                hideSoftKeyboard();
                tv_cancelSearchView.setVisibility(View.GONE);
                bar_search_EditText.setText("");
                bar_search_EditText.clearFocus();
            }

        });

        // BOTH enables pull-down refresh and pull-up load-more. The handlers narrow it to
        // PULL_FROM_START after a short last page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSearchListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        // Pull-down restarts at page 1 and marks the response as a replacement of
                        // the list.
                        pageNum = 1;
                        isFresh = true;
                        // The label shows the refresh time as an abbreviated date and time in the
                        // device locale.
                        String label = DateUtils.formatDateTime(
                                context.getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Without a city (myPlace null or the "" literal) no request is made. The
                        // location background is shown and the spinner is stopped at once, because
                        // no handler message will arrive to stop it.
                        if (myPlace == null || myPlace == "") {
                            mListView
                                    .setBackgroundResource(R.drawable.bg_location);
                            mListView.onRefreshComplete();
                        } else {
                            mListView.setBackground(null);
                            loadBarToView(null,
                                    "" == defaultCondition ? condition_Star
                                            : condition_Distance);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        // Pull-up asks for the next page, e.g. page 2 after the first load; with
                        // isFresh false, mHandler appends that page.
                        pageNum++;
                        System.out.println(pageNum + "yu");
                        isFresh = false;
                        if (myPlace == null || myPlace == "") {
                            mListView
                                    .setBackgroundResource(R.drawable.bg_location);
                            mListView.onRefreshComplete();
                        } else {
                            mListView.setBackground(null);
                            loadBarToView(null,
                                    "" == defaultCondition ? condition_Star
                                            : condition_Distance);
                        }

                    }
                });

        mListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the list handle the touch as well, so scrolling still works
                // while the keyboard is being hidden.
                hideSoftKeyboard();
                return false;
            }
        });

        mSearchListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase refreshView) {
                        String label = DateUtils.formatDateTime(
                                context.getApplicationContext(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                        refreshView.getLoadingLayoutProxy()
                                .setLastUpdatedLabel(label);
                        // Search refresh restarts from page 1. Nothing is sent while the search
                        // box is empty, and the refresh is then completed at once.
                        pageNum_search = 1;
                        isSearchFresh = true;
                        // The search list jumps back to the top on both pull directions.
                        mSearchListView.getRefreshableView()
                                .smoothScrollToPosition(0);
                        mSearchListView.getRefreshableView().setSelection(0);
                        if (!TextUtils.isEmpty(bar_search_EditText.getText())) {
                            String _def_searchBarName = bar_search_EditText
                                    .getText().toString();
                            loadBarToSearchView(
                                    _def_searchBarName,
                                    "" == defaultCondition ? condition_Star
                                            : condition_Distance);
                        } else {
                            mSearchListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase refreshView) {
                        // Load-more in search continues from the current search page; with an
                        // empty box it only ends the refresh.
                        pageNum_search++;
                        isSearchFresh = false;
                        mSearchListView.getRefreshableView()
                                .smoothScrollToPosition(0);
                        mSearchListView.getRefreshableView().setSelection(0);
                        if (!TextUtils.isEmpty(bar_search_EditText.getText())) {
                            String _def_searchBarName = bar_search_EditText
                                    .getText().toString();
                            loadBarToSearchView(
                                    _def_searchBarName,
                                    "" == defaultCondition ? condition_Star
                                            : condition_Distance);
                        } else {
                            mSearchListView.onRefreshComplete();
                        }
                    }
                });

        // listview触摸时隐藏Keyboard
        mSearchListView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                return false;
            }
        });

        // listview条目点击触发的事件
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is one past the list index, so position 1 opens
                // result_bar.get(0). The whole bar is also sent as a JSON string, along with the
                // user's coordinates.
                Intent intent = new Intent(context, DetailBarActivity.class);
                intent.putExtra("barId", result_bar.get(position - 1).getBarid());
                intent.putExtra("starNum", result_bar.get(position - 1).getActiveStar());
                intent.putExtra("bar_name", result_bar.get(position - 1).getBarName());
                intent.putExtra("list_image", result_bar.get(position - 1).getBarLogo());
                intent.putExtra("distance", result_bar.get(position - 1).getDistance());
                intent.putExtra("barModel", JSON.toJSONString(result_bar.get(position - 1)));
                intent.putExtra("mLat", geoLat);
                intent.putExtra("mLng", geoLng);
                turntoActivity(intent);
            }
        });
        mSearchListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Same extras as the main list, read from searchResult_bar with the same
                // one-position offset.
                Intent intent = new Intent(context, DetailBarActivity.class);
                intent.putExtra("barId", searchResult_bar.get(position - 1).getBarid());
                intent.putExtra("starNum", searchResult_bar.get(position - 1).getActiveStar());
                intent.putExtra("bar_name", searchResult_bar.get(position - 1).getBarName());
                intent.putExtra("list_image", searchResult_bar.get(position - 1).getBarLogo());
                intent.putExtra("distance", searchResult_bar.get(position - 1).getDistance());
                intent.putExtra("barModel", JSON.toJSONString(searchResult_bar.get(position - 1)));
                intent.putExtra("mLat", geoLat);
                intent.putExtra("mLng", geoLng);
                turntoActivity(intent);
            }
        });

    }

    private void hideSoftKeyboard() {
        // The keyboard is hidden only when the window's soft input state is not set to hidden and
        // some view has focus, since hiding needs that view's window token. HIDE_NOT_ALWAYS leaves
        // open a keyboard that the user opened explicitly.
        if (context.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (context.getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(context
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 显示搜索条
     */
    protected void showSearchView(boolean isShow) {
        // Exactly one of the two wrappers is visible after each call.
        if (isShow) {
            ll_listsearchview.setVisibility(View.VISIBLE);
            ll_listview.setVisibility(View.GONE);
        } else {
            ll_listsearchview.setVisibility(View.GONE);
            ll_listview.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment,
     * normally the main thread, so background requests hand their results back here for list and
     * adapter changes.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 comes from initData and carries the page that BarBean wraps. It is
                // handled like what 2, except that a null bean shows no toast.
                case 1:
                    // 加载酒吧模式数据
                    mListView.onRefreshComplete();
                    DetailBarBean bardes = (DetailBarBean) msg.obj;
                    if (bardes != null) {
                        new_result = bardes.getBarlist();
                        // A refresh replaces the list only when the new page has items; an empty
                        // or missing page leaves the old bars in place.
                        if (isFresh) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            if (new_result != null && new_result.size() > 0) {
                                if (result_bar != null && result_bar.size() > 0) {
                                    result_bar.clear();
                                }
                                result_bar.addAll(new_result);
                            }
                        } else {
                            if (new_result != null) {
                                // For load-more, a short page (e.g. 7 items against pageSize 10)
                                // is taken as the last. PULL_FROM_START disables further pull-up
                                // until a pull-down or a filter choice sets BOTH again.
                                if (new_result.size() < Integer.valueOf(pageSize)) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    MUtils.toast(context, "已经是最后一页了");
                                }
                                if (new_result.size() > 0) {
                                    result_bar.addAll(new_result);
                                }
                            } else {
                                L.e("wh", "酒吧搜索数据为空");
                            }
                        }
                        mAdapter.setData(result_bar, "");
                        mAdapter.notifyDataSetChanged();
                    }
                    // Closes the load dialog shown by initData or initHotData.
                    MUtils.dismissProgressDialog();
                    break;
                // what 2 comes from loadBarToView and initHotData. Because initListView starts
                // both initData and loadBarToView with isFresh true, whichever reply arrives last
                // decides the list.
                case 2:
                    mListView.onRefreshComplete();
                    // 加载首页数据
                    DetailBarBean barde = (DetailBarBean) msg.obj;
                    if (barde != null) {
                        new_result = barde.getBarlist();
                        if (isFresh) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                            if (new_result != null && new_result.size() > 0) {
                                if (result_bar != null && result_bar.size() > 0) {
                                    result_bar.clear();
                                }
                                result_bar.addAll(new_result);
                            }
                        } else {
                            if (new_result != null) {
                                if (new_result.size() < Integer.valueOf(pageSize)) {
                                    mListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    MUtils.toast(context, "已经是最后一页了");
                                }
                                if (new_result.size() > 0) {
                                    result_bar.addAll(new_result);
                                }
                            } else {
                                L.e("wh", "酒吧数据为空");
                            }
                        }
                        mAdapter.setData(result_bar, "");
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // A null bean leaves the list unchanged and shows a toast.
                        MUtils.toast(context, "暂时没有相关数据");
                    }
                    MUtils.dismissProgressDialog();
                    break;
                // what 3: a friend list with status "1" and non-null data is written to the local
                // friend DB, then replaces fbslist.
                case 3:
                    // 获得好友列表
                    FriendBean fbo = (FriendBean) msg.obj;
                    if (fbo != null && "1".equals(fbo.getStatus()) && fbo.getData() != null) {
                        fbslist.clear();

                        loadFriendDataToLocalDB(fbo.getData());
                        fbslist = fbo.getData();
                    }
                    break;
                // what 4: on status "1" the profile's bacchus flag is stored in userInfo; other
                // replies are ignored.
                case 4:
                    // 获得个人信息
                    UserDetailBean data = (UserDetailBean) msg.obj;
                    if (data != null && "1".equals(data.getStatus())) {
                        Boolean bacchus = data.getUser().getBacchus();

                        userInfo.saveBacchus(bacchus);
                    }
                    break;
            }

        }
    };

    /**
     * A separate handler for search pages, so they never touch the main list; its only case is
     * what 1.
     */
    private Handler mSearchHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mSearchListView.onRefreshComplete();
                    // 加载酒吧模式数据
                    DetailBarBean searchBar = (DetailBarBean) msg.obj;
                    // A null bean shows an error toast. A bean with a missing or empty page
                    // changes nothing, not even the paging mode.
                    if (searchBar != null) {
                        newSearch_result = searchBar.getBarlist();
                        if (newSearch_result != null
                                && newSearch_result.size() > 0) {
                            // A refresh clears the search adapter and resets the flag, so later
                            // pages are appended until the next pull-down.
                            if (isSearchFresh) {
                                mSearchListView
                                        .setMode(PullToRefreshBase.Mode.BOTH);
                                msearchAdapter.clear();
                                isSearchFresh = false;
                                searchResult_bar.addAll(newSearch_result);
                            } else {
                                // The load-more mode is recomputed on each page: fewer than
                                // pageSize items locks the list to pull-down only, and a full page
                                // restores BOTH.
                                if (newSearch_result.size() < Integer
                                        .valueOf(pageSize)) {
                                    mSearchListView
                                            .setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    MUtils.toast(context, "已经是最后一页了");
                                } else {
                                    mSearchListView
                                            .setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                if (newSearch_result.size() > 0) {
                                    searchResult_bar.addAll(newSearch_result);
                                }
                            }
                            msearchAdapter.setData(searchResult_bar, "");
                            msearchAdapter.notifyDataSetChanged();
                        }
                    } else {
                        MUtils.toast(context, "错误的请求,请稍后再试");
                    }
                    break;
            }
        }
    };

    /**
     * Loads friends on a background thread and posts them to mHandler as what 3; with no network
     * it does nothing and shows no message.
     */
    private void LoadFriendsDataFromServers() {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    FriendBean fbss = service.getMyFriendFromServer(userInfo
                            .getUid());

                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = fbss;
                    mHandler.sendMessage(msg);
                }
            });
        }

    }

    /**
     * Offers to switch to the located city. Confirming reads userInfo.getCity(), which
     * onLocationChanged has just saved as the located city, and reloads the main list with the
     * current pageNum and isFresh.
     */
    private void showTipDialog(String hint1) {
        TitleDialogFragment titleDialogFragment = TitleDialogFragment
                .newInstance(R.layout.dialog_tip3, hint1, "确定", "取消");
        titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

            @Override
            public void onComfirm() {
                // 切换城市
                myPlace = userInfo.getCity();
                loadBarToView(null, "" == defaultCondition ? condition_Star
                        : condition_Distance);
            }

            @Override
            public void onCancel() {

            }
        });
        if (titleDialogFragment.isVisible()) {
            titleDialogFragment.dismiss();
        }
        titleDialogFragment.show(getActivity().getFragmentManager(),
                "TitleDialogFragment");
    }

    /**
     * Public entry that reruns the friend load through the same what 3 path.
     */
    public void refreshFriendsListToView() {

        LoadFriendsDataFromServers();
    }

    private void loadFriendDataToLocalDB(List<FriendBean> fbs) {

        // Copies each friend's chat id, nickname, user name and avatar into a MyFriendBeann and
        // saves them with one DAO call; a null or empty list writes nothing.
        if (fbs != null && fbs.size() > 0) {
            List<MyFriendBeann> lmfbs = new ArrayList<MyFriendBeann>();
            for (int ii = 0; ii < fbs.size(); ii++) {
                FriendBean f = fbs.get(ii);
                MyFriendBeann mf = new MyFriendBeann();

                mf.setHxId(f.getHxuserid());
                mf.setNick(f.getNickname());
                mf.setUsername(f.getUserName());
                mf.setAvatar(f.getAvatar());

                lmfbs.add(mf);
                L.e("df", "save a friend");
            }

            MyFriendBeanDao dao = new MyFriendBeanDao(context);
            dao.saveMyFriendBeannList(lmfbs);
        }
    }

    /**
     * Fetches the user's own profile, with the uid passed as both arguments, for mHandler's what
     * 4; without network it opens the network settings dialog.
     */
    private void initUser() {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 4;
                    UserDetailBean bean = service.getSelfInfoFromServer(
                            userInfo.getUid(), userInfo.getUid());
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                }
            });

        } else {
            MUtils.showDialogSetNet(getActivity());
        }
    }

    /* 显示城市酒吧列表 */
    private void loadBarToView(final String barName, final String condition) {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {

                    DetailBarBean resdata = service.getBarFromServer(pageSize,
                            String.valueOf(pageNum), geoLng, geoLat, myPlace,
                            barName, condition, userInfo.getUid());

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = resdata;
                    mHandler.sendMessage(msg);
                }
            });

        } else {
            MUtils.toast(context, "网络连接异常");
        }
    }

    /* 显示搜索信息 */
    private void loadBarToSearchView(final String barName, final String condition) {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {

                    DetailBarBean researchdata = service.getBarFromServer(
                            pageSize, String.valueOf(pageNum_search), geoLng,
                            geoLat, myPlace, barName, condition,
                            userInfo.getUid());

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = researchdata;
                    mSearchHandler.sendMessage(msg);
                }
            });

        } else {
            MUtils.toast(context, "网络连接异常");
        }
    }

    /* 显示搜索信息 */
    private void loadBarToSearchView1(final String barName, final String condition) {
        if (HttpUtil.isNetworkAvailable(context)) {
            System.out.println(barName + "p");
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {

                    DetailBarBean researchdata = service.getBarFromServer(
                            pageSize, String.valueOf(pageNum_search), geoLng,
                            geoLat, myPlace, barName, condition,
                            userInfo.getUid());

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = researchdata;
                    mSearchHandler.sendMessage(msg);
                }
            });

        } else {
            MUtils.toast(context, "网络连接异常");
        }
    }

    /**
     * Shows the menu button, the filter button and the title, then builds both lists.
     */
    private void initView() {
        menu_btn.setVisibility(View.VISIBLE);

        // 定位到菜单按钮的位置
        ViewTreeObserver vto = menu_btn.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                menu_btn.getY();
                menu_btn.getX();
            }
        });

        common_title.setText(getResources().getText(R.string.bar));
        screening_btn.setVisibility(View.VISIBLE);

        initListView();
    }

    private void getDBData() {
        System.out.println(result_bar.size() + "**");
        if (result_bar != null) {
            mAdapter.setData(result_bar, pageSize);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        // Both backing lists are created only if missing and never reassigned, so each adapter
        // keeps wrapping the same list object that the handlers later change.
        if (result_bar == null) {
            result_bar = new ArrayList<DetailBarBean>();
        }
        if (searchResult_bar == null) {
            searchResult_bar = new ArrayList<DetailBarBean>();
        }
        // initData is sent before the adapters exist. This works because its reply is handled
        // through mHandler on the main thread, which runs only after onCreateView has returned.
        initData();
        System.out.println(result_bar.size() + "**");

        mAdapter = new BarAdapter(context);
        msearchAdapter = new BarAdapter(context);
        mAdapter.setData(result_bar, "0");
        mListView.setAdapter(mAdapter);
        msearchAdapter.setData(searchResult_bar, "0");
        mSearchListView.setAdapter(msearchAdapter);

        // The first response is treated as a refresh, so it replaces the list rather than
        // appending to it.
        isFresh = true;

        // With a stored city the main list is loaded at once, before any location fix, so geoLat
        // and geoLng may still be null in this request.
        if (myPlace == null || myPlace == "") {
            mListView.setBackgroundResource(R.drawable.bg_location);
        } else {
            mListView.setBackground(null);
            loadBarToView(null, "" == defaultCondition ? condition_Star
                    : condition_Distance);
        }
    }

    /**
     * Bound by ViewUtils.inject; opens MainActivity's sliding menu. The cast requires the host
     * activity to be MainActivity.
     */
    @OnClick({R.id.common_menu_btn})
    private void showCityPop(View v) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
        }
    }

    /**
     * Filter popup: item 1 reloads sorted by star and item 2 by distance. Each starts from page 1
     * with the list emptied, scrolled to the top and load-more enabled again; the other callbacks
     * do nothing.
     */
    @OnClick({R.id.common_screening_btn})
    public void initPubPop(View v) {
        SampleDialogFragment fragment = SampleDialogFragment
                .newInstance(R.layout.pop_pub);
        fragment.setBlurDialogListener(new BlurDialogListener() {

            @Override
            public void onClose() {
            }

            @Override
            public void onItem2() {
                pageNum = 1;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mAdapter.clear();
                mListView.setSelection(0);
                loadBarToView(null, condition_Distance);
            }

            @Override
            public void onItem1() {
                pageNum = 1;
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
                mListView.setSelection(0);
                mAdapter.clear();
                loadBarToView(null, condition_Star);
            }

            @Override
            public void onItem3() {
            }
        });
        fragment.show(getActivity().getFragmentManager(), "blur_sample");

    }

    /**
     * 初始化首页数据
     */
    protected void initHotData(final String barName, final String condition) {
        // Like loadBarToView, but it first shows the load dialog, which mHandler's what 2
        // dismisses, and opens the network settings dialog when offline.
        if (HttpUtil.isNetworkAvailable(context)) {
            MUtils.showLoadDialog(context, R.string.load);
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    DetailBarBean resdata = service.getBarFromServer(pageSize,
                            String.valueOf(pageNum), geoLng, geoLat, myPlace,
                            barName, condition, userInfo.getUid());

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = resdata;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            MUtils.showDialogSetNet(getActivity());
        }
    }

    /**
     * Opens the city picker with request code 1, the only code onActivityResult accepts.
     */
    public void goSelectCity() {
        Intent intent = new Intent(context, NewSelectActivity.class);
        startActivityForResult(intent, 1);
        turntoActivity();
    }

    /**
     * Android LocationListener callbacks left empty; fixes arrive through the AMapLocation
     * overload below.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Error code 0 means a good fix: the position and city are stored in the fields and in
        // userInfo, a switch is offered if the city differs from myPlace, and updates stop. Only
        // that first good fix is used until initLocation runs again in onResume.
        if (amapLocation != null
                && amapLocation.getAMapException().getErrorCode() == 0) {
            // 获取位置信息
            geoLat = String.valueOf(amapLocation.getLatitude());
            geoLng = String.valueOf(amapLocation.getLongitude());
            geoCity = amapLocation.getCity();
            geoDistrict = amapLocation.getDistrict();
            geoAddress = amapLocation.getAddress();
            userInfo.saveLat(geoLat);
            userInfo.saveLng(geoLng);
            userInfo.saveCity(geoCity);
            userInfo.saveLocationInfo(amapLocation);

            if (!TextUtils.equals(myPlace, geoCity)) {
                L.e("df", userInfo.getCity());
                L.e("df", geoCity);
                showTipDialog("系统定位到" + geoCity + "，需要切换城市吗？");
            }
            // Stops updates and releases the proxy; nulling the field makes initLocation create a
            // new one.
            if (mLocationManagerProxy != null) {
                mLocationManagerProxy.removeUpdates(this);
                mLocationManagerProxy.destory();
            }
            mLocationManagerProxy = null;
        }

        // 定位失败时清空经纬度
        if (amapLocation != null
                && amapLocation.getAMapException() != null
                && 33 == amapLocation.getAMapException().getErrorCode()
                && isLoading && getActivity() != null) {
            MUtils.toast(getActivity(), "获取位置信息失败");
            geoLat = "";
            geoLng = "";
            userInfo.saveLat("");
            userInfo.saveLng("");
        }

        // 未手动选择城市时使用定位城市
        if (!userInfo.isSelectedByHand()) {

            // A fix with a city replaces myPlace and MainActivity's city name only while the user
            // has not picked a city by hand; onActivityResult sets that flag.
            if (!TextUtils.isEmpty(geoCity)) {
                myPlace = geoCity;
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).setCityName(geoCity);
                }
            }
        } else {
            if (isFirstIn) {
                isFirstIn = false;
            }
        }
        // On the first callback with network, this loads the hot list from page 1 sorted by star,
        // or asks the user to choose a city when none is known, and loads friends; isLoading then
        // blocks this for later fixes. It also runs after a failed fix, using whatever myPlace
        // holds.
        if (HttpUtil.isNetworkAvailable(context) && isLoading) {
            pageNum = 1;
            if (TextUtils.isEmpty(myPlace)) {
                showLocationTip();
            } else {
                initHotData(null, condition_Star);
            }

            LoadFriendsDataFromServers();
            isLoading = false;
        }
    }

    /**
     * Dialog shown when no city is known; its confirm button opens the city picker with request
     * code 1.
     */
    private void showLocationTip() {
        TitleDialogFragment titleDialogFragment = TitleDialogFragment
                .newInstance(R.layout.dialog_normal, "未能获得您的城市信息",
                        "去选择", "取消");
        titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

            @Override
            public void onComfirm() {
                if (getActivity() != null) {

                    Intent intent = new Intent(context, NewSelectActivity.class);
                    startActivityForResult(intent, 1);
                    turntoActivity();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        if (getActivity() != null) {
            titleDialogFragment.show(getActivity().getFragmentManager(),
                    "TitleDialogFragment");
        }
    }

    /**
     * 获取数据--酒吧
     */
    private void initData() {
        // Requests the common bar list through getCommBar and posts its data, or null, to mHandler
        // as what 1, showing the load dialog meanwhile.
        if (HttpUtil.isNetworkAvailable(context)) {
            MUtils.showLoadDialog(getActivity(), R.string.load);
            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    BarBean result = service.getCommBar(pageSize,
                            String.valueOf(pageNum), geoLng, geoLat, myPlace);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result == null ? null : result.getData();
                    mHandler.sendMessage(msg);
                }
            });

        } else {
            MUtils.showDialogSetNet(getActivity());
        }

    }

    @Override
    public void onPause() {
        // Saves pageNum to userInfo and stops location updates while the fragment is paused;
        // onResume restarts them.
        super.onPause();
        userInfo.savePageIndex(pageNum);
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstFresh = false;
        // initLocation reuses a proxy that is still held, or creates one after onPause released
        // it.
        initLocation();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty myPlace is filled from the stored city, then from the stored place, unless a
        // city was chosen by hand and stored. In every case a non-empty myPlace is shown as the
        // city name in MainActivity.
        boolean isSelectedByHand = userInfo.isSelectedByHand();
        String selectedCity = userInfo.getSelectedCity();
        if (!isSelectedByHand || TextUtils.isEmpty(selectedCity)) {
            // 没有手动选择过城市的准备工作
            if (TextUtils.isEmpty(myPlace)) {
                myPlace = userInfo.getCity();
            }
            if (TextUtils.isEmpty(myPlace)) {
                myPlace = userInfo.getMyPlace();
            }
        } else {
            // 选择过则显示选择的城市信息
            if (getActivity() != null && !TextUtils.isEmpty(myPlace)) {
                ((MainActivity) getActivity()).setCityName(myPlace);
            }

        }
        if (getActivity() != null && !TextUtils.isEmpty(myPlace)) {
            ((MainActivity) getActivity()).setCityName(myPlace);
        }
    }

    private void initLocation() {
        // 定位
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(context);
        }
        // Asks for network-based ("lbs") fixes at most every 5 * 1000 ms and with a minimum
        // distance of 10, with GPS turned off.
        mLocationManagerProxy.requestLocationData("lbs",
                5 * 1000, 10, this);
        mLocationManagerProxy.setGpsEnable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location proxy if it is still held.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles the city picker reply (request code 1, RESULT_OK). A district, when given, is
        // preferred over the city: a reply with both sets myPlace to the district. The choice is
        // marked as made by hand and stored, so later location fixes no longer override it, and
        // the main list is reloaded from page 1 as a refresh.
        if (resultCode == Activity.RESULT_OK && requestCode == 1 && data != null) {
            String city = data.getStringExtra("city");
            String district = data.getStringExtra("district");
            if (!TextUtils.isEmpty(city)) {
                userInfo.saveSelectedByHand(true);
                if (!TextUtils.isEmpty(district)) {
                    myPlace = district;
                } else {
                    myPlace = city;
                }
                if (!TextUtils.isEmpty(myPlace)) {
                    pageNum = 1;
                    userInfo.saveMyplace(myPlace);
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).setCityName(myPlace);
                    }
                }
                isFresh = true;
                mListView.setBackground(null);
                loadBarToView(null, "" == defaultCondition ? condition_Star
                        : condition_Distance);
            }
        }
    }

}

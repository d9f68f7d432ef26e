/*
 * Shows a pull-to-refresh grid of people for the bar given by the "barId" extra, first filled from
 * the local database and then from the server. Pull-down and each gender choice in the filter
 * dialog go back to page 1 and replace the list, while pull-up asks for the next page and appends
 * it. Requests run off the main thread through HttpUtil.execute and hand the reply to mHandler as
 * message 2. There the shared fields isFresh, pageNum and result decide whether to replace or
 * append and whether pull-up stays enabled. Tapping a cell opens one of two detail screens, chosen
 * by the entry's getBacchus value.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.PuYouAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/*****************
 * 我要偶遇
 *
 */
public class OuYuActivity extends CpyActivity {
    /**
     * Read from the intent in initView and parsed with Integer.valueOf in initGridView, so it must
     * hold a decimal integer string.
     */
    private String barId;
    @ViewInject(R.id.acy_ouyu_grid)
    private PullToRefreshGridView mGridView;
    @ViewInject(R.id.common_menu_layout)
    private RelativeLayout commonLayout;

    @ViewInject(R.id.common_back_btn)
    private ImageButton common_back_btn;

    @ViewInject(R.id.common_title)
    private TextView common_title;

    @ViewInject(R.id.common_screening_btn)
    private ImageButton screening_btn;


    /**
     * Backs the adapter; the item click indexes it by grid position, so it has to stay in step
     * with what the adapter shows.
     */
    private List<FriendBean> result;
    /**
     * Holds the rows of the last server page; reset to null at the start of each reply.
     */
    protected List<FriendBean> new_result;
    private PuYouAdapter mAdapter;
    /**
     * Compared case-insensitively with getBacchus to choose the detail screen.
     */
    private String isPushen = "true";
    /**
     * One-based page sent to the server: set to 1 by pull-down and the filter, raised by pull-up,
     * and lowered again by getPuYou when there is no network on a pull-up.
     */
    private int pageNum = 1;
    /**
     * Sent as-is with each request and parsed in the handler, where a page with fewer rows than
     * this marks the last page.
     */
    private String pageSize = "30";
    /**
     * True means the next reply replaces the list. onCreate, pull-down and the filter set it;
     * pull-up and an applied replace clear it. The worker thread also reads it to choose the
     * delay.
     */
    private boolean isFresh = false;
    /**
     * null means all genders, otherwise "男" or "女" from the dialog; pulls reuse it so the filter
     * holds across pages.
     */
    private String comeacross_sex = null;
    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouyu);
        ViewUtils.inject(this);
        initView();
        initListener();

        // Set before the first request so its reply replaces the database-loaded rows instead of
        // being appended to them.
        isFresh = true;
        getPuYou(null);// 走的是全部
    }

    @OnClick(R.id.common_screening_btn)
    public void initPuYouPop(View v) {
        showComeAcrossPopWindow();
    }
    @SuppressLint("InlinedApi")
    private void initListener() {

        // BOTH enables pull-down and pull-up; the handler later narrows this to PULL_FROM_START
        // after a short page and restores it on a fresh load.
        mGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            @SuppressLint("InlinedApi")
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarts at page 1 but keeps the current gender filter.
                pageNum = 1;
                isFresh = true;
// Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(
                        context.getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
// Do work to refresh the list here.
                getPuYou(comeacross_sex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Steps forward before the request; getPuYou steps back if no request can be sent.
                pageNum++;
                isFresh = false;
                getPuYou(comeacross_sex);
            }
        });

        mGridView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // A null getBacchus makes equalsIgnoreCase return false, so such entries
                        // open FriendDetailActivity2.
                        if (isPushen.equalsIgnoreCase(result.get(position)
                                .getBacchus())) {
                            Intent intent = new Intent(context,
                                    BacchusDetailActivity.class);
                            intent.putExtra("id",
                                    result.get(position).getUserid());
                            // The status extra is only added when the value is non-null and
                            // non-empty.
                            if(result.get(position).getStatus() != null && (!"".equals(result.get(position).getStatus()))){
                                intent.putExtra("status",
                                        result.get(position).getStatus());
                            }
                            turntoActivity(intent);
                        } else {
                            Intent intent = new Intent(context,
                                    FriendDetailActivity2.class);
                            intent.putExtra("id",
                                    result.get(position).getUserid());
                            turntoActivity(intent);
                        }

                    }
                });

    }
    /**
     * Fetches one page for the current pageNum and gender, where null means all genders. Whether
     * the page replaces or extends the list depends on isFresh, which must be set before calling.
     * Without a network connection it shows the network-settings dialog, ends the pull and sends
     * no request; a pull-up's page step is taken back.
     */
    protected void getPuYou(final String gender) {
        if (HttpUtil.isNetworkAvailable(context)) {
            MUtils.showLoadDialog(context, R.string.load);

            HttpUtil.execute(new Runnable() {

                @Override
                public void run() {
                    // Taken before the blocking server call so the delay below counts only the
                    // time the request took.
                    long currentTime = System.currentTimeMillis();

                    // pageNum and barId are read here on the worker thread, at the moment the task
                    // runs.
                    FriendBean result_fri = service.getOYFriendsFromServer(
                            barId, pageSize, pageNum + "", gender,
                            userinfo.getUid());
                    Message msg = Message.obtain();
                    // Code 2 routes the reply to the paging branch of mHandler.
                    msg.what = 2;
                    msg.obj = result_fri;
                    // 下拉刷新时至少延迟 2 秒再交给 Handler
                    if (isFresh) {
                        long interalTime = System.currentTimeMillis()
                                - currentTime;
                        // Example: a request that took 500 ms is delivered after another 1500 ms,
                        // while one that took 2500 ms is delivered at once. Pull-up replies are
                        // never delayed.
                        if (interalTime >= 2000) {
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendMessageDelayed(msg,
                                    2000 - interalTime);
                        }
                    } else {
                            mHandler.sendMessage(msg);
                    }

                }

            });

        } else {

            MUtils.showDialogSetNet(this);
            mGridView.onRefreshComplete();
            if (!isFresh) {
                pageNum--;
            }
        }
    }


    private void initView() {
        common_back_btn.setVisibility(View.VISIBLE);
        common_title.setVisibility(View.VISIBLE);
        common_back_btn.setImageResource(R.drawable.btn_back_selector);
        // Kept as a string because it is also sent unchanged to the server in getPuYou.
        barId = getIntent().getStringExtra("barId");// 取bar的id
        common_title.setText("我要偶遇");
        screening_btn.setVisibility(View.VISIBLE);

        initGridView();

    }

    private void initGridView() {
        // Page 1 of friends stored locally for this bar is shown until the first server reply
        // arrives.
        if (null == result) {
            result = BarDButils.getInstance().getAllFriend(
                    Integer.valueOf(barId), 1, pageSize);
            // An empty list lets the adapter and the handler's addAll work when the database has
            // nothing.
            if(null == result){
                result = new ArrayList<FriendBean>();
            }
        }
        mAdapter = new PuYouAdapter(context);
        mAdapter.setData(result);
        mGridView.setAdapter(mAdapter);


    }

    @OnClick(R.id.common_back_btn)
    public void terminate(View v) {
        finishActivity();
    }

    // 显示 “偶遇”窗口
    protected void showComeAcrossPopWindow() {

        SampleDialogFragment  dialog = SampleDialogFragment.newInstance(R.layout.pop_come_across);
        dialog.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

            @Override
            public void onItem3() {
                // Item 1 means all genders, item 2 "男" and item 3 "女"; each choice resets paging
                // before the new request.
                defaultPulltoRefreshGridView();
                comeacross_sex = "女";
                getPuYou(comeacross_sex);
            }

            @Override
            public void onItem2() {
                defaultPulltoRefreshGridView();
                comeacross_sex = "男";
                getPuYou(comeacross_sex);
            }

            @Override
            public void onItem1() {
                defaultPulltoRefreshGridView();
                comeacross_sex = null;
                getPuYou(comeacross_sex);
            }

            @Override
            public void onClose() {

            }

        }) ;
        dialog.show(getFragmentManager(), "blur_sample");
    }

    /**
     * Scrolls to the top and sets page 1 with isFresh true, so the next reply replaces the list
     * instead of extending it.
     */
    private void defaultPulltoRefreshGridView() {
        mGridView.getRefreshableView().smoothScrollToPosition(0);
        mGridView.getRefreshableView().setSelection(0);
        isFresh = true;
        pageNum = 1;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // A Handler made with no looper argument binds to the thread that creates it, here the
            // activity's thread, so the UI updates below run there.
            switch (msg.what) {// 偶遇
                // Replaces the whole list with the reply's data when its status is "1"; getPuYou
                // itself sends only code 2.
                case 1:
                    FriendBean result_fri = (FriendBean) msg.obj;
                    MUtils.dismissProgressDialog();
                    if (result_fri != null && result_fri.getStatus() != null) {
                        if(result_fri.getStatus().equals("1")){
                            if(result_fri.getData() != null){
                                result = result_fri.getData();
                                if(isFirst){
                                    isFirst = false;
                                }
                                mAdapter.setData(result);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    MUtils.dismissProgressDialog();
                    break;
                case 2:
                    // Ends the pull animation and the loading dialog before the reply is checked,
                    // so both close on every outcome.
                    mGridView.onRefreshComplete();
                    MUtils.dismissProgressDialog();
                    FriendBean result_new_fri = (FriendBean) msg.obj;
                    // Cleared so that a null reply or missing data falls through to the no-data
                    // toast.
                    new_result = null;
                    if (null != result_new_fri && result_new_fri.getStatus() != null) {
                        // Any status other than "1" shows the server's message and leaves result,
                        // isFresh and pageNum unchanged.
                        if(!result_new_fri.getStatus().equals("1")){
                            showShortToast(result_new_fri.getReturnMsg());
                            break;
                        }else{
                            if(result_new_fri.getData() != null){
                                new_result = result_new_fri.getData();
                            }
                        }
                    }
                    // A null or empty page only shows the no-data toast; the list stays and
                    // isFresh keeps its value.
                    if (null != new_result && new_result.size() > 0) {
                        // On a fresh load, pull-up is enabled again and the adapter is cleared
                        // before the page is appended to result; isFresh is cleared so later
                        // pull-ups append.
                        if (isFresh) {
                            mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                            mAdapter.clear();
                            isFresh = false;
                            result.addAll(new_result);
                        } else {

                            // Example with pageSize "30": a page of 12 rows disables pull-up and
                            // shows the last-page toast, while a page of 30 keeps pull-up enabled.
                            if (new_result.size() < Integer.valueOf(pageSize)) {
                                mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                MUtils.toast(context, "已经是最后一页了");
                            }

                            if (new_result.size() > 0) {
                                result.addAll(new_result);
                            }
                        }
                        mAdapter.setData(result);
                        mAdapter.notifyDataSetChanged();

                    } else {
                        MUtils.toast(context, "暂时没有相关数据");
                    }
                    break;
            }

        }

        ;
    };
}

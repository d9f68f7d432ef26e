/*
 * Shows a ranking: the first three entries go into a header with avatars and names, and the rest
 * go into a pull-to-refresh grid. On create, the list is read from the local cache through
 * BarDButils. If the cache is empty, getPub runs instead. getPub asks the server on a background
 * thread, caches the result and posts it to mHandler no sooner than 2 s after the request started.
 * The handler splits that list again and refreshes the header and adapter. A pull-down or a choice
 * in the screening dialog also ends in getPub, using the current gender value. A tap on a header
 * slot or a grid cell opens one of two detail screens, chosen by comparing the entry's getBacchus
 * with isPushen.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.DapangAdapter2;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class DaPangActivity extends CpyActivity {

    @ViewInject(R.id.iv_title_img)
    private ImageView iv_title_img;
    @ViewInject(R.id.gv_dabanglist)
    private PullToRefreshGridView mGridView;
    // 上方前三名
    @ViewInject(R.id.iv_headsl)
    private CircleImageView iv_headsl;
    @ViewInject(R.id.iv_heads2)
    private CircleImageView iv_heads2;
    @ViewInject(R.id.iv_heads3)
    private CircleImageView iv_heads3;
    @ViewInject(R.id.tv_top_three_name1)
    private TextView tv_top_three_name1;
    @ViewInject(R.id.tv_top_three_name2)
    private TextView tv_top_three_name2;
    @ViewInject(R.id.tv_top_three_name3)
    private TextView tv_top_three_name3;
    @ViewInject(R.id.ll_topthree)
    private LinearLayout rll_topThree;

    private Context context;

    private DapangAdapter2 mAdapter;
    /**
     * Backing list for the grid. After a split it holds only the entries from index 3 on, so grid
     * position p is entry p + 3 of the full ranking. The item-click listener indexes it directly,
     * so it must be the same list the adapter was last given.
     */
    private List<FriendBean> result_bar;
    /**
     * Holds at most the first three ranked entries. It is cleared and refilled on each split, and
     * the header click handlers guard their index against its size.
     */
    private List<FriendBean> result_topThree = new ArrayList<FriendBean>();
    private Service service;
    /**
     * Sent with each ranking request. An empty string is the unfiltered choice, and the screening
     * dialog replaces it before triggering a refresh.
     */
    private String gender = "";
    /**
     * Compared case-insensitively with each entry's getBacchus value to decide between
     * BacchusDetailActivity and FriendDetailActivity2.
     */
    private String isPushen = "true";

    /**
     * Passed as the last argument when cached entries are read back in initDbData.
     */
    private String cacheSize = "47";

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        setContentView(R.layout.activity_dapang2);
        // The annotated view fields stay null until this injection runs, so it must precede
        // initViews and initListener.
        ViewUtils.inject(this);

        MainApplication.getInstance().putCpy(this);
        MainApplication.getInstance().pushAty(this);

        context = this;
        service = new Service(context);

        // The order matters: initViews creates mAdapter, and initDbData calls mAdapter.setData,
        // which would fail if the adapter did not exist yet.
        initViews();
        initListener();
        initDbData();
    }

    private void initViews() {
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Gives the adapter an empty list to bind to, so the grid can be attached before any data
        // is loaded.
        if (result_bar == null)
            result_bar = new ArrayList<FriendBean>();
        mAdapter = new DapangAdapter2(context);
        mAdapter.setData(result_bar);
        mGridView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initDbData() {
        // Reads with the same -1 and 3 arguments that getPub uses when saving, so it gets back the
        // last server list.
        result_bar = BarDButils.getInstance().getAllFriend(-1, 3, cacheSize);
        List<FriendBean> tempFb = new ArrayList<FriendBean>();
        // With 10 cached entries, entries 0 to 2 go into result_topThree and the other 7 into
        // tempFb. With 2 entries, tempFb stays empty and only the header is filled.
        if (result_bar != null && !result_bar.isEmpty())//Activity start 的时候读取了一次数据库
        {
            result_topThree.clear();
            for (int ii = 0; ii < result_bar.size(); ii++) {
                FriendBean fb = result_bar.get(ii);
                if (ii < 3) {
                    result_topThree.add(fb);
                } else {
                    tempFb.add(fb);
                }
            }

            // result_bar is pointed at the same list handed to the adapter, so grid positions and
            // the click listener agree.
            result_bar = tempFb;

            loadTopThreeToView();
            mAdapter.setData(tempFb);
            mAdapter.notifyDataSetChanged();
        } else {
            // An empty or null cache falls back to a server fetch, with an empty list in place so
            // grid clicks index a real list.
            result_bar = new ArrayList<FriendBean>();
            getPub();
        }
    }

    @OnClick(R.id.btn_cp_back)
    public void DapangBack(View v) {
        finish();
    }

    /**
     * 点击查看详情
     *
     * @param v
     */
    @OnClick(R.id.rl_top_three_1)
    public void rl_top1_click(View v) {
        // Runs only when a first entry exists. That entry's avatar is drawn in iv_heads2 by
        // loadTopThreeToView. The status extra is attached only when non-empty, so the detail
        // screen can tell an absent status from a blank one.
        if (result_topThree.size() > 0) {
            if (isPushen.equalsIgnoreCase(result_topThree.get(0).getBacchus())) {
                Intent intent = new Intent(DaPangActivity.this, BacchusDetailActivity.class);
                intent.putExtra("id", result_topThree.get(0).getUserid());
                if (result_topThree.get(0).getStatus() != null && !result_topThree.get(0).getStatus().equals("")) {
                    intent.putExtra("status", result_topThree.get(0).getStatus());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(DaPangActivity.this, FriendDetailActivity2.class);
                intent.putExtra("id", result_topThree.get(0).getUserid());
                startActivity(intent);
            }
        }
    }

    /**
     * 点击查看详情
     *
     * @param v
     */
    @OnClick(R.id.rl_top_three_2)
    public void rl_top2_click(View v) {
        // Needs at least two ranked entries. Index 1 is the entry loadTopThreeToView draws in
        // iv_headsl.
        if (result_topThree.size() > 1) {
            if (isPushen.equalsIgnoreCase(result_topThree.get(1).getBacchus())) {
                Intent intent = new Intent(DaPangActivity.this, BacchusDetailActivity.class);
                intent.putExtra("id", result_topThree.get(1).getUserid());
                if (result_topThree.get(1).getStatus() != null && !result_topThree.get(1).getStatus().equals("")) {
                    intent.putExtra("status", result_topThree.get(1).getStatus());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(DaPangActivity.this, FriendDetailActivity2.class);
                intent.putExtra("id", result_topThree.get(1).getUserid());
                startActivity(intent);
            }
        }
    }

    /**
     * 点击查看详情
     *
     * @param v
     */
    @OnClick(R.id.rl_top_three_3)
    public void rl_top3_click(View v) {
        // Needs three ranked entries. Index 2 is drawn in iv_heads3.
        if (result_topThree.size() > 2) {
            if (isPushen.equalsIgnoreCase(result_topThree.get(2).getBacchus())) {
                Intent intent = new Intent(DaPangActivity.this, BacchusDetailActivity.class);
                intent.putExtra("id", result_topThree.get(2).getUserid());
                if (result_topThree.get(2).getStatus() != null && !result_topThree.get(2).getStatus().equals("")) {
                    intent.putExtra("status", result_topThree.get(2).getStatus());
                }
                startActivity(intent);
            } else {
                Intent intent = new Intent(DaPangActivity.this, FriendDetailActivity2.class);
                intent.putExtra("id", result_topThree.get(2).getUserid());
                startActivity(intent);
            }
        }
    }

    private void initListener() {
        // gridview调用
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes result_bar, which excludes the header entries. Tapping the
                // first cell therefore opens the fourth-ranked entry.
                if (isPushen.equalsIgnoreCase(result_bar.get(position).getBacchus())) {
                    Intent intent = new Intent(DaPangActivity.this, BacchusDetailActivity.class);
                    intent.putExtra("id", result_bar.get(position).getUserid());
                    if (result_bar.get(position).getStatus() != null && !result_bar.get(position).getStatus().equals("")) {
                        intent.putExtra("status", result_bar.get(position).getStatus());
                    }
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DaPangActivity.this, FriendDetailActivity2.class);
                    intent.putExtra("id", result_bar.get(position).getUserid());
                    startActivity(intent);
                }
            }
        });
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Stamps the pull header with the current date and time before fetching, so the
                // label shows when the last pull began.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                getPub();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    result_bar.clear();
                    result_bar = (List<FriendBean>) msg.obj;
                    break;
                case 2:
                    // Stops the refresh spinner before any checks, so it also ends on a null or
                    // failed response.
                    mGridView.onRefreshComplete();
                    // Cleared only once a successful response with data arrives, so a failed
                    // response leaves the grid's backing list as it is.
                    FriendBean result = (FriendBean) msg.obj;
                    if (result != null) {
                        // Only status "1" with non-null data changes the lists. Any other status
                        // shows the server's returnMsg, and a null result shows a generic error
                        // toast.
                        if (result.getStatus().equals("1")) {
                            if (result.getData() != null) {
                                result_bar.clear();
                                List<FriendBean> currFb = result.getData();
                                // The top three are replaced by every list that arrives; an empty
                                // one hides the header, and with one to three entries the grid
                                // list is left empty.
                                result_topThree.clear();
                                if (currFb.size() > 0) {
                                    for (int ii = 0; ii < currFb.size(); ii++) {
                                        FriendBean fb = currFb.get(ii);
                                        if (ii < 3) {
                                            result_topThree.add(fb);
                                        } else {
                                            result_bar.add(fb);
                                        }
                                    }
                                }
                                // With 25 entries, 3 go to the header and 22 go to the grid. With
                                // 0 entries, the header is hidden and the grid becomes empty.
                                if(result_topThree.size()> 0)
                                {
                                    loadTopThreeToView();
                                } else {
                                    rll_topThree.setVisibility(View.GONE);
                                }
                                // result_bar is handed over again so the adapter and the click
                                // listener keep sharing one list.
                                mAdapter.setData(result_bar);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            MUtils.toast(context, result.getReturnMsg());
                        }
                    } else {
                        MUtils.toast(context, "请求数据异常");
                    }
                    break;
            }
        }
    };

    private void getPub() {
        // When offline, nothing is queued: the spinner is stopped at once and a toast is shown, so
        // a pull-down never stays stuck refreshing.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                public void run() {
                    // The start time is captured before the request so the 2 s minimum below
                    // counts the network time.
                    long currentTime = System.currentTimeMillis();
                    FriendBean result = service.getRankingListFromServer(gender, userinfo.getUid());
                    Message msg = Message.obtain();
                    msg.obj = result;
                    // what = 2 routes the message to the handler branch that stops the spinner and
                    // splits the list.
                    msg.what = 2;
                    if (result != null && result.getData() != null) {
                        List<FriendBean> temList = result.getData();
                        // The full list, top three included, is cached under the same -1 and 3 key
                        // that initDbData reads on the next start.
                        BarDButils.getInstance().saveFriend(temList, -1, 3);
                        L.e("dapang_tga", "保存了缓存信息...........");
                    }
                    long interalTime = System.currentTimeMillis() - currentTime;
                    // 至少等待 2 秒再交给界面刷新
                    if (interalTime >= 2 * 1000) {
                        mHandler.sendMessage(msg);
                    } else {
                        // The delay is the time left over, so a 500 ms request and a 1900 ms
                        // request both reach the UI 2000 ms after they started.
                        mHandler.sendMessageDelayed(msg, 2 * 1000 - interalTime);
                    }
                }
            });
        } else {
            mGridView.onRefreshComplete();
            MUtils.toast(context, "请求数据异常，请稍后再试");
        }
    }

    private void loadTopThreeToView() {
        // Blanks all three names and avatars first, so slots not filled this time lose stale data.
        // Going from three entries to two leaves the third slot empty.
        tv_top_three_name1.setText("");
        tv_top_three_name2.setText("");
        tv_top_three_name3.setText("");
        mLoader.displayImage(null, iv_headsl, mOptions);
        mLoader.displayImage(null, iv_heads2, mOptions);
        mLoader.displayImage(null, iv_heads3, mOptions);
        // The slots are not in list order: index 0 fills slot 2, index 1 fills slot 1, and index 2
        // fills slot 3.
        for (int iv = 0; iv < result_topThree.size(); iv++) {
            FriendBean fb = result_topThree.get(iv);
            switch (iv) {
                case 0:
                    // Resetting the image to null before loading the avatar clears the view while
                    // the new image loads.
                    mLoader.displayImage(null, iv_heads2, mOptions);
                    mLoader.displayImage(fb.getAvatar(), iv_heads2, mOptions);
                    tv_top_three_name2.setText(fb.getNickname());
                    break;
                case 1:
                    mLoader.displayImage(null, iv_headsl, mOptions);
                    mLoader.displayImage(fb.getAvatar(), iv_headsl, mOptions);
                    tv_top_three_name1.setText(fb.getNickname());
                    break;
                case 2:
                    mLoader.displayImage(null, iv_heads3, mOptions);
                    mLoader.displayImage(fb.getAvatar(), iv_heads3, mOptions);
                    tv_top_three_name3.setText(fb.getNickname());
                    break;
                default:
                    break;
            }
        }
        // Shows the header again in case an empty response hid it, and replays the slide-in
        // animation on every reload.
        rll_topThree.setVisibility(View.VISIBLE);
        rll_topThree.startAnimation(AnimationUtils.loadAnimation(DaPangActivity.this, R.anim.in_from_left));
    }

    @Override
    public void clear() {
        finish();
    }

    @OnClick(R.id.ll_btn_screening)
    public void onScreeningBtnPressed(View v) {
        // Each item scrolls the grid back to its first cell, sets the gender filter and title
        // image, and then puts the grid into its refreshing state. The next getPub sends the new
        // gender. onClose leaves everything unchanged.
        SampleDialogFragment fragment = SampleDialogFragment.newInstance(R.layout.pop_every_where);
        fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
            @Override
            public void onItem3() {
                mGridView.getRefreshableView().smoothScrollToPosition(0);
                mGridView.getRefreshableView().setSelection(0);
                gender = "女";
                iv_title_img.setImageResource(R.drawable.woman01);
                mGridView.setRefreshing(true);
            }

            @Override
            public void onItem2() {
                mGridView.getRefreshableView().smoothScrollToPosition(0);
                mGridView.getRefreshableView().setSelection(0);
                gender = "男";
                iv_title_img.setImageResource(R.drawable.man01);
                mGridView.setRefreshing(true);
            }

            @Override
            public void onItem1() {
                mGridView.getRefreshableView().smoothScrollToPosition(0);
                mGridView.getRefreshableView().setSelection(0);
                gender = "";
                iv_title_img.setImageResource(R.drawable.main01);
                mGridView.setRefreshing(true);
            }

            @Override
            public void onClose() {
            }
        });
        fragment.show(getFragmentManager(), "blur_sample");
    }
}

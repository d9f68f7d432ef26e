/*
 * Shows the signed-in user's order list and, for users flagged as bacchus, a toggle for the
 * grab-order reminder. Rows come from loadDatas, which posts to "/bacchus/odr/list", and getView
 * renders each row's status, price and time. The reminder state is loaded and changed by Runnables
 * passed to HttpUtil.execute, whose results come back to mHandler with what 1 (load) or 2 (edit).
 * A row tap records that order's fields and opens either the grab-order screen or the order detail
 * screen. The fields start_time, hour, now_time and createTime are rewritten by every bound row
 * and every tap, so they only hold the latest row's values.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.GrapBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.TimeUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List screen built on DataListActivity2, which calls loadDatas to get rows and reflashView to
 * redraw, and calls getView for each row.
 */
public class MyOrdersListActivity extends DataListActivity2 {

    private UserInfoUtil users;
    /**
     * Last reminder value received from the server, "true" or "false"; it stays null until the
     * first load arrives, and grapOpen ignores taps while it is null.
     */
    private String grap;
    /**
     * Value the next editgraps call sends: the opposite of grap at the moment of the tap.
     */
    private String grap1;
    private ImageView grap_img;
    private TitleDialogFragment titleDialogFragment;
    /**
     * Id of the most recently tapped order, as text; cancelOrder sends it as "odrId".
     */
    private String oids;
    private ImageLoader imgLoader;
    /**
     * Start time in milliseconds of the row getView last bound; the expiry checks compare it with
     * now_time.
     */
    private long start_time;
    private long start_time1;
    /**
     * Order length in hours from the row's "time" value, read as a Double because Gson turns JSON
     * numbers in an untyped Map into Double.
     */
    private Double hour;
    private long now_time;
    private long now_time1;
    private long re;

    private long re1;
    private long createTime;

    /**
     * The layout and listView are set before super.onCreate, so they are already in place when the
     * base class's onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bacchus_order_list);
        users = UserInfoUtil.getInstance(this);
        listView = (PullToRefreshListView) findViewById(R.id.bacchus_order_listview);
        grap_img = (ImageView) findViewById(R.id.grap_open);
        imgLoader = ImageLoader.getInstance();
        // Only bacchus users get the toggle shown and its state fetched; for other users grap
        // stays null, so grapOpen returns at once.
        if (users.isBacchus()) {
            grap_img.setVisibility(View.VISIBLE);
            loadgrapData();

        }
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);

    }

    /**
     * initViews calls reflash with INIT, so the list is fetched again each time the screen comes
     * back to the front, for example after returning from an order detail.
     */
    @Override
    protected void onResume() {
        initViews();
        super.onResume();
    }

    //读取抢单信息
    private void loadgrapData() {
        // Service.Getgrap is called inside the Runnable, and its GrapBean, which may be null, is
        // passed to mHandler with what 1.
        if (HttpUtil.isNetworkAvailable(this)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    GrapBean bean = Service.Getgrap(users.getUid());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            showShortToast("网络异常，请稍后再试!");
        }
    }

    /**
     * Takes the replies of loadgrapData (what 1) and editgraps (what 2) and applies them on the
     * thread that owns the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            GrapBean bean = (GrapBean) msg.obj;
            switch (msg.what) {
                case 1:               //加载抢单信息
                    // A null bean leaves grap and the image as they were. Any other flag text is
                    // stored in grap but does not change the image.
                    if (bean != null) {
                        grap = bean.getIsgrap();
                        if ("true".equals(bean.getIsgrap())) {
                            grap_img.setImageDrawable(getResources().getDrawable(R.drawable.grap));
                        } else if ("false".equals(bean.getIsgrap())) {
                            grap_img.setImageDrawable(getResources().getDrawable(R.drawable.grap_no));
                        }

                    }
                    break;
                case 2:             //修改提醒信息
                    // grap takes the value the server returned, so the next tap toggles from the
                    // server's state rather than from the image.
                    grap = bean.getIsgrap();
                    MUtils.toast(context, "修改抢单提醒成功！");
                    break;

            }
        }
    };

    /**
     * The image changes at once, before the server answers, and grap itself only changes when the
     * what-2 reply comes in. Example: grap "true" shows grap_no, sets grap1 to "false", and
     * editgraps sends "false".
     */
    @OnClick(R.id.grap_open)
    private void grapOpen(View v) {

        if (grap == null) {
            return;
        }
        if (grap.equals("true")) {
            grap_img.setImageDrawable(getResources().getDrawable(
                    R.drawable.grap_no));
            grap1 = "false";
        } else if (grap.equals("false")) {
            grap_img.setImageDrawable(getResources().getDrawable(
                    R.drawable.grap));
            grap1 = "true";
        }
        editgraps();

    }

        /*
        * 更改提醒信息
        */

    private void editgraps() {
        // Sends grap1 for the user's uid through Service.editgrap; the returned GrapBean goes to
        // mHandler with what 2.
        if (HttpUtil.isNetworkAvailable(this)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    GrapBean bean = Service.editgrap(users.getUid(), grap1);
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = bean;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            showShortToast("网络异常，请稍后再试!");
        }
    }

    //拒绝接单
    private void cancelOrder() {
        if (HttpUtil.isNetworkAvailable(this)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    Map<String, String> params = new HashMap<>();
                    if (!StringUtils.isEmpty(oids)) {
                        params.put("odrId", oids);
                    }
                    String res = HttpUtil.postToServer("/bacchus/odr/cancel", params, true, userinfo.getUid());
                    Message msg1 = new Message();
                    msg1.what = 3;
                    // The reply is read as a JSON object, and only its "msg" value is sent on to
                    // mHandler1 with what 3.
                    Map<String, String> maps = new Gson().fromJson(res, Map.class);
                    msg1.obj = maps.get("msg");
                    mHandler1.sendMessage(msg1);
                }
            });
        } else {
            showShortToast("网络异常，请稍后再试!");
        }
    }

    /**
     * Checks the cancel reply: only the exact server text "拒绝成功" counts as success. The screen
     * closes whatever the answer was.
     */
    private Handler mHandler1 = new Handler() {
        @Override
        public void handleMessage(Message msg1) {
            switch (msg1.what) {
                case 3:
                    if (msg1.obj.toString().equals("拒绝成功")) {
                        MUtils.toast(context, "订单已经成功取消");

                    } else {
                        MUtils.toast(context, "订单异常，请稍后再试");
                    }
                    finishActivity();
                    break;
            }
        }
    };

    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                L.e(getCount() + "--" + position);
                // The click position is one more than the data index, so it is lowered by one
                // before lookup; a tap at position 1 reads data item 0.
                Map<String, Object> data = (Map<String, Object>) getItem(position - 1);
                start_time1 = ((Number) data.get("start")).longValue();
                hour = (Double) data.get("time");
                Date dt = new Date();
                now_time = dt.getTime();

                createTime = ((Number) data.get("createTime")).longValue();
                // The tapped order's id is stored as text so that a later cancelOrder call targets
                // this row; a missing id becomes "0".
                oids = DataUtils.getLong(data, "id", 0l).toString();

                int status = ((Number) data.get("status")).intValue();

                // Rows with no "uid" are open grab orders and go to BacchusCreateGrapOrder with
                // the id as a String. All other rows go to the detail screen, where id, uid, time,
                // start, status and price are sent as longs, with 0 when a value is absent.
                if(data.get("uid")==null) {
                    Intent intent = new Intent(MyOrdersListActivity.this, BacchusCreateGrapOrder.class);
                    intent.putExtra("id", DataUtils.getString(data, "id"));
                    startActivity(intent);
                }
                else{
                    re1 = now_time - start_time1;
                    Intent intent = new Intent(MyOrdersListActivity.this,
                            BacchusOrderDetailActivity.class);
                    intent.putExtra("id", DataUtils.getLong(data, "id", 0l));
                    intent.putExtra("avatar", DataUtils.getString(data, "avatar"));
                    intent.putExtra("uid", DataUtils.getLong(data, "uid", 0l));
                    intent.putExtra("barName", DataUtils.getString(data, "barName"));
                    intent.putExtra("address", DataUtils.getString(data, "address"));
                    intent.putExtra("nickName", DataUtils.getString(data, "nickName"));
                    intent.putExtra("time", DataUtils.getLong(data, "time", 0l));
                    intent.putExtra("start", DataUtils.getLong(data, "start", 0l));
                    intent.putExtra("status", DataUtils.getLong(data, "status", 0l));
                    intent.putExtra("price", DataUtils.getLong(data, "price", 0l));
                    intent.putExtra("bacchus", DataUtils.getBoolean(data, "bacchus"));
                    startActivity(intent);
                 }
            }
        });
        // Pulling down stamps the label with the current date and time and reloads with MORE.
        // Pulling up only shows a toast, because loadDatas sends no paging parameters and always
        // returns the whole list.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                reflash(ListDataReflashType.MORE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                MUtils.toast(context, "没有更多数据了");
            }
        });


    }

    private void startThead() {

    }

    /**
     * Binds one order row; rows are reused, so every view whose look depends on the order is set
     * again on each bind.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On first inflation, the status TextView's original text colors and background are saved
        // in its own tag. Later binds restore them, so a reused row that showed status 6 in gray
        // does not pass that style on to another row.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyOrdersListActivity.this).inflate(R.layout.item_order, null);
            TextView statusTv = (TextView) convertView.findViewById(R.id.bacchus_item_order_bar_status);
            statusTv.setTag(R.id.bacchus_item_order_bar_status, new Object[]{statusTv.getTextColors(), statusTv.getBackground()});
        }
        TextView statusView = (TextView) convertView.findViewById(R.id.bacchus_item_order_bar_status);
        Object[] statusDefaults = (Object[]) statusView.getTag(R.id.bacchus_item_order_bar_status);
        statusView.setTextColor((ColorStateList) statusDefaults[0]);
        statusView.setBackground((Drawable) statusDefaults[1]);
        Map<String, Object> data = (Map<String, Object>) getItem(position);
        // Every row must carry numeric "start", "time", "createTime" and "status" values; these
        // reads cast them without any default.
        start_time = ((Number) data.get("start")).longValue();
        hour = (Double) data.get("time");
        Date dt = new Date();
        now_time = dt.getTime();

        createTime = ((Number) data.get("createTime")).longValue();
        re1=now_time - start_time;
        int status = ((Number) data.get("status")).intValue();
        // Grab-order branch: no "uid" means no one has taken the order yet, so the row shows the
        // user's own nickname, the grab header and "未定" instead of a distance.
        if(data.get("uid")==null)
        {
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_nickname)).setText(userinfo.getNickName());
            convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.VISIBLE);
            if(userinfo.isBacchus()) {
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.VISIBLE);
                ((TextView) convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn)).setText("抢");
                ((TextView) convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn)).setBackgroundColor(Color.parseColor("#f3942e"));
            }
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_address)).setText(data.get("barName") + "  ");
            // Price and hours are joined as price times hours; with price 200 and time 3 the text
            // reads "￥200*3小时". Missing values show as 0.
            setViewText(convertView, R.id.bacchus_item_order_time, "￥" + (DataUtils.getLong(data, "price", 0l)) + "*" +(DataUtils.getLong(data, "time", 0l))+ "小时");
            convertView.findViewById(R.id.bacchus_item_order_bar_status).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_distance)).setText("未定");
            setViewText(convertView, R.id.bacchus_item_order_bar_status, "选择蒲神");
            convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
            convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
            convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
            // Expiry compares the elapsed milliseconds with hours × 3,600,000. With hour 2.0 the
            // limit is 7,200,000 ms, so a row that started three hours ago shows "已过期". In this
            // branch expiry is checked before the status checks, so it takes their place.
            if (now_time - start_time > hour * 60 * 60 * 1000) {
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
            }
            else if (status == 0) {
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已拒绝");
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
            } else if (status == 2) {
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.INVISIBLE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
            } else if (status == 3) {
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
            }
        }
        else {

            // Taken-order branch: shows the other party's avatar, nickname, distance and the
            // status label, and hides the grab header and the button.
            ImageView bacchus_item_order_photo = (ImageView) convertView.findViewById(R.id.bacchus_item_order_photo);
            bacchus_item_order_photo.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bacchus_item_order_bar_grap_top).setVisibility(View.GONE);
            convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
            // The avatar value is turned into text with String.valueOf and handed to ImageLoader,
            // which loads it into the row's photo view.
            imgLoader.displayImage(String.valueOf(data.get("avatar")), bacchus_item_order_photo);
            L.e(data.toString());
            Number dtc = (Number) data.get("dtc");
            L.e(String.valueOf(dtc));
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_nickname)).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_nickname)).setText(DataUtils.getString(data, "nickName"));
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_distance)).setText(dtc.longValue() / 1000 + "km");
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_address)).setText(data.get("barName") + "  ");
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_time)).setText(((Number) data.get("time")).intValue() + "小时");
            // Replaces the hours-only text set just above with the price-times-hours form used in
            // the other branch.
            setViewText(convertView, R.id.bacchus_item_order_time, "￥" + (DataUtils.getLong(data, "price", 0l)) + "*" +(DataUtils.getLong(data, "time", 0l))+ "小时");
            TextView bacchus_item_order_bar_status = (TextView) convertView.findViewById(R.id.bacchus_item_order_bar_status);
            bacchus_item_order_bar_status.setVisibility(View.VISIBLE);
            // Status codes handled here: 0 rejected, 1 waiting, 2 confirmed, 3 completed, 4
            // review, 5 waiting for cancel, 6 appeal. In this branch expiry is only checked for
            // status 1.
            if (status == 0) {
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已拒绝");
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
            } else if (status == 1) {
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待确认");
                // A waiting order is shown as expired once the current time has passed start plus
                // the order length, by the same formula as in the grab-order branch.
                if (now_time - start_time > hour * 60 * 60 * 1000) {
                    setViewText(convertView, R.id.bacchus_item_order_bar_status, "已过期");
                    convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
                }
            } else if (status == 2) {
                re=now_time-start_time;
                System.out.println(re);
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.INVISIBLE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已确认");
            } else if (status == 3) {
                convertView.findViewById(R.id.bacchus_item_order_pic2).setVisibility(View.GONE);
                convertView.findViewById(R.id.bacchus_item_order_pic).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "已完成");
            } else if (status == 4) {
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "评价");
            }
            else if (status == 5) {
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.INVISIBLE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "等待取消");
            }
            else if (status == 6) {
                // Only status 6 changes the label's color and background; the defaults restored at
                // the top of getView undo this when the row is reused.
                bacchus_item_order_bar_status.setTextColor(0xff6e6e6e);
                bacchus_item_order_bar_status.setBackground(getResources().getDrawable(R.drawable.shape_unverify));
                convertView.findViewById(R.id.bacchus_item_order_bar_ensure_btn).setVisibility(View.GONE);
                setViewText(convertView, R.id.bacchus_item_order_bar_status, "订单申诉");
            }
            }

        setViewText(convertView, R.id.bacchus_item_order_message_tv, DataUtils.getString(data, "message"));
        // If TimeUtil.getTime throws, the stack trace is printed and the start text keeps whatever
        // the reused row showed before.
        try {
            ((TextView) convertView.findViewById(R.id.bacchus_item_order_start)).setText(TimeUtil.getTime(createTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    @Override
    protected void initDbData() {

    }

    @Override
    protected void initViews() {
        reflash(ListDataReflashType.INIT);
    }

    /**
     * Posts an empty parameter map with the user's uid and returns the reply's "data" array. Each
     * entry is a Gson map whose numbers are Doubles, which is why the other methods cast values to
     * Number.
     */
    @Override
    protected List<Map<String, Object>> loadDatas(Message msg) {
        Map<String, String> params = new HashMap<>();
        String res = HttpUtil.postToServer("/bacchus/odr/list", params, true, userinfo.getUid());
        Map<String, List<Map<String, Object>>> maps = new Gson().fromJson(res, Map.class);
        return maps.get("data");
    }

    /**
     * The rows from loadDatas are already held by the base class, so only a redraw is requested.
     */
    @Override
    protected void reflashView(Message msg) {
        notifyDataSetChanged();
    }

    @OnClick(R.id.bacchus_order_head_back_btn)
    public void back(View v) {
        finishActivity();
    }

    //确认取消订单的对话框
    private void showTipDialog() {
        titleDialogFragment = TitleDialogFragment.newInstance(
                R.layout.dialog_normal, "你确认要取消订单?", "是", "否");
        titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
            @Override
            public void onComfirm() {
                cancelOrder();
                finishActivity();
            }

            @Override
            public void onCancel() {

            }
        });
        titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");

    }

}

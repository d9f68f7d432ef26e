/*
 * Shows the first entry of the server's activity list for the current user, with its title, bar
 * name, image and like count, lets the user like it, and opens other screens when its controls are
 * clicked. Each network call runs in a runnable passed to HttpUtil.execute, which wraps the result
 * in a Message and hands it to one of three Handler fields; the handlers then fill the fields and
 * update the views. onCreateView inflates and injects the layout once and requests the list.
 * onResume, while the fragment is not hidden, requests the user profile and the list again. The
 * like request sends the id that the list handler stored.
 */
package com.evsara.aiyep.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.BacchusCreateGrapOrder;
import com.evsara.aiyep.activity.BacchusListActivity;
import com.evsara.aiyep.activity.DaPangActivity;
import com.evsara.aiyep.activity.HuodongActivity;
import com.evsara.aiyep.activity.NearByActivity;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.utils.DataUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 周边页面
 */
public class PerimeterFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and injected only once
     * and the injected fields stay bound to it.
     */
    private View perimeterView;

    /**
     * Like icon; both the list handler and the like handler set its background to the praised
     * drawable.
     */
    @ViewInject(R.id.praise_activity2)
    private ImageView praise_activity2;

    /**
     * Like count text, written from the list's likeCounts value and later from the like reply.
     */
    @ViewInject(R.id.praise_counts2)
    private TextView praise_counts2;


    /**
     * 活动id
     */
    private String id;
    /**
     * Each of these fields is overwritten from the first list entry every time the list handler
     * runs.
     */
    private String title;
    private String startTime;
    private String lat;
    private String lng;
    private String status;
    private Boolean liked;
    //酒吧信息
    private String barName;
    private String barAdress;
    private String showPrice;
    private String price;
    private String callphone;
    private String memo;
    @ViewInject(R.id.huodong_title)
    private ImageView huodong;
    @ViewInject(R.id.huodong_name)
    private TextView huodong_name;
    @ViewInject(R.id.huodong_barname)
    private TextView huodong_barname;
    private List<String> listImage = new ArrayList<String>();
    private String titleImage;

    /**
     * Made visible by the profile handler when the user's bacchus value is false; nothing here
     * hides it again.
     */
    @ViewInject(R.id.bacchus_creat)
    private RelativeLayout pushen_layout;

    /**
     * When true, both request runnables hold their result until at least 2000 ms after the request
     * started.
     */
    private boolean isFresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The first call inflates and injects; later calls reuse the cached view.
            if (perimeterView == null) {
                perimeterView = inflater.inflate(R.layout.fragment_perimeter2, container, false);
                ViewUtils.inject(this, perimeterView);
            } else {
                // A view can have only one parent, so the cached view is detached from its
                // previous container before it is returned; adding it while still attached would
                // throw IllegalStateException.
                if (perimeterView.getParent() != null) {
                    ((ViewGroup) perimeterView.getParent()).removeView(perimeterView);
                }
            }
            // The list is requested each time the view is created, whether it was just inflated or
            // reused.
            LoadActivityData();

        } catch (Exception e) {

        }
        // Any exception above is ignored, so if inflation fails this returns null.
        return perimeterView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden is true after a hide transaction, so a hidden fragment skips both requests; on
        // first display onCreateView has already requested the list, and it is requested again
        // here.
        if (!isHidden()) {
            initData();
            System.out.println("hiden");
            LoadActivityData();
        }

    }

    /**
     * 读取活动数据
     */
    private void LoadActivityData() {
        // Offline, a toast is shown and no request is made.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Start time used only by the minimum-delay branch below.
                    long currentTime = System.currentTimeMillis();

                    // Blocking server call on the worker thread; mHandler1 deals with a null or
                    // empty result.
                    List<Map<String, Object>> list = service.getActivityList(userInfo.getUid());
                    Message msg = new Message();
                    // what 1 is the only code mHandler1 acts on.
                    msg.what = 1;
                    msg.obj = list;

                    // With isFresh set, a response that arrives in under 2000 ms is held for the
                    // remainder of 2000 ms. For example, a 500 ms request shows after about
                    // 2000 ms, while one taking 2000 ms or more is sent at once.
                    if (isFresh) {
                        long interalTime = System.currentTimeMillis() - currentTime;
                        if (interalTime >= 2000) {
                            mHandler1.sendMessage(msg);
                        } else {
                            mHandler1.sendMessageDelayed(msg, 2000 - interalTime);
                        }
                    } else {
                        mHandler1.sendMessage(msg);
                    }
                    // The progress dialog is dismissed right after posting, even when the message
                    // itself is delayed.
                    MUtils.dismissProgressDialog();
                }
            });
        } else {
            MUtils.toast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
        }
    }

    /**
     * 点赞功能
     */
    private void praiseActivity() {

        // Until the list handler has stored an activity id there is nothing to like, so the click
        // does nothing.
        if (id == null) {
            return;
        }
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    long currentTime = System.currentTimeMillis();

                    // The user id fills both the first and third arguments. id is set only by
                    // mHandler1, so no request is sent before the list has loaded.
                    ActivityBean bean = service.ActivityPraise(userInfo.getUid(), id, userInfo.getUid());
                    Message msg = new Message();
                    // what 2 is the only code mHandler2 acts on.
                    msg.what = 2;
                    msg.obj = bean;

                    if (isFresh) {
                        long interalTime = System.currentTimeMillis() - currentTime;
                        if (interalTime >= 2000) {
                            mHandler2.sendMessage(msg);
                        } else {
                            mHandler2.sendMessageDelayed(msg, 2000 - interalTime);
                        }
                    } else {
                        mHandler2.sendMessage(msg);
                    }
                    MUtils.dismissProgressDialog();
                }
            });
        } else {
            MUtils.toast(context, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5!");
        }
    }

    /**
     * Reads only element 0 of the list, copies its values into the fields and updates the title,
     * bar name, image, count and like icon.
     */
    private Handler mHandler1 = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<Map<String, Object>> bean = (List<Map<String, Object>>) msg.obj;
                    // A null or empty list shows a toast and leaves the current views and fields
                    // unchanged.
                    if (bean != null && !bean.isEmpty()) {
                        System.out.println(bean.get(0) + "[]");
                        if (bean.get(0) != null) {

                            // price takes the value only when it is non-null and equal to the
                            // empty string, while showPrice below always takes it.
                            if (DataUtils.getString(bean.get(0), "price") != null && DataUtils.getString(bean
                                    .get(0), "price").equals("")) {
                                price = DataUtils.getString(bean.get(0), "price");
                            }
                            showPrice = DataUtils.getString(bean.get(0), "price");
                            barAdress = DataUtils.getString(bean.get(0), "barAdress");
                            barName = DataUtils.getString(bean.get(0), "barName");
                            huodong_barname.setText(barName);
                            memo = DataUtils.getString(bean.get(0), "memo");
                            callphone = DataUtils.getString(bean.get(0), "callphone");
                            titleImage = DataUtils.getString(bean.get(0), "titleImage");
                            // An exception while loading the image is ignored, leaving the
                            // previous image in place.
                            try {
                                mLoader.displayImage(titleImage, huodong, mOptions);
                            } catch (Exception e) {
                            }
                            id = DataUtils.getString(bean.get(0), "id");
                            title = DataUtils.getString(bean.get(0), "title");
                            huodong_name.setText(title);
                            startTime = DataUtils.getString(bean.get(0), "startTime");
                            lat = DataUtils.getString(bean.get(0), "lat");
                            lng = DataUtils.getString(bean.get(0), "lng");
                            status = DataUtils.getString(bean.get(0), "status");

                            liked = DataUtils.getBoolean(bean.get(0), "liked");
                            // The count is shown only when the raw value is non-empty; it is read
                            // as a double and truncated, so 12.0 becomes 12 and is shown as "12".
                            if (!TextUtils.isEmpty(DataUtils.getString(bean.get(0), "likeCounts"))) {
                                Double likeCounts = DataUtils.getDouble(bean.get(0), "likeCounts", 0.0);
                                int i = likeCounts.intValue();
                                praise_counts2.setText(new StringBuilder().append(i).toString());
                            }
                            // Only a true value changes the icon; false leaves the existing
                            // background, and a null Boolean throws on unboxing, which the catch
                            // swallows.
                            try {
                                if (liked) {
                                    praise_activity2.setBackgroundResource(R.drawable.is_praised);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        MUtils.toast(context, "\u6682\u65f6\u6ca1\u6709\u76f8\u5173\u6570\u636e");
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Handles the like reply: status "1" with a non-empty count updates the count, marks the icon
     * and shows a toast; status "2" shows a different toast; any other status or a null reply
     * changes nothing.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ActivityBean beans = (ActivityBean) msg.obj;
                    if (beans != null) {
                        if ("1".equals(beans.getStatu())) {
                            if (!TextUtils.isEmpty(beans.getPraiseCount())) {
                                // Keeps the characters from index 15 up to but not including the
                                // last one, so the value needs at least 16 characters; a
                                // 20-character value yields the four characters at indexes 15 to
                                // 18.
                                String s = beans.getPraiseCount().substring(15, beans
                                        .getPraiseCount().length() - 1);
                                praise_counts2.setText(s);
                                praise_activity2.setBackgroundResource(R.drawable.is_praised);
                                MUtils.toast(context, "\u70b9\u8d5e\u6210\u529f");
                            }
                        } else if ("2".equals(beans.getStatu())) {

                            MUtils.toast(context, "\u6b64\u6d3b\u52a8\u4f60\u5df2\u7ecf\u70b9\u8fc7\u8d5e\u4e86\uff0c \u4eb2");
                        }

                    }
                    break;
            }
        }
    };


    /**
     * 读取当前用户信息
     */
    private void initData() {
        // Offline, this shows the network settings dialog rather than a toast.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    // The current user's id is passed as both arguments.
                    UserDetailBean bean = service.getSelfInfoFromServer(userInfo.getUid(),
                            userInfo.getUid());
                    msg.obj = bean;
                    // Sent at once, without the minimum-delay handling that the other two requests
                    // use.
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            MUtils.showDialogSetNet(getActivity());
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    UserDetailBean data = (UserDetailBean) msg.obj;

                    // 非调酒师才显示入口
                    if (Boolean.valueOf(false).equals(data.getUser().getBacchus())) {
                        pushen_layout.setVisibility(View.VISIBLE);
                    }
                // case 0 has no break and falls through to default, which only breaks.
                default:
                    break;
            }
        }
    };

    /**
     * 点击跳转到附近页面
     */
    @OnClick(R.id.ib_main_menu)
    public void onNearByBtnPressed(View v) {
        // getActivity is null while the fragment is detached, so the click is then ignored.
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), NearByActivity.class);
            turntoActivity(i);
        }
    }

    /**
     * 点击跳转到周边大胖
     */
    @OnClick(R.id.ib_main_near_dapang)
    public void onDapangPressed(View v) {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), DaPangActivity.class);
            turntoActivity(i);
        }
    }

    /**
     * 点击跳转到周边调酒师
     */
    @OnClick(R.id.ib_main_near_bacchus)
    public void onBacchusPressed(View v) {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), BacchusListActivity.class);
            turntoActivity(i);
        }
    }

    @OnClick(R.id.bacchus_creat)
    public void onbd(View v) {
        if (getActivity() != null) {
            Intent i = new Intent(getActivity(), BacchusCreateGrapOrder.class);
            turntoActivity(i);
        }
    }

    @OnClick(R.id.huodong_msg)
    public void detail(View v) {
        // Opens the same screen that huodong opens when the title image is clicked.
        Intent i = new Intent(getActivity(), HuodongActivity.class);
        turntoActivity(i);
    }

    @OnClick(R.id.perimiter_activity_c)
    public void praise(View v) {
        praiseActivity();
    }

    @OnClick(R.id.huodong_title)
    public void huodong(View v) {
        Intent intent = new Intent(getActivity(), HuodongActivity.class);
        turntoActivity(intent);
    }

    /**
     * 打开或关闭侧滑菜单
     */
    @OnClick(R.id.ib_back)
    public void onMainMenuPressed(View v) {
        // The host activity must be MainActivity; otherwise the cast throws ClassCastException.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
        }
    }
}

/*
 * Shows the details of one activity held at a bar, using only values passed in the launching
 * Intent's extras. onCreate finds the views, then initdata reads the bundle once and fills the
 * text fields, the row of registered-user avatars, an image carousel and an HTML description in a
 * WebView. A single-thread scheduler started in onStart moves the carousel every 7 seconds by
 * advancing currentItem and posting to a main-thread handler; onStop shuts it down. A like runs on
 * a background task and returns through mHandler1 with what == 2. Click handlers open payment,
 * navigation, the dialer, a chat or a share popup.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.TimeUtil;
import com.evsara.aiyep.views.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 活动详情界面
 */
public class HuodongDetailActivity extends CpyActivity implements View.OnTouchListener {

    protected DetailBarBean data;
    /**
     * Created fresh in each onStart and shut down in onStop, so carousel ticks only happen while
     * the screen is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPager viewpager;
    /**
     * Replaced in initdata by element 0 of the "list" extra; its URLs are then copied into
     * index_list, which drives the carousel.
     */
    private List<String> listphoto = new ArrayList<String>();
    private ImageView bacchuslist;
    private WebView content;
    private ScrollView scroll;
    /**
     * Filled from the Intent extras in initdata; most of these are passed on unchanged to
     * PayOrderActivity or DaoHangActivity.
     */
    private String id, price, showPrice, title, barName, barAdress, startTime, titleImage, memo, listImage, lng,
            lat, status, avatar, barTel;
    /**
     * Overwritten for each registered user in initdata's loop, so it ends up holding the last
     * user's id.
     */
    private Double userid;
    private TextView huodong_detail_name, huodong_detail_price, huodong_detail_showPrice, Huodong_BarName, Huodong_BarAddress, initiator,
            detail_text, day, people_num;
    private Button form;
    private ImageView praise_activity3;
    /**
     * initdata assigns liked from the bundle (getBoolean returns false when the key is absent)
     * before onTouch or mHandler1 can read it.
     */
    private Boolean liked, registed;
    private ViewGroup docll;
    private ImageView[] tips;
    private ScreeningPop mScreeningPop;
    /**
     * Carousel index: written by ViewPagerTask on the scheduler thread and read by the main-thread
     * handler.
     */
    private int currentItem = 0;
    /**
     * Carousel URLs; its size is the modulus that ViewPagerTask uses to wrap around.
     */
    private ArrayList<String> index_list;
    private ArrayList<View> views;
    /**
     * Found in initdata; it also serves as the lock object in ViewPagerTask.
     */
    private ViewPager viewPager;
    private ArrayList<Map<String, Object>> peopleList = new ArrayList<Map<String, Object>>();
    private LinearLayout people_avatar;
    /**
     * Created as a field, so it is bound to the main thread's looper; its messages carry no data
     * and only mark a tick that moves the pager to currentItem.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(currentItem);
        }

        ;
    };
    /**
     * Built lazily in showTipDialog and reused on later calls.
     */
    private TitleDialogFragment titleDialogFragment;
    /**
     * Header bar, bound by ViewUtils.inject at the end of onCreate; onTouch changes its background
     * as the page scrolls.
     */
    @ViewInject(R.id.list)
    private RelativeLayout list;
    /**
     * Bound to the same R.id.form view as the form field found in initView.
     */
    @ViewInject(R.id.form)
    private Button layout;
    private boolean isFresh = false;
    /**
     * Receives the like result from praiseActivity. Status "1" means the like was stored, so liked
     * and the icon are updated; "2" means the user had already liked it. Any other status, or a
     * null bean, changes nothing.
     */
    private Handler mHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    final ActivityBean beans = (ActivityBean) msg.obj;
                    if (beans != null) {
                        if ("1".equals(beans.getStatu())) {
                            L.e("dd", "返回提示信息," + beans.getReturnMsg());
                            liked = true;
                            praise_activity3.setBackgroundResource(R.drawable.is_praised);
                            MUtils.toast(context, "点赞成功");
                        } else if ("2".equals(beans.getStatu())) {
                            MUtils.toast(context,"此活动你已经点过赞了， 亲");
                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huodong_detail2);
        initView();
        initdata();
        ViewUtils.inject(this);
    }

    /**
     * Caches the view references used by initdata and the handlers, and sets this activity as the
     * ScrollView's touch listener so onTouch can restyle the header.
     */
    private void initView() {
        huodong_detail_name = (TextView) findViewById(R.id.huodong_detail_name);
        huodong_detail_price = (TextView) findViewById(R.id.huodong_detail_price);
        initiator = (TextView) findViewById(R.id.initiator);
        huodong_detail_showPrice = (TextView) findViewById(R.id.huodong_detail_showPrice);
        Huodong_BarName = (TextView) findViewById(R.id.Huodong_BarName);
        Huodong_BarAddress = (TextView) findViewById(R.id.Huodong_BarAddress);
        day = (TextView) findViewById(R.id.day);
        scroll = (ScrollView) findViewById(R.id.scoll);
        // 为滚动试图的激活添加滚动事件监听
        scroll.setOnTouchListener(this);
        huodong_detail_name = (TextView) findViewById(R.id.huodong_detail_name);
        huodong_detail_price = (TextView) findViewById(R.id.huodong_detail_price);
        huodong_detail_showPrice = (TextView) findViewById(R.id.huodong_detail_showPrice);
        Huodong_BarName = (TextView) findViewById(R.id.Huodong_BarName);
        Huodong_BarAddress = (TextView) findViewById(R.id.Huodong_BarAddress);
        praise_activity3 = (ImageView) findViewById(R.id.praise_activity3);
        day = (TextView) findViewById(R.id.day);
        people_num = (TextView) findViewById(R.id.people_num);
        people_avatar = (LinearLayout) findViewById(R.id.people_avatar);
        form = (Button) findViewById(R.id.form);
        // 为滚动试图的激活添加滚动事件监听
        findViewById(R.id.scoll).setOnTouchListener(this);
    }

    ;

    /**
     * 滑动的时候改变头背景颜色
     */

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs on every touch of the ScrollView and reads its current offset. At 0 the header is
        // transparent; above 20 px it gets bg_head. For offsets from 1 to 20 neither branch runs,
        // so a touch at 15 px keeps whatever style was last set. Returning false leaves the touch
        // for the ScrollView, so scrolling still works.
        int scrollY = v.getScrollY();
        if (scrollY == 0) {
            list.setBackgroundColor(Color.TRANSPARENT);
            if (liked) {
                praise_activity3.setBackgroundResource(R.drawable.is_praisesd);
            } else {
                praise_activity3.setBackgroundResource(R.drawable.no_praises);
            }
        }
        if (scrollY > 20) {
            list.setBackgroundResource(R.drawable.bg_head);
            if (liked) {
                praise_activity3.setBackgroundResource(R.drawable.no_praisesd);
            } else {
                praise_activity3.setBackgroundResource(R.drawable.no_praises);
            }
        }
        return false;
    }

    /**
     * 联系活动发起人
     */
    @OnClick(R.id.initiator)
    private void initiator(View v) {
        // Opens a single chat (chatType 1) with a fixed user id formed by adding the "imuser_"
        // prefix.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("userId", "imuser_" + String.valueOf(3707));
        intent.putExtra("chatType", 1);
        startActivity(intent);
    }


    @Override
    protected void onStart() {
        // The first tick comes 1 second after start and the next ones every 7 seconds; each runs
        // ViewPagerTask on the scheduler thread, not the UI thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // 轮播图定时切换
        scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 1, 7, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // shutdownNow stops future ticks, and removing the handler's messages drops ticks already
        // posted, so the pager does not move after the screen stops.
        scheduledExecutorService.shutdownNow();
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @SuppressWarnings("unchecked")
    private void initdata() {
        // Expects getExtras() to be non-null: startTime must parse as a number, the "list" extra
        // must have at least one element, and status must be present, or this method throws.
        Bundle myBundel = this.getIntent().getExtras();
        // 获取详情所需参数
        id = myBundel.getString("id");
        price = myBundel.getString("price");
        // 价格为null或者“”时显示0元
        if (price != null && !price.equals("")) {
            huodong_detail_price.setText(price + "元/位");
        } else {
            huodong_detail_price.setText("0元/位");
        }

        showPrice = myBundel.getString("showPrice");
        // 价格为null或者“”时显示0元
        if (showPrice != null && !showPrice.equals("")) {
            huodong_detail_showPrice.setText(showPrice + "元/位");
        } else {
            huodong_detail_showPrice.setText("0元/位");
        }


        // 获取详情标题
        title = myBundel.getString("title");
        huodong_detail_name.setText(title);
        // 获取详情酒吧名字
        barName = myBundel.getString("barName");
        Huodong_BarName.setText(barName);
        // 获取详情酒吧地址
        barAdress = myBundel.getString("barAdress");
        initiator.setText("爱夜蒲");
        Huodong_BarAddress.setText(barAdress);

        startTime = myBundel.getString("startTime");
        // BigDecimal accepts scientific notation, and toPlainString turns it into plain digits
        // that Long.parseLong can read: "1.2E3" becomes "1200". A value with a fraction, such as
        // "1.5E0" giving "1.5", would fail to parse.
        BigDecimal db = new BigDecimal(startTime);
        String plain = db.toPlainString();
        // 将时间戳转换为时间
        day.setText(TimeUtil.getTime(Long.parseLong(plain)));
        memo = myBundel.getString("memo");
        titleImage = myBundel.getString("titleImage");
        barTel = myBundel.getString("callphone");
        // 获取参加活动人的集合
        List<Map<String, Object>> regusers = (List<Map<String, Object>>) myBundel.getSerializable("regusers");
        // 如果拿到的集合不为空就设置参加人数并且设置头像


        if (regusers != null && !regusers.equals("")) {

            // setVisiteInfo is called once for each user with the whole list and rebuilds the
            // entire row every time, so n users give n identical rebuilds.
            for (int i = 0; i < regusers.size(); i++) {
                avatar = (String) regusers.get(i).get("avatar");
                // The cast requires each map's userid to be stored as a Double.
                userid = (Double) regusers.get(i).get("userid");
                setVisiteInfo(regusers, String.valueOf(regusers.size()));
            }
        }

        // 获取轮播图片列表及酒吧经纬度
        listphoto = (List<String>)
                myBundel.getParcelableArrayList("list").get(0);
        lng = myBundel.getString("lng");
        lat = myBundel.getString("lat");

        // 判断轮播图是否为空并对其初始化
        if (listphoto != null && !listphoto.equals("")) {
            if (index_list != null && !index_list.equals("")) {
                index_list.clear();
            }

            // index_list becomes a new list holding copies of the references, so later changes to
            // listphoto do not reach the carousel.
            index_list = new ArrayList<String>();
            index_list.addAll(listphoto);
        }
        status = myBundel.getString("status");
        // 判断是否点过赞
        liked = myBundel.getBoolean("liked");
        // 是true就改变图像
        if (liked) {
            // Shows the liked icon right away for an activity the user has already liked.
            praise_activity3.setBackgroundResource(R.drawable.is_praised);
        }
        // 点赞
        praise_activity3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.e("点击了点赞");
                praiseActivity();
            }
        });

        // 找到ViewPager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 增加View集合
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 放置图片
        for (int i = 0; i < index_list.size(); i++) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.pictrue, null);
            ImageView iv = (ImageView) inflate.findViewById(R.id.pictrue_img);
            listImage = index_list.get(i);
            mLoader.displayImage(index_list.get(i), iv);
            iv.setLayoutParams(mParams);
            views.add(iv);
        }
        // 获取适配器
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(views);
        // The adapter shares the views list built above; page i shows index_list[i].
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(0);
        // webview详情
        content = (WebView) findViewById(R.id.huodong_detail_web);
        // The memo HTML is loaded directly, with utf-8 declared in both the MIME type and the
        // encoding argument.
        content.loadData(memo, "text/html;charset=utf-8", "utf-8");

        // Only the status "STARTED" disables the purchase button and replaces its label; any other
        // status leaves it enabled.
        if (status.equals("STARTED")) {

            form.setEnabled(false);
            form.setText("活动已结束");
        }

        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // Sets the WebView's initial zoom percentage from the display width in pixels: 720 is over
        // 650 and gives 190, 480 falls in (450, 520] and gives 140, and anything at or below 300
        // gives 100.
        int width = wm.getDefaultDisplay().getWidth();
        if(width > 650){
            content.setInitialScale(190);
        }else if (width > 520){
            content.setInitialScale(160);
        }else if (width > 450){
            content.setInitialScale(140);
        } else  if (width > 300){
            content.setInitialScale(120);
        } else{
            content.setInitialScale(100);
        }

        registed = myBundel.getBoolean("registed");
    }

    private boolean isWeiboAppInstalled() {
        // Registers this app with the Weibo SDK, then reports whether the client is installed and
        // supports the share API, showing a toast if it is not. The Sina branch of ScreeningPop
        // calls this and shares without checking the result.
        IWeiboShareAPI msgApi = WeiboShareSDK.createWeiboAPI(this, null);
        msgApi.registerApp(); // 将应用注册到 WeiboSDK
        boolean ready = msgApi.isWeiboAppInstalled()
                && msgApi.isWeiboAppSupportAPI();
        if (!ready) {
            MUtils.toast(context,"请安装微博客户端");
        }
        return ready;
    }


    /**
     * 返回按钮
     */
    @OnClick(R.id.head_back)
    public void back(View v) {
        finishActivity();
    }

    /**
     * 购票按钮
     */

    @OnClick(R.id.form)
    public void form(View v) {
        // Passes this activity's fields to PayOrderActivity in a bundle; the registered users and
        // the bar phone number are not included.
        Intent intent = new Intent(context, PayOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("price", price);
        bundle.putString("title", title);
        bundle.putString("titleImage", titleImage);
        bundle.putString("startTime", startTime);
        bundle.putString("showPrice ", showPrice);
        bundle.putString("barName", barName);
        bundle.putString("barAdress", barAdress);
        bundle.putString("memo", memo);
        bundle.putString("listImage", listImage);
        bundle.putString("lat", lat);
        bundle.putString("lng", lng);
        bundle.putString("status", status);
        intent.putExtras(bundle);
        turntoActivity(intent);


    }

    /**
     * 导航
     */
    @OnClick(R.id.Fanactivity_Navigation)
    public void initDaoHang(View v) {
        // The user's own coordinates from userinfo are required. The bar's lat and lng go in as
        // the destination (geolat, geolng) and the user's as the start point (mlat, mlng).
        if (TextUtils.isEmpty(userinfo.getlat()) || TextUtils.isEmpty(userinfo.getlng())) {
            MUtils.toast(this, "没有获取到您的经纬度，请重新定位");
            return;
        }
        Intent intent = new Intent(context, DaoHangActivity.class);
        intent.putExtra("geolat", lat);
        intent.putExtra("geolng", lng);
        intent.putExtra("mlng", userinfo.getlng());
        intent.putExtra("mlat", userinfo.getlat());
        intent.putExtra("name", barName);
        intent.putExtra("address", barAdress);
        turntoActivity(intent);
    }

    /**
     * 打酒吧电话
     */
    @OnClick(R.id.Fanactivity_Call)
    public void takePhone(View v) {
        // A null or empty number does nothing. Otherwise ACTION_DIAL opens the dialer with the
        // number filled in, so no call is placed without the user.
        if (barTel == null || "".equals(barTel)) {
        } else {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + barTel));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * 轮播图
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Runs on the scheduler thread, so it only computes the next index and posts an empty
            // message; the main-thread handler moves the pager. The modulo wraps around: with 3
            // images the index goes 1, 2, 0, 1. An empty index_list makes % throw
            // ArithmeticException.
            synchronized (viewPager) {
                currentItem = (currentItem + 1) % index_list.size();
                handler.obtainMessage().sendToTarget();
            }
        }
    }

    /**
     * 填充ViewPager页面的适配器
     */
    protected class ViewPagerAdapter extends PagerAdapter {
        /**
         * 界面列表
         */
        private List<View> views;

        /**
         * Holds the list of pages built in initdata; position i maps directly to views[i].
         */
        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // A view can have only one parent, and each ImageView starts inside its inflated
            // pictrue layout, so that parent is emptied before the view is added to the pager.
            View view = views.get(arg1);
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            ((ViewPager) arg0).addView(view);
            return views.get(arg1);
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(views.get(arg1));
        }
    }

    /**
     * Rebuilds the avatar row: it clears peopleList and the layout, shows the count as "<n>人", and
     * gives each user a 35 dp circular avatar in its own horizontal wrapper. Users from index 9 on
     * are kept in peopleList but not shown, so 12 users display 9 avatars under the label "12人". A
     * null list or an empty count string leaves the row untouched.
     */
    private void setVisiteInfo(List<Map<String, Object>> data, String
            visitedUserSize) {
        if (data == null || TextUtils.isEmpty(visitedUserSize))
            return;
        peopleList.clear();
        people_avatar.removeAllViews();
        people_num.setText(visitedUserSize + "人");
        for (int i = 0; i < data.size(); i++) {
            if (data.size() > 0) {
                peopleList.add(data.get(i));
                int position = i;
                final Object itemAvatar = data.get(i).get("avatar");
                final Object itemUserid = data.get(i).get("userid");
                LinearLayout lin = new LinearLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lin.setOrientation(LinearLayout.HORIZONTAL);
                lin.setGravity(Gravity.CENTER_VERTICAL);
                lin.setLayoutParams(params);

                final CircularImage img = new CircularImage(context);
                // dip2px converts 35 dp to pixels for the current screen density, so avatars are
                // the same physical size on every display.
                int width = DensityUtil.dip2px(context, 35);
                int height = DensityUtil.dip2px(context, 35);
                LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(width, height);

                // String.valueOf(null) gives "null", not "", so a missing avatar key is checked
                // separately and takes the default portrait branch.
                if (itemAvatar != null && !TextUtils.isEmpty(String.valueOf(itemAvatar))) {
                    mLoader.displayImage(String.valueOf(itemAvatar), img, mOptions);
                } else {
                    img.setBackgroundResource(R.drawable.register_head_portrait2);
                }
                img.setLayoutParams(img_params);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                //控制照片数量
                if (position < 9) {
                    lin.addView(img);
                    people_avatar.addView(lin);
                }

                // Turns the stored id into an integer string: a Double 42.0 becomes "42.0", is
                // parsed back, is truncated by intValue to 42, and is sent as "42". A missing
                // userid becomes "null", which Double.valueOf rejects with NumberFormatException.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HuodongDetailActivity.this, FriendDetailActivity2.class);
                        String id = String.valueOf(itemUserid);
                        Double doubleId = Double.valueOf(id);
                        int intid = doubleId.intValue();
                        id = String.valueOf(intid);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * 此活动点赞
     */
    private void praiseActivity() {
        // Checks connectivity first. The request runs on HttpUtil's executor, and the result goes
        // back through mHandler1 because views may only be changed on the main thread. A null bean
        // from the service is sent too, and the handler ignores it.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                public void run() {
                    long currentTime = System.currentTimeMillis();
                    ActivityBean Activity_bean = service.ActivityPraise(userinfo.getUid(), id, userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = Activity_bean;
                    // isFresh is never set to true in this class, so the message is always sent at
                    // once. When the branch is taken, a fast reply waits only the remainder of
                    // 2000 ms: a 500 ms request is delivered 2 s after it started.
                    if (isFresh) {
                        long interalTime = System.currentTimeMillis() - currentTime;
                        if (interalTime >= 2000)
                            mHandler1.sendMessage(msg);
                        else
                            mHandler1.sendMessageDelayed(msg, 2000 - interalTime);
                    } else {
                        mHandler1.sendMessage(msg);
                    }
                    MUtils.dismissProgressDialog();
                }
            });
        } else {
            MUtils.toast(context, "网络异常，请稍后再试!");
        }
    }

    /**
     * Creates the share popup once and reuses it; showing is skipped while it is already open, so
     * repeated taps do not stack windows.
     */
    @OnClick(R.id.screening)
    public void onScreeningPressed(View v) {
        L.e("点击了筛选");
        if (mScreeningPop == null) {
            mScreeningPop = new ScreeningPop();
        }
        if (!mScreeningPop.isShowing()) {
            L.e("点击了帅选");
            mScreeningPop.showAtLocation(v, Gravity.TOP, 0, 0);
        }
    }

    /**
     * The dialog is created only on the first call, so it keeps the first hint text. Later calls
     * reuse it with empty confirm and cancel callbacks, dismiss a visible copy and show it again;
     * any exception is caught and printed.
     */
    private void showTipDialog(String hint1) {

        try {
            if (titleDialogFragment == null) {
                titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_tip2, hint1,
                        "确定",
                        "取消");
            }
            titleDialogFragment.setMsgListener(
                    new TitleDialogFragment.MsgListener() {
                        @Override
                        public void onComfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            if (titleDialogFragment.isVisible()) {
                titleDialogFragment.dismiss();
            }
            titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the WebView's children and destroys it so its resources are released along with
        // the activity.
        super.onDestroy();
        content.removeAllViews();
        content.destroy();

    }

    /**
     * A full-screen, focusable popup inflated from pop_share, with three share targets and a
     * cancel button. It gets a transparent ColorDrawable background and reads title, titleImage
     * and id from the activity.
     */
    public class ScreeningPop extends PopupWindow implements View.OnClickListener {
        private View parent;
        private LinearLayout screening_layout;
        private LinearLayout blurDialog_item1, blurDialog_item2, blurDialog_item3;
        private Button cancel;

        public ScreeningPop() {
            super(context);
            parent = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.pop_share, null);
            setContentView(parent);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
            ColorDrawable dw = new ColorDrawable(0);
            setBackgroundDrawable(dw);
            screening_layout = (LinearLayout) parent.findViewById(R.id.share_layout);
            blurDialog_item1 = (LinearLayout) parent.findViewById(R.id.blurDialog_item1);
            blurDialog_item1.setOnClickListener(this);
            blurDialog_item2 = (LinearLayout) parent.findViewById(R.id.blurDialog_item2);
            blurDialog_item2.setOnClickListener(this);
            blurDialog_item3 = (LinearLayout) parent.findViewById(R.id.blurDialog_item3);
            blurDialog_item3.setOnClickListener(this);
            cancel = (Button) parent.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);

            // 点击分享区域以外时关闭弹窗
            parent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int width = screening_layout.getWidth();
                    int height = screening_layout.getHeight();
                    int top = screening_layout.getTop();
                    int left = screening_layout.getLeft();
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (!(x >= left && x <= left + width && y >= top && y <= top + height)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View v) {
            // Builds one UMImage from titleImage and title for whichever target is tapped. WeChat
            // and Moments send the title with a target link to the activity's web page built from
            // id; Sina has no target URL, so the link is added to the text after an arrow. Every
            // branch closes the popup.
            UMImage image = new UMImage(HuodongDetailActivity.this, titleImage);
            image.setTitle(title);
            switch (v.getId()) {
                case R.id.blurDialog_item1:

                    new ShareAction(HuodongDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).
                            setCallback(umShareListener).withText(title).withTargetUrl("http://h5.share.example/activity/body_" + id + ".htm").withMedia(image).share();
                    dismiss();
                    break;
                case R.id.blurDialog_item2:
                    new ShareAction(HuodongDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).
                            setCallback(umShareListener).withText(title).withMedia(image).withTargetUrl("http://h5.share.example/activity/body_" + id + ".htm").share();
                    dismiss();
                    break;
                case R.id.blurDialog_item3:
                    isWeiboAppInstalled();
                    new ShareAction(HuodongDetailActivity.this).setPlatform(SHARE_MEDIA.SINA).
                            setCallback(umShareListener).withText(title + "→" + "http://h5.share.example/activity/body_" + id + ".htm").withMedia(image).share();
                    dismiss();
                    break;
                case R.id.cancel:
                    dismiss();
                    break;
            }

        }

        /**
         * Reports each share outcome from the Umeng callbacks (success, error or cancel) as a
         * short toast.
         */
        private UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(HuodongDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(HuodongDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(HuodongDetailActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
            }
        };

    }
}

/*
 * Searches cars by the "keyword" extra of the launching intent and lists the results on the left;
 * tapping an entry whose f_pid is "0" slides in a right-hand panel listing the cars under that
 * entry's f_id, read from the CarDButils cache or fetched from the service. Both loads run on
 * HttpUtil.execute and post their list to mHandler (what 0 for the search, 1 for the panel), which
 * updates the adapters on the main thread. Choosing any other entry, or any car in the panel,
 * returns it as the Serializable "car" extra with RESULT_OK and finishes. The isIn and isLoading
 * flags, set by animation listeners, keep panel animations from overlapping, and two touch
 * listeners close the panel on a vertical drag or let it be dragged right and then snap in or out.
 */
package com.evsara.aiyep.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.CarTypeAdapter;
import com.evsara.aiyep.adapter.CarsAdapter;
import com.evsara.aiyep.db.CarDButils;
import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * 车型搜索页面
 *
 */
public class SearchCarActivity extends CpyActivity {
    @ViewInject(R.id.search_car_type_list)
    private ListView mTypeList; //车系
    @ViewInject(R.id.search_car_list)
    private ListView mCarList; //车型

    private CarTypeAdapter mTypeAdapter;
    private CarsAdapter mCarsAdapter;

    @ViewInject(R.id.search_car_progress)
    private ProgressBar progressBar;

    @ViewInject(R.id.search_car_list_layout)
    private RelativeLayout mCarListLayout;

    /**
     * Slide-in and slide-out animations for the panel. Their listeners are attached in
     * initListener, so that method must run after initViews loads them.
     */
    private Animation inAnim, outAnim;
    /**
     * Static, so these values are shared by every instance, but initViews reassigns them on each
     * create.
     */
    private static float SCREEN_WIDTH, SCREEN_HEIGHT;

    /**
     * One tenth of the screen width. On a 1080 px wide screen that is 108 px of vertical movement
     * on the left list before the panel closes.
     */
    private float scrollLength; //移动触发距离
    /**
     * Written on ACTION_DOWN by both touch listeners, but read only by the left list's move check.
     */
    private float rawY;

    private List<CarBean> allCars;
    private List<CarBean> carsInType;

    /**
     * 65dp converted to pixels. This is the panel's resting left edge when fully shown, so its
     * width is SCREEN_WIDTH minus this value.
     */
    private float orginX;//车型列表展开时的左边距

    /**
     * isIn is true only after the panel has fully slid in. isLoading is true while any panel
     * animation runs, and both must be checked before starting another one.
     */
    private boolean isIn = false;
    private boolean isLoading = false;

    /**
     * xDistance is the signed horizontal offset from the touch-down point, so positive means the
     * finger moved right.
     */
    private float xDistance, yDistance, downX, downY;
    private int mTouchSlop;
    /**
     * Decided once per gesture on the panel list: horizontal drags move the panel, vertical ones
     * scroll the list.
     */
    private boolean canListScroll = true;// ListView是否可以滑动
    private boolean isJudgedOver = false;// 是否已经判断完是否可以滑动

    private String keyword;

    /**
     * Built as a field of the Activity, so it binds to the main looper, and handleMessage can
     * touch views that the worker runnables cannot.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // For what 0, msg.obj is set only by initData's runnable, and null there means
                    // the search request failed.
                    List<CarBean> cars = (List<CarBean>) msg.obj;
                    if (cars == null) {
                        MUtils.toast(SearchCarActivity.this, "获取数据失败!");
                    } else if (cars.size() == 0) {
                        MUtils.toast(SearchCarActivity.this, "没有搜索到相关数据!");
                        // An empty result is still stored and shown, so the left list is cleared
                        // and later clicks index the same list the adapter displays.
                        allCars = cars;
                        mTypeAdapter.setData(allCars);
                        mTypeAdapter.notifyDataSetChanged();
                    } else {
                        allCars = cars;
                        mTypeAdapter.setData(allCars);
                        mTypeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    L.e("zb", "要设置了");
                    // The progress bar is hidden before checking the result, so it disappears on
                    // failure as well as success.
                    progressBar.setVisibility(View.GONE);
                    List<CarBean> cs = (List<CarBean>) msg.obj;
                    if (cs != null) {
                        L.e("zb", "真要设置了");
                        carsInType = cs;
                        mCarsAdapter.setData(carsInType);
                        mCarsAdapter.notifyDataSetChanged();
                    } else {
                        MUtils.toast(SearchCarActivity.this, "未找到数据!");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);
        // Injection fills the @ViewInject fields. initViews reads them, so it must come after this
        // call.
        ViewUtils.inject(this);
        initViews();
        L.e("zb", "要去搜车了");
        initData();
        initListener();
        setListOnTouch();
    }

    private void initViews() {
        Intent incomeIntent = getIntent();
        // A missing or empty keyword only shows a toast. keyword stays null, and initData still
        // runs the search with it.
        if (incomeIntent != null && !TextUtils.isEmpty(incomeIntent.getStringExtra("keyword"))) {
            keyword = incomeIntent.getStringExtra("keyword");
        } else {
            MUtils.toast(this, "搜索关键字有误");
        }
        mTypeAdapter = new CarTypeAdapter(this);
        mCarsAdapter = new CarsAdapter(this);
        mTypeList.setAdapter(mTypeAdapter);
        mCarList.setAdapter(mCarsAdapter);

        // The panel starts hidden and is made visible only when an entry with f_pid "0" is tapped.
        mCarListLayout.setVisibility(View.GONE);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_right);
        SCREEN_WIDTH = DensityUtil.getWidthInPx(this);
        SCREEN_HEIGHT = DensityUtil.getHeightInPx(this);
        scrollLength = SCREEN_WIDTH / 10;
        orginX = DensityUtil.dip2px(this, 65);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The platform's minimum distance before a move counts as a drag. It is used to decide the
        // direction of a gesture on the panel list.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    private void initData() {
        L.e("zb", "要去搜车了1");
        // Without a network, no request is made and no message is posted, so the list simply stays
        // empty.
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    L.e("zb", "要去搜车了2-->" + keyword);
                    // The same service call serves both lookups. Here the first argument is empty
                    // and the keyword is given, while initCarsData passes a type id and an empty
                    // keyword.
                    CarBean car = service.searchCar("", keyword);
                    if (car != null && car.getData() != null) {
                        List<CarBean> cars = car.getData();
                        if (cars.size() > 0) {
                            // A CarBean instance is used as the Comparator, so results reach the
                            // handler already sorted.
                            Collections.sort(cars, new CarBean());
                        }
                        msg.obj = cars;
                    } else {
                        msg.obj = null;
                    }
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    @OnClick(R.id.header_back_btn)
    public void onBackBtnPressed(View v) {
        finishActivity();
    }

    /**
     * 处理所有与滑动切换布局的动画
     */
    private void initListener() {
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isLoading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isLoading = false;
                isIn = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isLoading = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCarListLayout.setVisibility(View.GONE);
                isLoading = false;
                isIn = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries with f_pid "0" open the panel for their children, and any other entry is
                // returned to the caller directly.
                if ("0".equals(allCars.get(position).getF_pid())) {
                    // If the panel is already in, or animating, it is not re-animated. Its data is
                    // still reloaded by the next line.
                    if (!isIn && !isLoading) {
                        mCarListLayout.setVisibility(View.VISIBLE);
                        mCarListLayout.startAnimation(inAnim);
                    }
                    initCarsData(allCars.get(position).getF_id());
                } else {
                    Intent i = new Intent();
                    i.putExtra("car", (Serializable) allCars.get(position));
                    setResult(Activity.RESULT_OK, i);
                    finishActivity();
                }
            }
        });

        mCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // carsInType is set only by handler case 1, so positions here match the list that
                // the panel adapter shows.
                i.putExtra("car", (Serializable) carsInType.get(position));
                setResult(Activity.RESULT_OK, i);
                finishActivity();
            }
        });
    }

    private void initCarsData(final String type_id) {
        // An empty id does nothing at all, and the progress bar is not shown.
        if (!TextUtils.isEmpty(type_id)) {
            progressBar.setVisibility(View.VISIBLE);
            // The network check comes before the cache lookup, so even cached cars are not shown
            // while offline. The settings dialog appears instead.
            if (HttpUtil.isNetworkAvailable(context)) {
                HttpUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        // A non-empty cached list is sent without a request. Otherwise the service
                        // is queried by type id.
                        List<CarBean> cs = CarDButils.getInstance().getCarsInType(type_id);
                        if (cs != null && cs.size() > 0) {
                            msg.obj = cs;
                            mHandler.sendMessage(msg);
                        } else {
                            CarBean car = service.searchCar(type_id, "");
                            if (car != null && car.getData() != null) {
                                // Fetched results are cached under the type id, even when the list
                                // is empty, so the next tap on the same entry reads from the
                                // database.
                                CarDButils.getInstance().saveCarsInType(type_id, car.getData());
                                msg.obj = car.getData();
                            } else {
                                msg.obj = null;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }
                });
            } else {
                progressBar.setVisibility(View.GONE);
                MUtils.showDialogSetNet(this);
            }
        }
    }

    private void setListOnTouch() {
        mTypeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving more than scrollLength vertically on the left list, while the
                        // panel is fully in and still, slides it out. Returning false lets the
                        // list keep scrolling.
                        if (Math.abs(rawY - event.getRawY()) > scrollLength
                                && !isLoading && isIn) mCarListLayout.startAnimation(outAnim);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        mCarList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Per-gesture state is reset on each touch-down, so the direction is
                        // judged again for every new gesture.
                        canListScroll = true;
                        isJudgedOver = false;
                        xDistance = 0;
                        downX = event.getRawX();
                        downY = event.getRawY();
                        rawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xDistance = event.getRawX() - downX;
                        yDistance = event.getRawY() - downY;
                        float dxDistance = Math.abs(xDistance);
                        float dyDistance = Math.abs(yDistance);
                        if (!isJudgedOver) {//判断是否可以滑动list
                            L.e("zb", "判断是否可以滑动list");
                            L.e("zb", "xDistance ->" + dxDistance + "  yDistance->" + dyDistance);
                            // Once either offset passes the touch slop, the larger one fixes the
                            // direction for the rest of the gesture. For example, with a slop of
                            // 16, dx 30 and dy 10 count as horizontal, so the panel follows the
                            // finger.
                            if (Math.abs(dxDistance) > mTouchSlop || Math.abs(dyDistance) > mTouchSlop) {//判定为滑动
                                if (dxDistance > dyDistance) {//判定为横滑，执行view随手指动画
                                    canListScroll = false;
                                    isJudgedOver = true;
                                } else {//判定为竖滑，执行list
                                    canListScroll = true;
                                    isJudgedOver = true;
                                }
                            }
                        }
                        if (!canListScroll) {//随手指划动
                            // Only rightward drags move the panel. With orginX 195 and xDistance
                            // 100, its left edge goes to 295. Leftward drags pin it at orginX.
                            if (xDistance > 0) {
                                mCarListLayout.layout((int) (orginX + xDistance),
                                        (int) mCarListLayout.getY(),
                                        (int) (SCREEN_WIDTH + xDistance), (int) SCREEN_HEIGHT);
                            } else {
                                mCarListLayout.layout((int) orginX,
                                        (int) mCarListLayout.getY(),
                                        (int) DensityUtil.getWidthInPx(context),
                                        (int) DensityUtil.getHeightInPx(context));
                            }
                            // Consuming the event stops the list from scrolling while the panel is
                            // dragged sideways.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release after a horizontal drag snaps the panel. A release with no
                        // sideways movement, or during an animation, falls through to normal
                        // handling.
                        if (!canListScroll && xDistance != 0 && !isLoading) {
                            float nowX = mCarListLayout.getX();
                            // Fixes the layout at the dragged position, keeping the panel width
                            // SCREEN_WIDTH minus orginX, so the translate starts from where the
                            // finger left it.
                            mCarListLayout.layout((int) mCarListLayout.getX(), (int) mCarListLayout.getY(),
                                    (int) (mCarListLayout.getX() + SCREEN_WIDTH - orginX), (int) SCREEN_HEIGHT);
                            TranslateAnimation ta;
                            // SCREEN_WIDTH minus nowX is the width still on screen. With a 1080 px
                            // screen and orginX 195 the half-width is 442.5. At nowX 500, 580 px
                            // is visible, so the panel snaps back. At nowX 700, only 380 px is
                            // visible, so it slides out.
                            if (SCREEN_WIDTH - nowX > (SCREEN_WIDTH - orginX) / 2) {
                                // This delta is negative, which moves the panel left to its
                                // resting edge.
                                ta = new TranslateAnimation(0, (orginX - nowX), 0, 0);
                                ta.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        isLoading = true;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isLoading = false;
                                        isIn = true;
                                        // The layout is reset to the resting spot and the
                                        // animation cleared, so the fill-after offset is not added
                                        // on top of the new layout.
                                        mCarListLayout.layout((int) orginX, (int) mCarListLayout.getY(),
                                                (int) SCREEN_WIDTH, (int) SCREEN_HEIGHT);
                                        mCarListLayout.clearAnimation();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            } else {
                                // Moves the panel right by its visible width, which takes it fully
                                // off screen.
                                ta = new TranslateAnimation(0, (SCREEN_WIDTH - nowX), 0, 0);
                                ta.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        isLoading = true;
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        isLoading = false;
                                        isIn = false;
                                        // The panel is laid out again at orginX before hiding, so
                                        // the next slide-in starts from the resting position.
                                        mCarListLayout.layout((int) orginX, (int) mCarList.getY(),
                                                (int) SCREEN_WIDTH, (int) SCREEN_HEIGHT);
                                        mCarListLayout.setVisibility(View.GONE);
                                        mCarListLayout.clearAnimation();
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                            }
                            ta.setDuration(300);
                            // Holds the panel at its end point until the end listener lays it out
                            // for real.
                            ta.setFillAfter(true);
                            // Clears any running animation so the new translate starts from the
                            // current layout.
                            mCarListLayout.clearAnimation();
                            mCarListLayout.startAnimation(ta);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }
}

/*
 * Lets the user pick a car. A left list of brands is filled from the local database or the server
 * on a worker thread. Tapping a brand slides in a right-hand layer whose model list loads the same
 * way. Picking a model, a search result or a typed name ends the page with that CarBean in the
 * result Intent under "car". Worker threads post to mHandler, which updates the adapters on the UI
 * thread. The flags isIn and isLoading, kept by animation listeners, decide when the layer may
 * slide in, slide out or finish a drag.
 */
package com.evsara.aiyep.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.CarTypeAdapter;
import com.evsara.aiyep.adapter.CarsAdapter;
import com.evsara.aiyep.db.CarDButils;
import com.evsara.aiyep.model.CarBean;
import com.evsara.aiyep.ui.SearchView;
import com.evsara.aiyep.ui.SideBar;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择车辆信息页面
 */
public class SelectCarActivity extends CpyActivity {

    /**
     * Request code for SearchCarActivity; onActivityResult passes the search result on only when
     * this code comes back.
     */
    private static final int SEARCH_CODE = 101;
    @ViewInject(R.id.select_car_search)
    private SearchView searchView;//搜索框
    @ViewInject(R.id.select_car_list_layout)
    private RelativeLayout mCarListLayout;//品牌下车型列表所在的附层
    @ViewInject(R.id.select_car_list)
    private ListView mCarList;//显示品牌下车型的list
    @ViewInject(R.id.select_car_type_list)
    private ListView mTypeList;//品牌列表
    @ViewInject(R.id.select_car_sidebar)
    private SideBar mSideBar;//右侧的竖直滑动条，显示变换字母等样式
    @ViewInject(R.id.select_car_tag)
    private TextView mTag;//中心位置显示选中的字母
    @ViewInject(R.id.select_car_progress)
    private ProgressBar progressBar;//加载用的圈圈

    //------------------------------------------------------------------
    private CarTypeAdapter mTypeAdapter;
    /**
     * Shows carsInType; the handler replaces that list when models for the selected brand arrive.
     */
    private CarsAdapter mCarsAdapter;
    /**
     * Slide the model layer in and out; their listeners keep isIn and isLoading in step with the
     * layer's state.
     */
    private Animation inAnim, outAnim;
    /*动画加载结束标志*/
    private boolean isIn = false;
    /**
     * True while any layer animation runs; taps, swipes and drag releases that would start another
     * animation are ignored meanwhile.
     */
    private boolean isLoading = false;
    /*页面加载的车辆数据缓存*/
    private List<CarBean> allCarType;   //品牌
    private List<CarBean> carsInType;   //品牌下车型
    //-------------------------------------------
    private Map<String, Integer> allCarLeter;
    /**
     * Brand whose models were last requested; the handler drops model lists whose first item has a
     * different parent id, so a slow reply for an earlier tap cannot overwrite the current one.
     */
    private String selectedBrandId = "";
    /**手指相对按下点的位移*/
    private float xDistance, yDistance;
    /*按下时的坐标*/
    private float downX, downY, rawY;
    /*收起附层所需的纵向滑动距离*/
    private float scrollLength;
    /**
     * Left edge in px of the layer when fully shown (65dp); the layer spans from here to the
     * screen's right edge.
     */
    private float orginX;
    /**
     * Screen size in px, set in initViews and used as the layer's right and bottom bounds when it
     * is laid out by hand.
     */
    private static float SCREEN_WIDTH;
    private static float SCREEN_HEIGHT;
    /**
     * Time of the last brand refresh, read from userinfo in initData and compared with the clock
     * in milliseconds.
     */
    private long lastUpdateTime = 0;//数据库最后更新时间
    /**
     * Set on the worker thread once the server brand list has been saved to the database.
     */
    private volatile boolean isCarTypeRefreshed = false;

    //设置listview的横向滚动样式
    private boolean canListScroll = true;
    /**
     * Whether the direction of the current drag on the model list has been decided; reset on each
     * ACTION_DOWN.
     */
    private boolean isJudgedOver = false;
    //------------------------------------------------------------------
    private int mTouchSlop;//最小滑动距离

    /**
     * Created with the no-argument constructor on the UI thread, so messages sent from worker
     * threads are handled on it; what 0 carries the brand list, what 1 a model list, and a null
     * obj means loading failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://设置左侧的品牌列表
                    List<CarBean> carType = (List<CarBean>) msg.obj;
                    if (carType == null) {
                        MUtils.toast(SelectCarActivity.this, "获取数据失败");
                        return;
                    }
                    allCarType = carType;
                    // The letter map is set before the data so the adapter sees initials that
                    // match these positions.
                    mTypeAdapter.setLetters(allCarLeter);
                    mTypeAdapter.setData(allCarType);
                    mTypeAdapter.notifyDataSetChanged();
                    // The footer with the custom-entry button appears only once a brand list has
                    // loaded; on failure it stays hidden.
                    footerView.setVisibility(View.VISIBLE);
                    break;
                case 1://设置右侧的品牌车
                    // The spinner is hidden for every reply, including null and empty ones, so it
                    // never stays up after a load ends.
                    progressBar.setVisibility(View.GONE);
                    List<CarBean> cars = (List<CarBean>) msg.obj;
                    if (cars == null) {
                        MUtils.toast(SelectCarActivity.this, "未找到数据!");
                        return;
                    }
                    // An empty list or one without a parent id leaves the adapter as it is; the
                    // tap handler already emptied it.
                    if (cars.size() > 0 && !TextUtils.isEmpty(cars.get(0).getF_pid())) {
                        if (selectedBrandId.equals(cars.get(0).getF_pid())) {
                            carsInType = cars;
                            mCarsAdapter.setData(carsInType);
                            mCarsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };
    private View footerView;
    private Button footerBtn;
    /**
     * 隐藏显示中的选中字母
     */
    private Runnable letterThread = new Runnable() {
        @Override
        public void run() {
            // Posted with a 1000 ms delay by the side bar listener, so the big letter disappears a
            // second after the last letter change.
            mTag.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        // Views must be injected before initViews and the listeners touch them; initListener also
        // needs the animations loaded in initViews.
        ViewUtils.inject(this);

        initViews();
        L.e("zb", "要去搜车了");
        initData();
        initListener();
        setListOnTouch();
    }

    /**
     * View的初始化
     */
    private void initViews() {
        // Footer for the brand list; its button opens a dialog where the user types a car name
        // that is not in the lists.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_select_car, null);
        footerBtn = (Button) footerView.findViewById(R.id.footer_select_car_input);
        footerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText inputServer = new EditText(context);
                inputServer.setSingleLine(true);
                inputServer.setMaxEms(15);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("输入车型").setIcon(
                        android.R.drawable.ic_dialog_info).setView(
                        inputServer).setNegativeButton(
                        "取消", null);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inputStr = inputServer.getText().toString().trim();
                                // Blank or whitespace-only input just closes the dialog; otherwise
                                // a CarBean holding only the name is returned as the result.
                                if (!TextUtils.isEmpty(inputStr)) {
                                    CarBean customCar=new CarBean();
                                    customCar.setF_car_name(inputStr);
                                    Intent i = new Intent();
                                    i.putExtra("car", customCar);
                                    setResult(RESULT_OK, i);
                                    finishActivity();
                                }
                            }
                        });
                builder.show();
            }
        });
        // Added before setAdapter, as older ListView versions require; isSelectable false keeps
        // the footer row from firing the item listener while its button still takes clicks.
        mTypeList.addFooterView(footerView, null, false);
        footerView.setVisibility(View.GONE);
        mTypeAdapter = new CarTypeAdapter(this);
        mCarsAdapter = new CarsAdapter(this);
        // Both lists are still null here; the adapters get real data later from the handler.
        mTypeAdapter.setData(allCarType);
        mCarsAdapter.setData(carsInType);

        mTypeList.setAdapter(mTypeAdapter);
        mCarList.setAdapter(mCarsAdapter);
        // The model layer stays hidden until a brand is tapped.
        mCarListLayout.setVisibility(View.GONE);

        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_right);

        SCREEN_WIDTH = DensityUtil.getWidthInPx(this);
        SCREEN_HEIGHT = DensityUtil.getHeightInPx(this);
        // Vertical swipe needed on the brand list to close the layer: on a 1080 px wide screen,
        // 108 px.
        scrollLength = SCREEN_WIDTH / 10;
        orginX = DensityUtil.dip2px(this, 65);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Movement below this platform threshold counts as a tap rather than a drag when the model
        // list judges drag direction.
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Loads on a worker thread: use the database copy if it is recent, otherwise fetch from
        // the server, store it and post that.
        lastUpdateTime = userinfo.getLastUpdateTIme();
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    List<CarBean> carType = null;
                    carType = CarDButils.getInstance().getCarType();//获取本地已经存储的品牌列表
                    L.e("zb", "数据库获得的车牌数量->" + (carType == null ? "null" : carType.size()));
                    if (carType != null && carType.size() > 0) {
                        // new CarBean() serves as the Comparator, so the brands are sorted the
                        // same way whether they come from the database or the server.
                        Collections.sort(carType, new CarBean());
                        if (allCarLeter == null) {
                            allCarLeter = new HashMap<>();
                        } else {
                            allCarLeter.clear();
                        }
                        for (int i = 0; i < carType.size(); i++) {
                            CarBean cb = carType.get(i);
                            // Keeps only the first index of each non-empty initial: initials A, A,
                            // B give {A=0, B=2}. The indices refer to this sorted list, which is
                            // the one posted to the handler.
                            if (!TextUtils.isEmpty(cb.getF_car_initial()) && allCarLeter.get(cb.getF_car_initial()) == null) {
                                allCarLeter.put(cb.getF_car_initial(), i);
                            }
                            L.e("zb", "车牌名称->" + cb.getF_car_name());
                        }
                        // Compares milliseconds, so the database copy is used only when fewer than
                        // 86400 ms (86.4 s) have passed since lastUpdateTime; otherwise carType is
                        // dropped and the server is asked.
                        if ((System.currentTimeMillis() - lastUpdateTime) < 86400 && carType != null && carType.size() > 0) {//数据刚更新过，直接用
                            msg.obj = carType;
                            mHandler.sendMessage(msg);
                            return;
                        } else {             //数据已过期，重新从服务器获取数据再更新
                            carType = null;
                        }
                    }
                    // Empty ids request the full brand list rather than one brand's models.
                    CarBean carBean = service.searchCar("", "");//调用服务器接口获取数据
                    if (carBean != null && carBean.getData() != null) {//结果不为空
                        List<CarBean> carType2 = carBean.getData();
                        if (carType2.size() != 0) {
                            Collections.sort(carType2, new CarBean());//排序
                        }
                        L.e("zb", "储存车牌");
                        // The server list replaces the stored one, and the flag lets onDestroy
                        // record the refresh time.
                        CarDButils.getInstance().saveCarType(carType2);  //保存到数据库
                        isCarTypeRefreshed = true;
                        // Reaching here carType is null or empty, so the letter map is rebuilt for
                        // the server list before it is posted.
                        if (carType == null || carType.size() == 0) {
                            if (allCarLeter == null) {
                                allCarLeter = new HashMap<>();
                            } else {
                                allCarLeter.clear();
                            }
                            for (int i = 0; i < carType2.size(); i++) {
                                CarBean cb = carType2.get(i);
                                if (!TextUtils.isEmpty(cb.getF_car_initial()) &&
                                        allCarLeter.get(cb.getF_car_initial()) == null) {
                                    allCarLeter.put(cb.getF_car_initial(), i);
                                }
                            }
                            msg.obj = carType2;
                        }

                    } else {//服务器获取失败
                        // A failed or empty server reply posts null, which the handler turns into
                        // an error toast.
                        msg.obj = null;
                    }
                    if (carType == null || carType.size() == 0) {         //缓存没有，发送服务器的数据
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } else {
            // Without network nothing is loaded; the user gets a dialog pointing to network
            // settings.
            MUtils.showDialogSetNet(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored time is only overwritten when the brand list was refreshed from the server
        // and more than 90000 ms (90 s) have passed since it.
        // Closing the page again within that window keeps the older time.
        if (isCarTypeRefreshed && System.currentTimeMillis() - lastUpdateTime > 90000) {
            // This value comes back as lastUpdateTime on the next visit and decides whether the
            // database brand list is reused.
            userinfo.saveLastUpdateTime(System.currentTimeMillis());
        }
    }

    /*事件监听*/
    private void initListener() {
        /**
         * 附加层动画的加载
         */
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //加载动画时展示加载圈
                isLoading = true;
                // The spinner shows as the layer starts sliding in; the handler hides it when the
                // model reply arrives.
                progressBar.setVisibility(View.VISIBLE);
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
                // The layer is hidden only after the slide-out ends, so the animation stays
                // visible while it runs.
                mCarListLayout.setVisibility(View.GONE);
                isLoading = false;
                isIn = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        /**
         * item的点击事件
         */
        mTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The slide-in starts only when the layer is fully out and idle; a tap while it is
                // shown just reloads the models.
                if (!isIn && !isLoading) {//附层未展开时展开
                    mCarListLayout.setVisibility(View.VISIBLE);
                    mCarListLayout.startAnimation(inAnim);
                }
                progressBar.setVisibility(View.VISIBLE);//右侧刷新
                if (carsInType != null) {
                    // Empties the list the adapter is showing, so the previous brand's models
                    // vanish while the new ones load.
                    carsInType.clear();
                    mCarsAdapter.notifyDataSetChanged();
                }
                //加载点中品牌的车型
                initCarsData(allCarType.get(position).getF_id());
            }
        });

        mCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                // The chosen model is returned to the caller in the Intent under "car".
                i.putExtra("car", carsInType.get(position));//数据放到intent
                setResult(RESULT_OK, i);//结果为OK并设置数据
                finishActivity();
            }
        });

        /**
         * 右侧字母栏跳转到对应品牌
         */
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                mTag.setText(s);
                mTag.setVisibility(View.VISIBLE);
                // Removing the pending hide before posting it again restarts the one-second timer
                // on each letter change.
                mHandler.removeCallbacks(letterThread);
                mHandler.postDelayed(letterThread, 1000);
                if (allCarLeter == null || allCarType == null || allCarLeter.get(s) == null) {
                    return;
                }
                Integer position = allCarLeter.get(s);
                // Letters with no brand, or a stale index after the list changed, are ignored.
                if (position < 0 || position >= allCarType.size()) {
                    return;
                }
                mTypeList.setSelection(position);
            }
        });


        searchView.setOnSearchingListener(new SearchView.OnSearchingListener() {
            @Override
            public void onSearching(String searchStr) {
                if (!TextUtils.isEmpty(searchStr)) {
                    Intent i = new Intent(SelectCarActivity.this, SearchCarActivity.class);
                    i.putExtra("keyword", searchStr);
                    startActivityForResult(i, SEARCH_CODE);
                    // The search page slides in from the right while this page stays still.
                    overridePendingTransition(R.anim.in_from_right, R.anim.motionless);
                    // The field is cleared so returning from the search page shows an empty box.
                    searchView.clearText();
                }
            }

            @Override
            public void onClearPressed() {

            }
        });
    }

    /*设置list的滚动方式*/
    private void setListOnTouch() {
        mTypeList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Only the vertical start point is kept; a move farther than scrollLength
                        // from it closes a fully shown layer.
                        rawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(rawY - event.getRawY()) > scrollLength) {
                            if (!isLoading && isIn) {
                                mCarListLayout.startAnimation(outAnim);
                            }
                        }
                        break;
                }
                // Returning false lets the list scroll normally while the swipe is watched.
                return false;
            }
        });

        mCarList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Each new gesture starts undecided and allows list scrolling until the
                        // direction is known.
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
                        if (!isJudgedOver) {
                            L.e("zb", "判断是否可以滑动list");
                            L.e("zb", "xDistance ->" + dxDistance
                                    + "  yDistance->" + dyDistance);
                            // Until either displacement passes the touch slop the event goes to
                            // the list; the first time one does, the larger axis wins: dx 20, dy 5
                            // makes it a horizontal drag that disables list scrolling.
                            if (Math.abs(dxDistance) > mTouchSlop || Math.abs(dyDistance) > mTouchSlop) {
                                if (dxDistance > dyDistance) {
                                    canListScroll = false;
                                    isJudgedOver = true;
                                } else {
                                    canListScroll = true;
                                    isJudgedOver = true;
                                }
                            } else {
                                break;
                            }
                        }
                        if (!canListScroll) {
                            // A rightward drag moves the whole layer right by xDistance; a
                            // leftward one keeps it at its shown position, so it never moves past
                            // orginX.
                            if (xDistance > 0) {
                                mCarListLayout.layout((int) (orginX + xDistance),
                                        (int) mCarListLayout.getY(), (int) (SCREEN_WIDTH + xDistance),
                                        (int) SCREEN_HEIGHT);
                            } else {
                                mCarListLayout.layout((int) orginX, (int) mCarListLayout.getY(),
                                        (int) DensityUtil.getWidthInPx(context), (int) DensityUtil.getHeightInPx(context));
                            }
                            // Consuming the move keeps the list from scrolling while the layer is
                            // dragged.
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Vertical gestures, drags that never moved sideways and releases during
                        // an animation leave the layer as it is.
                        if (canListScroll || xDistance == 0 || isLoading) {
                            break;
                        }
                        float nowX = mCarListLayout.getX();
                        // Laid out again with its full width at the dragged position, so the
                        // animation starts from where the finger left it.
                        mCarListLayout.layout((int) mCarListLayout.getX(), (int) mCarListLayout.getY(),
                                (int) (mCarListLayout.getX() + SCREEN_WIDTH - orginX), (int) SCREEN_HEIGHT);
                        TranslateAnimation ta;
                        // Snaps back when more than half the layer is still on screen. With a 1080
                        // px screen and orginX 195 px, the half is 442.5 px: a 300 px drag leaves
                        // 585 px and slides back 300 px, while a 500 px drag leaves 385 px and
                        // slides out 385 px.
                        if (SCREEN_WIDTH - nowX > (SCREEN_WIDTH - orginX) / 2) {
                            ta = new TranslateAnimation(0, orginX - nowX, 0, 0);
                            ta.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isLoading = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isLoading = false;
                                    isIn = true;
                                    // After the animation the layer is laid out at its shown
                                    // position and the animation cleared, so the fill-after offset
                                    // is not applied on top of the new layout.
                                    mCarListLayout.layout((int) orginX, (int) mCarListLayout.getY(),
                                            (int) SCREEN_WIDTH, (int) SCREEN_HEIGHT);
                                    mCarListLayout.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            ta = new TranslateAnimation(0, SCREEN_WIDTH - nowX, 0, 0);
                            ta.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    isLoading = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    isLoading = false;
                                    isIn = false;
                                    mCarListLayout.layout((int) orginX, (int) mCarList.getY(),
                                            (int) SCREEN_WIDTH, (int) SCREEN_HEIGHT);
                                    // Once slid off, the layer is hidden and marked not shown, so
                                    // the next brand tap slides it in again.
                                    mCarListLayout.setVisibility(View.GONE);
                                    mCarListLayout.clearAnimation();
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }
                        ta.setDuration(300);
                        // Fill-after holds the end position until onAnimationEnd lays the layer
                        // out again.
                        ta.setFillAfter(true);
                        // Clears any animation still attached before starting the new one.
                        mCarListLayout.clearAnimation();
                        mCarListLayout.startAnimation(ta);
                        return true;
                }
                return false;
            }
        });
    }

    //根据品牌的id请求数据获取车型
    private void initCarsData(final String type_id) {
        if (TextUtils.isEmpty(type_id)) {
            return;
        }
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Set before any reply is sent, so the handler can tell which brand's models
                    // are current.
                    selectedBrandId = type_id;
                    List<CarBean> cars = CarDButils.getInstance().getCarsInType(type_id);
                    // Cached models are shown at once, while the server is still asked so the
                    // database copy is refreshed.
                    if (cars != null && cars.size() > 0) {
                        L.e("zb", "品牌内车型 > 0");
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = cars;
                        mHandler.sendMessage(msg);
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    CarBean carBean = service.searchCar(type_id, "");
                    if (carBean != null && carBean.getData() != null) {
                        L.e("zb", "储存车型");
                        // The server list replaces the stored models for this brand even when
                        // cached ones were already shown.
                        CarDButils.getInstance().saveCarsInType(type_id, carBean.getData());
                        msg.obj = carBean.getData();
                    } else {
                        msg.obj = null;
                    }
                    // The server result is posted only when there was no cache; otherwise it is
                    // used on the next visit to this brand.
                    if (cars == null || cars.size() == 0) {
                        mHandler.sendMessage(msg);
                    }
                }
            });
        } else {
            // Without network the spinner started by the tap stays on and no models load.
            MUtils.showDialogSetNet(this);
        }
    }

    @OnClick(R.id.title_back_btn)
    public void onBackBtnPressed(View v) {
        finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SEARCH_CODE && resultCode == RESULT_OK && data != null) {
            CarBean carBean = (CarBean) data.getSerializableExtra("car");
            if (carBean != null) {
                // The Intent from the search page is passed back as is, so the caller gets its car
                // the same way as from a list tap.
                setResult(RESULT_OK, data);
                finishActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

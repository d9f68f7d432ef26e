/*
 * Shows a letter-indexed list of car brands loaded from the server, lets the user jump by letter
 * or filter by name, and returns the model picked on a follow-up screen to its own caller.
 * onCreate wires the views and adapter first, then starts a background request whose result
 * reaches mHandler as message 1. The handler rebuilds SourceDateList from the per-letter JSON
 * groups and pushes it into the adapter. Tapping a row opens CarTypeSelectActivity for a result.
 * When that screen returns RESULT_OK with a carType extra, onActivityResult forwards the same
 * intent as this activity's result and closes it.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsara.aiyep.R;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.sortListView.ClearEditText;
import com.evsara.aiyep.sortListView.PinyinComparator;
import com.evsara.aiyep.sortListView.SideBar;
import com.evsara.aiyep.sortListView.SortAdapter;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivity2 extends CpyActivity {
    private ImageView iv_select_car_back;
    private List<CarSortModel> SourceDateList = new ArrayList<CarSortModel>();
    /**
     * Fixes both which JSON keys are read and the order of the merged list; for example
     * {"B":[b1,b2],"A":[a1]} yields a1, b1, b2 whatever the key order in the JSON, and keys not
     * listed here are never read.
     */
    public static String[] abcarr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private SortAdapter adapter;
    private ClearEditText mClearEditText;
    /**
     * 右侧ABCD侧边栏
     */
    private SideBar sideBar;
    /**
     * 按字母分类的车型列表
     */
    private ListView sortListView;
    /**
     * Links startActivityForResult in the row click to the matching branch in onActivityResult.
     */
    private static final int cartype_requestCode=3;//请求车型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car2);
        // Must run first: the handler and the filter both use the adapter created here.
        initViewAndEvents();
        LoadCarDataFromServers();
    }

    private void LoadCarDataFromServers() {
        if (HttpUtil.isNetworkAvailable(context)) {
            MUtils.showLoadDialogCancelable(context, R.string.load);
            // The server call runs off the UI thread, and the result is handed back through
            // mHandler so that the list is only touched on the thread that created the handler.
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // May be null; the handler then shows the "no data found" toast.
                    CarSortModel carsorts = service.carListFromServers(userinfo.getUid());
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = carsorts;
                    mHandler.sendMessage(msg);
                }
            });
        } else {
            MUtils.toast(this, "网络异常，请稍后再试!");
        }
    }

    /**
     * 处理后台返回的车型数据
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Dismissed before any branch so the loading dialog closes on every outcome of
                    // the request.
                    MUtils.dismissProgressDialogCancelable();
                    CarSortModel carBean = (CarSortModel) msg.obj;
                    if (carBean != null) {
                        // Status "1" is treated as success; any other status shows the server's
                        // returnMsg instead.
                        if ("1".equals(carBean.getStatus())) {
                            List<CarSortModel> tpcarall = new ArrayList<>();
                            JSONObject jo = JSON.parseObject(carBean.getAllCarData());
                            for (int cc = 0; cc < abcarr.length; cc++) {
                                List<CarSortModel> tpcarc = new ArrayList<>();
                                if ((jo.containsKey(abcarr[cc]))) {
                                    L.e("wh", "carABC:" + abcarr[cc]);
                                    tpcarc = JSON.parseArray(jo.getString(abcarr[cc]), CarSortModel.class);
                                    if ((tpcarc != null) && (tpcarc.size() > 0)) {
                                        List<CarSortModel> mSortList = new ArrayList<CarSortModel>();
                                        CarSortModel sortModel = null;
                                        for (int i = 0; i < tpcarc.size(); i++) {
                                            sortModel = tpcarc.get(i);
                                            // The section letter comes from the JSON key the item
                                            // was grouped under, not from its name, so the side
                                            // bar sections follow the server's grouping.
                                            sortModel.setSortLetters(abcarr[cc]);
                                            mSortList.add(sortModel);
                                        }
                                        tpcarall.addAll(mSortList);
                                    }
                                } else {
                                    if (jo.containsValue("其他")) {

                                    } else if (jo.containsKey("else")) {

                                    }
                                }
                            }
                            // Replaces the reference that the search watcher reads, so later
                            // filtering runs over the new data.
                            SourceDateList = tpcarall;
                            adapter.updateListView(SourceDateList);
                        } else {
                            MUtils.toast(context, carBean.getReturnMsg());
                        }
                    } else {
                        MUtils.toast(context, "未找到数据!");
                    }
                    break;
            }
        }
    };

    /**
     * 初始化按键事件
     */
    private void initViewAndEvents() {
        sideBar = (SideBar) this.findViewById(R.id.slb_abc);
        mClearEditText = (ClearEditText) this.findViewById(R.id.ced_car_title);
        iv_select_car_back = (ImageView) this.findViewById(R.id.select_car_back);
        iv_select_car_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        sortListView = (ListView) this.findViewById(R.id.lv_carlis);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row has that letter, and the list is left where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter rather than SourceDateList because the position is
                // relative to the list currently shown, which may be filtered.
                CarSortModel csm = (CarSortModel) adapter.getItem(position);
                Intent i=new Intent(SelectCarActivity2.this,CarTypeSelectActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("carType", csm);
                i.putExtras(bundle);
                startActivityForResult(i,cartype_requestCode);
                overridePendingTransition(R.anim.in_from_right, R.anim.motionless);
            }
        });

        adapter = new SortAdapter(this, SourceDateList);
        sortListView.setAdapter(adapter);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 按名称的一部分筛选品牌，清空时显示全部
                List<CarSortModel> filterList = new ArrayList<CarSortModel>();
                for (CarSortModel csm : SourceDateList) {
                    // A case-sensitive substring test, so "Ro" matches "Rover" but "ro" does not.
                    // Rows with a null name never match.
                    if (csm.getCarName() != null && csm.getCarName().contains(s)) {
                        filterList.add(csm);
                    }
                }
                // Clearing the box restores the full list instead of the empty-string match.
                adapter.updateListView(s.length() == 0 ? SourceDateList : filterList);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /*callback*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case cartype_requestCode:
                if(resultCode==RESULT_OK){
                    if(data!=null) {
                        // The model is only checked for presence; the whole intent is passed on
                        // unchanged as this activity's result.
                        CarSortModel csm = (CarSortModel) data.getSerializableExtra("carType");
                        if(csm!=null) {
                            setResult(RESULT_OK, data);
                            finishActivity();
                        }
                    }
                }
                break;
        }
        // Runs for every request code, not only the car type one.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

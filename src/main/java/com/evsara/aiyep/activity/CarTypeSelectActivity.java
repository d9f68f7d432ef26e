/*
 * Shows the car models under a category passed in as the "carType" extra and returns the tapped
 * model as the "carType" result. onCreate reads the category id and closes at once if it is
 * missing. Otherwise it loads the models on a background thread through the service and hands the
 * result to mHandler as what 1. The handler swaps the list into the adapter or shows an error
 * toast.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.CarTypeAdapterNew;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;

import java.util.ArrayList;
import java.util.List;

public class CarTypeSelectActivity extends CpyActivity {
    private ListView lv_car_types;
    private ImageView iv_select_car_back;
    /**
     * Backing data for both the adapter and the click handler. The handler replaces it together
     * with the adapter contents, so click positions index the rows as loaded.
     */
    private List<CarSortModel> carsortLists = new ArrayList<CarSortModel>();
    private CarTypeAdapterNew carTypeAdapter;
    private String carid;
    private CarSortModel cars;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    CarSortModel carBean = (CarSortModel) msg.obj;
                    if (carBean != null) {
                        if ("1".equals(carBean.getStatus())) {
                            // Only status "1" with a non-empty list updates the view. An empty
                            // list, an error status (shown via its returnMsg) or a null result
                            // (network failure) leaves the previous rows in place.
                            if (carBean.getCarTypeDatas().size() > 0) {
                                carsortLists = carBean.getCarTypeDatas();
                                carTypeAdapter.updateListView(carsortLists);
                            } else {
                                MUtils.toast(context, "数据为空");
                            }
                        } else {
                            MUtils.toast(context, carBean.getReturnMsg());
                        }
                    } else {
                        MUtils.toast(context, "网络异常，请稍后再试!");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_type_select);
        lv_car_types = (ListView) findViewById(R.id.lv_car_types);
        iv_select_car_back = (ImageView) findViewById(R.id.iv_select_car_back);
        iv_select_car_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        carTypeAdapter = new CarTypeAdapterNew(this, carsortLists);
        lv_car_types.setAdapter(carTypeAdapter);
        // The caller passes the parent category as "carType". Its id selects which models to load;
        // without one the screen closes before loading or enabling clicks.
        cars = (CarSortModel) getIntent().getSerializableExtra("carType");
        carid = cars.getCarid();
        if (carid == null || TextUtils.isEmpty(carid)) {
            MUtils.toast(this, "车类型ID错误!");
            finishActivity();
        } else {
            LoadCarDataFromServers();
            lv_car_types.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent();
                    // The chosen model goes back under the same "carType" key that the caller read
                    // for the category.
                    i.putExtra("carType", carsortLists.get(position));
                    setResult(RESULT_OK, i);
                    finishActivity();
                }
            });
        }

    }

    private void LoadCarDataFromServers() {
        if (HttpUtil.isNetworkAvailable(context)) {
            HttpUtil.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background thread; the result, possibly null, reaches the main
                    // thread through mHandler as what 1.
                    CarSortModel carsorts = service.carListByTypeFromServer(carid, userinfo.getUid());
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
}

/*
 * Order confirmation screen: it reads an item's and a bar's details from the launching intent's
 * extras and shows the price, image, title and the user's phone number. The user can toggle the
 * gender and raise or lower the quantity, and the total follows each change. The quantity and
 * total live only in TextViews and are parsed again on every click. The pay button hands the
 * displayed total, the quantity and the stored extras to a PayOrderTipDialog.
 */
package com.evsara.aiyep.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.PayOrderTipDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PayOrderActivity extends CpyActivity {
    @ViewInject(value = R.id.about_version)
    private TextView pay_order_phone_num;//默认手机号
    private ImageView pay_order_pics;/// 显示商品图片-
    private TextView pay_order_tv_pic;/// 显示价格
    private ImageView pay_sex_man;
    private ImageView pay_sex_woman;
    private TextView pay_order_value_change;//数量默认值
    private TextView pay_order_tv2;   ///商品名
    private TextView pay_order_value_sum_count;//总金额
    private Button btn_pay_order;
    private ImageButton pay_order_min;//减少
    private ImageButton pay_order_plus;//增加
    private TextView  pay_order_value_sum_todo;//确定价格
    private Button form;//表格

    /**
     * The fields from here on are copied from the intent extras and passed on to the pay dialog.
     */
    private String id;
    private String price;
    private String title;
    private String ListImage;
    private String titleImage;
    /**
     * Parsed again from the quantity TextView on each plus or minus click.
     */
    private Integer number;
    /**
     * Unit price as an int, parsed from the "price" extra; every total is prices * number.
     */
    private Integer prices;
    /**
     * Starts as "男" and is changed only by ChangeSex.
     */
    private String sex = "男";
    private String curVersion;

    private String barAdress;
    private String startTime;
    private String barName;
    private String memo;
    private String status;
    private String showPrice;
    private String lat;
    private String lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ensure);
        ViewUtils.inject(this);
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();

    }

    private void initData() {
        // getExtras returns null when the intent has no extras, so this screen must be started
        // with the extras read below.
        Bundle myBundel = getIntent().getExtras();
        id = myBundel.getString("id");
        price = myBundel.getString("price");
        pay_order_tv_pic.setText(price + "元/位");
        title = myBundel.getString("title");
        pay_order_tv2.setText(title);
        ListImage = myBundel.getString("ListImage");
        titleImage = myBundel.getString("titleImage");

        displayImage(R.id.pay_order_pics, titleImage);

        pay_order_value_sum_count.setText(price + "元");
        // The "price" extra must be a whole number: "30" parses, while "30.5" throws
        // NumberFormatException.
        prices = Integer.parseInt(price);
        //获取bar的具体信息---------------

        pay_order_value_sum_todo.setText("需付款 ¥" + price);
        barAdress = myBundel.getString("barAdress");
        startTime = myBundel.getString("startTime");
        barName = myBundel.getString("barName");
        memo = myBundel.getString("memo");
        status = myBundel.getString("status");
        showPrice = myBundel.getString("showPrice");
        lat = myBundel.getString("lat");
        lng = myBundel.getString("lng");
    }

    /**
     * 初始化控件
     */
    private void initView() {

        pay_order_phone_num = (TextView) findViewById(R.id.pay_order_phone_num);
        // userinfo comes from CpyActivity.
        pay_order_phone_num.setText(userinfo.getUphone());
        pay_order_tv_pic = (TextView) findViewById(R.id.pay_order_tv_pic);
        pay_sex_man = (ImageView) findViewById(R.id.pay_sex_man);
        pay_sex_woman = (ImageView) findViewById(R.id.pay_sex_woman);
        pay_order_value_change = (TextView) findViewById(R.id.pay_order_value_change);
        pay_order_tv2 = (TextView) findViewById(R.id.pay_order_tv2);
        pay_order_value_sum_count = (TextView) findViewById(R.id.pay_order_value_sum_count);
        btn_pay_order = (Button) findViewById(R.id.btn_pay_order);
        pay_order_min = (ImageButton) findViewById(R.id.pay_order_min);
        pay_order_plus = (ImageButton) findViewById(R.id.pay_order_plus);
        pay_order_value_sum_todo = (TextView) findViewById(R.id.pay_order_value_sum_todo);
        form = (Button) findViewById(R.id.form);
    }


    @OnClick(R.id.pay_order_back)
    public void back(View v) {
        finishActivity();
    }

    /******************
     * 点击改变性别
     *
     * @param v
     */
    @OnClick(R.id.pay_order_sex)
    public void ChangeSex(View v) {
        // Exactly one of the two icons is visible, and sex follows the visible one.
        if (pay_sex_man.getVisibility() == View.VISIBLE) {
            pay_sex_man.setVisibility(View.GONE);
            pay_sex_woman.setVisibility(View.VISIBLE);
            sex = "女";
        } else {
            pay_sex_man.setVisibility(View.VISIBLE);
            pay_sex_woman.setVisibility(View.GONE);
            sex = "男";
        }
    }

    /**
     * 加钱
     */
    @OnClick(R.id.pay_order_plus)
    public void plus(View v) {
        //获取总个数---------------------
        number = Integer.parseInt(pay_order_value_change.getText().toString());
        //数量增加
        number = number + 1;
        //重新设置值
        pay_order_value_change.setText(number + "");
        //设置总金额
        pay_order_value_sum_count.setText((prices * number) + "元");
        // Example: price 30 and quantity 2 become 3, "90元" and "需付款 ¥90". The quantity has no
        // upper limit here.
        pay_order_value_sum_todo.setText("需付款 ¥" + prices * number);
    }

    /**
     * 减钱
     */
    @OnClick(R.id.pay_order_min)
    public void min(View v) {
        //获取总个数---------------------
        number = Integer.parseInt(pay_order_value_change.getText().toString());
        // Only a quantity above 1 is lowered, so it stops at 1 and further clicks do nothing.
        if (number != 0) {
            if (number > 1) {
                //数量减少
                number = number - 1;
                //重新设置值
                pay_order_value_change.setText(number + "");
                //设置总金额
                pay_order_value_sum_count.setText((prices * number) + "元");
                pay_order_value_sum_todo.setText("需付款 ¥" + prices * number);
            }
        }
    }

    @OnClick(R.id.btn_pay_order)
    private void pay(View v) {
        System.out.println(status);
        // Passed as displayed, with the "元" suffix, for example "60元".
        String total = pay_order_value_sum_count.getText().toString();
        String pnum = pay_order_value_change.getText().toString();
        // The anonymous subclass adds no members, so the dialog behaves as its plain constructor
        // sets it up.
        new PayOrderTipDialog(context,total ,service,id,price,sex,titleImage,title,barAdress,
                barName,memo,showPrice,startTime,lat,lng,pnum){
        };
    }

}

/*
 * Confirms a paid sign-up for an event. The dialog shows itself from its constructor, with the
 * total in red, and its pay button starts a chain of two background service calls whose results
 * come back through one Handler. A join result with status "1" triggers the SMS request, "2"
 * closes this dialog and opens the recharge prompt, and any other status opens the failure screen.
 * An SMS result with status "1" opens the success screen, carrying the event fields kept from the
 * constructor. Either button dismisses the dialog at once, but results still arrive later because
 * the queued Runnable holds the handler.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.SignupFailActivity;
import com.evsara.aiyep.activity.SignupSuccessActivity;
import com.evsara.aiyep.model.ActivityBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;

/**
 * 订单支付提示信息
 */
public abstract class PayOrderTipDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static final String tga_pn = "RechargeTipDialog_wh";
	/**
	 * Side padding in pixels, applied to the window's decor view, so the MATCH_PARENT width leaves
	 * a 50 px gap on each side.
	 */
	private static final int PADI = 50;

	private Button btnPayOrder;
	private TextView tv_tip_order;
	private Button btnCancel;
	private Context mcontext;
	private String mtotal;
	private Service mService;
	private String mid;
	private String mprice;
	private String msex;
	private String mtitle;
	private String mtitleImage;
	private String mshowPrice;
	private String mbarAdress;
	private String mmemo;
	private String mstartTime;
	private String mlat;
	private String mlng;
	private String mpnum;
	private String mbarName;
	private UserInfoUtil userinfo;

	/**
	 * Stores every event field for later use as extras, then shows the dialog itself. The window
	 * size is set only after show(), so a caller gets a visible dialog just by constructing an
	 * anonymous subclass of this abstract class.
	 */
	public PayOrderTipDialog(Context context, String total, Service sv,
			String id, String price, String sex, String titleImage,
			String title, String barAdress, String barName, String memo,
			String showPrice, String startTime, String lat, String lng,
			String pnum) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_pay_order_tip2);
		setCancelable(true);
		mcontext = context;
		mtotal = total;
		mService = sv;
		mid = id;
		mprice = price;
		msex = sex;
		mtitle = title;
		mtitleImage = titleImage;
		mshowPrice = showPrice;
		mbarAdress = barAdress;
		mmemo = memo;
		mbarName = barName;
		mstartTime = startTime;
		mlat = lat;
		mlng = lng;
		mpnum = pnum;
		userinfo = UserInfoUtil.getInstance(mcontext);
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		show();
		Window win = this.getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	/**
	 * Runs the join request off the main thread and hands the resulting ActivityBean, which may be
	 * null, to mHandler as message 1. Without a network it only shows a toast and nothing is sent.
	 */
	private void joinActivity() {
		if (HttpUtil.isNetworkAvailable(mcontext)) {

			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					ActivityBean bean = mService.joinActivity(
							userinfo.getUid(), mid, mpnum);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					mHandler.sendMessage(msg);

				}
			});

		} else {
			MUtils.toast(mcontext, "网络异常，请稍后再试!");
		}

	}

	/**
	 * Second step, reached only from a join with status "1": asks the service to text the event to
	 * the stored phone number, and returns the bean as message 2.
	 */
	private void sendActivitySms() {
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					ActivityBean bean = mService.sendActivitySms(
							userinfo.getUid(), mid, userinfo.getUphone());

					Message msg = new Message();
					msg.what = 2;
					msg.obj = bean;
					mHandler.sendMessage(msg);

				}
			});

		} else {
			MUtils.toast(mcontext, "网络异常，请稍后再试!");
		}
	}

	/**
	 * Bound to the thread that constructs the dialog, so toasts and activity starts run there
	 * rather than on the HttpUtil worker. A null bean in either case is ignored without any
	 * message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				ActivityBean bean = (ActivityBean) msg.obj;
				if (bean != null) {
					if ("1".equals(bean.getStatu())) {
						MUtils.toast(mcontext, "报名成功！");
						sendActivitySms();
					} else if ("2".equals(bean.getStatu())) {
						PayOrderTipDialog.this.dismiss();
						// The empty anonymous body is needed because RechargeTipDialog is
						// abstract; constructing it is enough to show it.
						new RechargeTipDialog(mcontext) {

						};
					} else {
						MUtils.toast(mcontext, "报名失败！");
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("id", mid);
						bundle.putString("price", mprice);

						bundle.putString("title", mtitle);
						bundle.putString("titleImage", mtitleImage);
						intent.putExtras(bundle);
						intent.setClass(mcontext, SignupFailActivity.class);
						mcontext.startActivity(intent);

					}

				}
				break;
			case 2:
				ActivityBean beans = (ActivityBean) msg.obj;
				if (beans != null) {
					if ("1".equals(beans.getStatu())) {
						MUtils.toast(mcontext, "活动短信已经发送到您的手机，请注意查收");
						Intent intent = new Intent();
						intent.setClass(mcontext, SignupSuccessActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", mid);
						bundle.putString("price", mprice);
						bundle.putString("title", mtitle);
						bundle.putString("sex", msex);
						bundle.putString("titleImage", mtitleImage);
						bundle.putString("startTime", mstartTime);
						bundle.putString("showPrice ", mshowPrice);
						bundle.putString("barName", mbarName);
						bundle.putString("barAdress", mbarAdress);
						bundle.putString("memo", mmemo);
						bundle.putString("lat", mlat);
						bundle.putString("lng", mlng);

						intent.putExtras(bundle);
						mcontext.startActivity(intent);
					} else if ("2".equals(beans.getStatu())) {
						MUtils.toast(mcontext, "活动短信发送失败，请稍后再试");
					}

				}
				break;
			}
		}

	};

	private void initEventsAndViews() {
		tv_tip_order = (TextView) findViewById(R.id.tv_tip_order);
		btnPayOrder = (Button) findViewById(R.id.btnPayOrder);
		btnCancel = (Button) findViewById(R.id.btnCancelOrder);
		btnCancel.setOnClickListener(this);
		btnPayOrder.setOnClickListener(this);
		// Html.fromHtml renders the font tag, so only the total, inserted exactly as passed,
		// appears in red.
		tv_tip_order.setText(Html.fromHtml("活动费用总共<font color='red'>"
				+ mtotal + "</font>,将直接从你的爱夜蒲个人账户中扣除"));
	}

	public void onClick(View v) {
		if (v == btnPayOrder) {
			joinActivity();
			L.e(tga_pn, "开始付款");
		}
		// Runs for both buttons, even when joinActivity has only queued the request; the outcome
		// still reaches mHandler after the dialog is gone.
		dismiss();
	}

}

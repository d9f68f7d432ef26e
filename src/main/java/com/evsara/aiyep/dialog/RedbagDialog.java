/*
 * Red-packet dialog that shows itself on construction with the sender's avatar, name and title,
 * each applied only when non-empty. Opening it shows a loading dialog, calls the receive service
 * on a worker thread and passes the RedBagBean to a Handler. Status "1" closes this dialog and
 * starts ReceiveRedbagActivity for a result. Any other non-null status shows a failure toast and
 * closes, and a null bean leaves the dialog open.
 */
package com.evsara.aiyep.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.ReceiveRedbagActivity;
import com.evsara.aiyep.model.RedBagBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.views.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 接收到红包后弹出红包信息
 */
public abstract class RedbagDialog extends Dialog implements
		android.view.View.OnClickListener {
	private static final String tga_pn = "RechargeTipDialog_wh";
	private static final int PADI = 80;

	private Button btn_redbag_open;

	private Context mcontext;
	private Service mService;
	private UserInfoUtil userinfo;
	private String id;
	/**
	 * Request code given to startActivityForResult, so the host Activity can recognise the return
	 * from ReceiveRedbagActivity.
	 */
	public static final int REQUEST_RESE_REDBAG = 27;
	private String mTitle;
	public ImageLoader mLoader;
	public DisplayImageOptions mOptions;
	public DisplayImageOptions mRoundOptions;
	private TextView receive_redbag2_info;
	private CircleImageView redbag_img2_head;
	private TextView redbag_nickname2_receive;
	private String name;
	private String head;

	/**
	 * Builds and shows the dialog in one step. The ImageLoader and options must be set before
	 * initEventsAndViews, because the avatar loads right away.
	 */
	public RedbagDialog(Context context, String id, Service service,
			String title, String head, String name) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_redbags);
		setCancelable(true);
		mcontext = context;
		this.id = id;
		mService = service;
		this.head = head;
		userinfo = UserInfoUtil.getInstance(mcontext);
		mTitle = title;
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
		mRoundOptions = ImageLoderUtil.getHeadRoundedImageOptions();
		this.name = name;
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

	private void initEventsAndViews() {
		btn_redbag_open = (Button) findViewById(R.id.btn_redbag2_open);
		redbag_img2_head = (CircleImageView) findViewById(R.id.redbag_img2_head);
		redbag_nickname2_receive = (TextView) findViewById(R.id.redbag_nickname2_receive);
		receive_redbag2_info = (TextView) findViewById(R.id.receive_redbag2_info);
		System.out.println(mTitle + "和" + name);
		// An empty value skips its update, so the layout's default avatar, nickname or text
		// remains.
		if (!TextUtils.isEmpty(head)) {

			mLoader.displayImage(head, redbag_img2_head, mOptions);

		}
		if (!TextUtils.isEmpty(name)) {
			redbag_nickname2_receive.setText(name);
		}
		if (!TextUtils.isEmpty(mTitle)) {
			receive_redbag2_info.setText(mTitle);
		}
		btn_redbag_open.setOnClickListener(this);
	}

	/**
	 * Only the open button is handled. Closing otherwise relies on back or an outside touch, both
	 * of which the constructor enables.
	 */
	public void onClick(View v) {
		if (v == btn_redbag_open) {
			openRedbag();

		}
	}

	/**
	 * Bound to the thread that constructs the dialog, so the toast and the activity start happen
	 * there.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				RedBagBean bean = (RedBagBean) msg.obj;
				if (bean != null) {
					if ("1".equals(bean.getStatus())) {
						MUtils.toast(mcontext, "红包收取成功");
						Intent inte = new Intent();
						Bundle bundle = new Bundle();
						// Each extra is added only when non-empty, so a missing key means that
						// value was empty or null.
						if (!TextUtils.isEmpty(id)) {
							bundle.putString("id", id);
						}
						if (!TextUtils.isEmpty(head)) {
							bundle.putString("head", head);
						}
						if (!TextUtils.isEmpty(name)) {
							bundle.putString("name", name);
						}

						inte.putExtras(bundle);
						inte.setClass(mcontext, ReceiveRedbagActivity.class);
						// The dialog closes before the activity starts. The cast requires mcontext
						// to be an Activity; any other Context throws ClassCastException here.
						dismiss();
						((Activity) mcontext).startActivityForResult(inte,
								REQUEST_RESE_REDBAG);
					} else {
						MUtils.toast(mcontext, "红包收取失败");
						dismiss();

					}

				}
				break;
			}
		}

	};

	private void openRedbag() {
		if (HttpUtil.isNetworkAvailable(mcontext)) {

			// The loading indicator stays up until the worker has posted its result message.
			MUtils.showLoadDialogCancelable(mcontext,
					R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					System.out.println("id=" + id);
					System.out.println("title" + mTitle);
					RedBagBean beans = mService.receiveRedbag(
							userinfo.getUid(), id, mTitle);

					Message msg = new Message();
					msg.what = 1;
					msg.obj = beans;
					mHandler1.sendMessage(msg);

					MUtils.dismissProgressDialogCancelable();
				}
			});

		} else {
			MUtils.toast(mcontext, "网络异常，请稍后再试!");

		}
	}
}

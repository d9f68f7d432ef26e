/*
 * Shows a confirmation before a red packet is sent, with the price in red, and on confirm asks the
 * Service to send it on a background runnable. The reply goes as a message to mHandler1. That
 * handler either passes the new packet's id and title to the abstract finishSendRedbag callback or
 * opens the recharge screen. The constructor builds the views, shows the dialog and sizes its
 * window, so a caller only constructs a concrete subclass.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.RechargeActivity;
import com.evsara.aiyep.model.RedBagBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;

/**
 * 红包发送提示框
 *
 */
public abstract class RedbagTipDialog extends Dialog implements  android.view.View.OnClickListener {
	private Button btnYESredbag,btnNOredbag;
	private TextView tv_tip_redbag;
	
	private static final String tga_pn = "RedbagTipDialog_wh";
	private Context mcontext;
	private Service mService;
	private String id,title;
	private UserInfoUtil userinfo;
	private String userid,price;
	private  static final int PADI = 80;
	public RedbagTipDialog(Context context, Service sv,final String userid,final String amounts,final String title) {
		super(context,R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_redbag_tip);
		setCancelable(true);
		this.mcontext = context;
	    this.mService=sv;
	    this.userid=userid;
		this.price=amounts;
		this.title=title;
		 userinfo =  UserInfoUtil.getInstance(mcontext);;
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		// The window attributes below are applied after show(), which gives a dialog as wide as
		// the screen minus the side padding, with its height fitted to the content.
		show();
		Window win = getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@SuppressWarnings("deprecation")
	private void initEventsAndViews() {
		btnYESredbag = (Button) findViewById(R.id.btnYESredbag);
		btnNOredbag = (Button) findViewById(R.id.btnNOredbag);
		tv_tip_redbag = (TextView) findViewById(R.id.tv_tip_redbag);
		btnYESredbag.setOnClickListener(this);
		btnNOredbag.setOnClickListener(this);
		tv_tip_redbag.setText(Html.fromHtml("红包费用总共<font color='red'>"+price+"元</font>,将直接从你的爱夜蒲个人账户中扣除"));
	}
	/**
	 * 红包发送
	 */
	private void sendRedbag() {
		// Without a network only a toast appears; no request is made and finishSendRedbag is never
		// called.
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
						RedBagBean beans=mService.sendRedbag(userinfo.getUid(),userid,title, price);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = beans;
						mHandler1.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(mcontext, "网络异常，请稍后再试!");
		}
	}

	/**
	 * Built with the default constructor, so it runs on the Looper of the thread that created the
	 * dialog, not on the worker thread that posts the result.
	 */
	private Handler mHandler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				RedBagBean  bean = (RedBagBean) msg.obj;
				// A null bean is ignored with no message.
				if (bean != null) {
					if ("1".equals(bean.getStatus())) {
							
							// The title field is replaced by the server's title, and both are
							// passed on with the literal "true" as the success flag.
							id=bean.getDatas().getId();
							title=bean.getDatas().getTitle();
							System.out.println("id="+id+ "title="+title+"1");
							MUtils.toast(mcontext, "红包发送成功");
							finishSendRedbag(id,title,"true");
							dismiss();
					} else {
						// Any status other than "1" is treated as a low balance, and the recharge
						// activity is started from the dialog's context.
						MUtils.toast(mcontext, "红包发送失败");
						L.e(tga_pn, "余额不足，跳到充值界面");
						Intent  inte=new Intent();
						inte.setClass(mcontext, RechargeActivity.class);
						mcontext.startActivity(inte);
						
					}
					
				}
				break;

			}
		};
	};	
	/**
	 * 页面关闭
	 */
	protected abstract void finishSendRedbag(String id,String title,String success);
	@Override
	public void onClick(View v) {
		if (v == btnYESredbag) {
			sendRedbag();
		}
		// Both buttons close the dialog at once; a queued send still delivers its result to
		// mHandler1 afterwards.
		dismiss();
	}
}

/*
 * Offers tip amounts as checkboxes in a flow layout, plus a typed-amount field, and sends the
 * chosen amount for a photo to the Service on a background runnable. If the server answers with
 * status "1", that runnable also sends a chat message to the mToken recipient saying who tipped
 * how much. Both replies come back to mHandler. Case 0 toasts the server's message and opens a
 * RechargeTipDialog on status "530"; case 1 carries the chat result. The last option is the custom
 * one: checking it hides the options and shows the amount field.
 */
package com.evsara.aiyep.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.ChatBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.DataConvert;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.view.flowlayout.FlowLayout;

public abstract class RewardToDialog2 extends Dialog implements View.OnClickListener {
	public static final String mineAvatar = "mineAvatar";
	public static final String mineNickName = "mineNickName";
	/**
	 * MARGINDI is the gap in pixels around each option box; PADI is the window's side padding in
	 * pixels.
	 */
	private  static final int MARGINDI = 15,PADI = 80;
	private FlowLayout fcadd;
	private EditText et_number;
	private Context mcontext;
	private String[] mOptions;
	private Button btnOk;
	private static final String tga_pn = "dialog_wh";
	/**
	 * Set only when the last option is checked and never cleared, so the options stay hidden for
	 * the rest of this dialog.
	 */
	private Boolean isCustom = false;
	private String mphotoid,token;
	private Service mService;
	private UserInfoUtil userinfo;
	/**
	 * Chat recipient for the tip notice, as distinct from token, which is overwritten with the
	 * sender's uid when the request runs.
	 */
	private String mToken;
	public RewardToDialog2(Context context,String[] values,String photoid,String token,Service sv) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_recharge2);
		setCancelable(true);
		// A null array becomes empty, so no boxes are added and the listener, which reads the last
		// element, never fires.
		this.mOptions = values != null ? values : new String[] {};
		this.mcontext = context;
		this.mphotoid=photoid;
		this.mService=sv;
		this.mToken=token;
	    userinfo =  UserInfoUtil.getInstance(mcontext);;
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		show();
		Window win = getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		if (mOptions == null) {
			mOptions = new String[] {};
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void initEventsAndViews() {
		fcadd = (FlowLayout) findViewById(R.id.fcadd);
		btnOk = (Button) findViewById(R.id.btnSend);
		et_number = (EditText) findViewById(R.id.et_number);
		btnOk.setOnClickListener(this);
		addOptions();
	}

	private void addOptions() {
		// Three columns share the screen width left after a 36dp inset and 4 * 52 px; for example,
		// a width of 1080 with dip2px returning 108 gives (1080 - 316) / 3 = 254 px per box.
		int tempWidth = (int) ((DensityUtil.getWidthInPx(mcontext) - (DensityUtil
				.dip2px(mcontext, 36) + (4 * 52))) / 3f);

		Log.e(tga_pn, "tempWidth=" + tempWidth);
		for (int i = 0; i < mOptions.length; i++) {
			CheckBox cb = (CheckBox) View.inflate(mcontext,
					R.layout.view_option_item, null);
			cb.setTag(mOptions[i]);
			String text = mOptions[i];
			cb.setText(text);
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(tempWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Items 0 and 3 get no left margin and items 2 and 5 no right margin, which trims the
			// outer edges of the first two rows; all other items get 15 on every side.
			lp.gravity = Gravity.CENTER_VERTICAL;
			/*
			 * 第一个
			 */
			if (i == 0) {
				lp.setMargins(0, MARGINDI, MARGINDI, MARGINDI);
				/*
				 * 第四个
				 */
			} else if (i == 3) {
				lp.setMargins(0, MARGINDI, MARGINDI, MARGINDI);
				/*
				 * 第三个
				 */
			} else if (i == 2) {
				lp.setMargins(MARGINDI, MARGINDI, 0, MARGINDI);
			} else if (i == 5) {
				lp.setMargins(MARGINDI, MARGINDI, 0, MARGINDI);
			} else {
				lp.setMargins(MARGINDI, MARGINDI, MARGINDI, MARGINDI);
			}
			cb.setLayoutParams(lp);
			cb.setOnCheckedChangeListener(checkedChangeListener);
			fcadd.addView(cb);
			// Checking the first box after it is added fires the listener, which styles it as
			// chosen; with a single option that box is also the last, so custom entry opens at
			// once.
			if (i == 0) {
				cb.setChecked(true);
			}
		}
		
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Each setChecked(false) below re-enters this listener with isChecked false; the box
			// that fired is then re-checked and restyled, leaving exactly one box checked.
			if (isChecked) {
				if (fcadd != null) {
					for (int i = 0; i < fcadd.getChildCount(); i++) {
						CheckBox cb = (CheckBox) fcadd.getChildAt(i);
						cb.setChecked(false);
						cb.setBackgroundResource(R.drawable.shape_order_price);
					}

				} else {
					Log.e(tga_pn, "fcadd is null.....");
				}
				buttonView.setChecked(true);
				buttonView
						.setBackgroundResource(R.drawable.shape_order_price_choose2);
			}

			if (mOptions != null) {
				L.e(tga_pn,
						"判断是否是自定义赠送金额选项,"
								+ mOptions[mOptions.length - 1]);
				// Matching is by tag value, so any option equal to the last string also switches
				// to custom entry.
				if (mOptions[mOptions.length - 1].equals(buttonView.getTag())) {
					isCustom = true;
					fcadd.setVisibility(View.GONE);
					et_number.setVisibility(View.VISIBLE);
					et_number.setFocusable(true);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		Object number = 0;
		if (v == btnOk) {
			Log.w("hehe", mToken);
			// A typed amount overrides the checked option. The tip request starts before the
			// dialog closes; the chat notice is sent only once the server accepts the tip.
			if (!TextUtils.isEmpty(et_number.getText().toString())) {
				String money = et_number.getText().toString();
				sendDaShangVoidToServer(DataConvert.toLong(money));
				
				this.dismiss();
			} else {
				// With the field empty and the custom option chosen, the dialog stays open and
				// only a toast asks for an amount.
				if (mOptions != null && !isCustom) {
					number = getCheckedItem();
					sendDaShangVoidToServer(DataConvert.toLong(number));
					this.dismiss();
				} else {
					if (TextUtils.isEmpty(et_number.getText().toString())) {
						Toast.makeText(mcontext, "金额不能为空", Toast.LENGTH_SHORT).show();
					}

				}

			}

		}
	}
	/**
	 * 获取被选中的Item值
	 * @return
	 */
	private Object getCheckedItem() {
		// Falls back to 1 when no box is checked; otherwise it returns the tag, the option string,
		// of the first checked box.
		Object o = 1;
		if (fcadd != null) {
			for (int i = 0; i < fcadd.getChildCount(); i++) {
				CheckBox cb = (CheckBox) fcadd.getChildAt(i);
				if (cb.isChecked()) {
					o = cb.getTag();
					break;
				}
			}
		} else {
			Log.e(tga_pn, "fcadd is null.....");
		}
		Log.e(tga_pn,"CheckedItem value="+o);
		return o;
	}

	
	//发送打赏金额到服务器
	
	private void sendDaShangVoidToServer(final Long price) {
		// Without a network nothing is sent and no message is shown, and onClick has already
		// dismissed the dialog.
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					Log.w("sdf", price + "--");
					token=userinfo.getUid();
					FriendBean fb = mService.sendDaShangVoidToServer(
							mphotoid, price, token);
					// The chat notice is started from this worker only on status "1", before the
					// tip result is posted; its own reply reaches mHandler as case 1.
					if (fb != null && "1".equals(fb.getStatus())) {
						initData(mToken,userinfo.getNickName()+"打赏了"+price+"元");
					}
					Message msg = new Message();
					msg.what = 0;
					msg.obj = fb;
					mHandler.sendMessage(msg);
					
				}
			});
		}
	}
	
	
	/**
	 * Default-constructor Handler bound to the creating thread's Looper, so replies from both
	 * runnables are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// A null tip reply produces no feedback at all.
				if(msg.obj!=null){
				FriendBean fbean=(FriendBean)msg.obj;
				if(fbean.getStatus()!=null){
					if("1".equals(fbean.getStatus())){
						L.e(tga_pn, "返回提示信息,"+fbean.getReturnMsg());
				} else if ("530".equals(fbean.getStatus())) {
						L.e(tga_pn, "返回提示信息，余额不足");	
						new RechargeTipDialog(
								mcontext){};
					
					}
					Toast.makeText(mcontext, fbean.getReturnMsg(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mcontext, fbean.getReturnMsg(), Toast.LENGTH_SHORT).show();
				}
				
				}
			 break;
			case 1:
				ChatBean bean = (ChatBean) msg.obj;
				if ("200".equals(bean.getStatus())) {
					
				}
				break;
	        }
		}
	};
	
	/**
	 * The request goes to the Service with the current user's uid as sender; without a network the
	 * notice is dropped silently.
	 */
	private void initData(final String recever,final String message) {
		if (HttpUtil.isNetworkAvailable(mcontext)) { // 进行简单判断，不经可靠
			HttpUtil.execute(new Runnable() {
				

				@Override
				public void run() {

					ChatBean bean = mService.send(recever,message,userinfo.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});

		}

	}
}

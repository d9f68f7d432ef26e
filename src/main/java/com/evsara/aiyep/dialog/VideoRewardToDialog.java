/*
 * Lets the user pick a reward amount for another user's video and sends it to the server. The
 * constructor adds one checkable box per option to a three-column flow layout, checks the first
 * box and shows the dialog. The last option counts as custom and swaps the boxes for a text field.
 * onClick takes the typed amount if there is one, else the checked preset, and
 * sendDaShangVoidToServer calls Service.VideoReward inside a Runnable given to HttpUtil.execute.
 * The returned FriendBean is posted to mHandler, which toasts the server message.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.evsara.aiyep.R;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.DataConvert;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.view.flowlayout.FlowLayout;

abstract public class VideoRewardToDialog extends Dialog implements
		View.OnClickListener {

	private EditText et_number;
	private Button btnOk;
	private FlowLayout fcadd;
	private static final int MARGINDI = 15;
	private static final int PADI = 80;
	
	private Context mcontext;
	private Service mService;
	
	private UserInfoUtil userinfo;
	private String token;
	private String userid;

	private String[] mOptions;

	private String mToken;
	
	private static final String tga_pn = "dialog_wh";
	public VideoRewardToDialog(Context context, String[] options, String userid,
			String token, Service service) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);
		setContentView(R.layout.dialog_recharge2);
		setCancelable(true);
		// A null options array becomes empty, so addOptions adds no boxes.
		mOptions = options == null ? new String[]{} : options;
		mcontext = context;
		this.userid = userid;
		mService = service;
		this.mToken = token;
		userinfo = UserInfoUtil.getInstance(mcontext);
		setCanceledOnTouchOutside(true);
		initEventsAndViews();
		this.show();

		Window win = this.getWindow();
		win.getDecorView().setPadding(PADI, 0, PADI, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		if(mOptions == null){
			mOptions = new String[]{};
		}
		
		
	}

	private void initEventsAndViews() {
		fcadd = (FlowLayout) findViewById(R.id.fcadd);

		btnOk = (Button) findViewById(R.id.btnSend);
		et_number = (EditText) findViewById(R.id.et_number);

		btnOk.setOnClickListener(this);

		addOptions();
	}

	/**
	 * Keeps a single box selected: unchecking every child, the tapped one included, and then
	 * re-checking the tapped one leaves exactly one box with the chosen background.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				if(fcadd != null){
				     for(int i = 0;i<fcadd.getChildCount();i++){
				    	 CheckBox cb = (CheckBox) fcadd.getChildAt(i);
				    	 cb.setChecked(false);
				    	 cb.setBackgroundResource(R.drawable.shape_order_price);
				     }
				}else{
					Log.e(tga_pn, "fcadd is null.....");
				}
				
				buttonView.setChecked(true);
				buttonView.setBackgroundResource(R.drawable.shape_order_price_choose2);
			}
			// 判断是否是自定义赠送金额选项
			if (mOptions != null) {
				
				L.e(tga_pn,"判断是否是自定义赠送金额选项,"+mOptions[mOptions.length-1]);
				// This check runs whether the box was checked or unchecked; a match on the last
				// option's tag hides every preset and leaves only the text field for input.
				if (mOptions[mOptions.length - 1].equals(buttonView.getTag())) {
					// 是自定义 显示et输入框
					fcadd.setVisibility(View.GONE);
					et_number.setVisibility(View.VISIBLE);
					et_number.setFocusable(true);
				} 
			}
		}

	};

	private Boolean isCustom = false;

	private void addOptions() {

		// Column width is the screen width minus 208 px and the pixel value of 36 dp, split in
		// three. For example, a 1080 px screen where 36 dp is 108 px gives (1080 - 316) / 3 = 254
		// px.
		int allMargin = 208;
		allMargin += DensityUtil.dip2px(mcontext, 36);
		int tempWidth = (int) ((DensityUtil.getWidthInPx(mcontext)-allMargin)/3f);
		Log.e(tga_pn,"tempWidth="+tempWidth);
		for (int i = 0; i < mOptions.length; i++) {
			CheckBox cb = (CheckBox) View.inflate(mcontext,
					R.layout.view_option_item, null);
			cb.setTag(mOptions[i]);
			String text = (mOptions[i]);
			
			cb.setText(text);
			FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(tempWidth,
					FlowLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_VERTICAL;
			// Indices 0 and 3 start a row and get no left margin, while 2 and 5 end a row and get
			// no right margin. The first two rows therefore sit flush with the layout edges, and
			// the rest get 15 all round.
			if(i == 0){
				lp.setMargins(0, MARGINDI, MARGINDI, MARGINDI);
			}else if( i == 3){
				lp.setMargins(0, MARGINDI, MARGINDI, MARGINDI);
			}else if(i == 2){
				lp.setMargins(MARGINDI, MARGINDI, 0, MARGINDI);
			}else if(i == 5){
				lp.setMargins(MARGINDI, MARGINDI, 0, MARGINDI);
			}else{
				lp.setMargins(MARGINDI, MARGINDI, MARGINDI, MARGINDI);
			}
			cb.setLayoutParams(lp);
			// The listener is attached before the first box is checked, so that check already runs
			// the single-selection logic. With a one-option array, the first box is also the
			// custom one and the text field appears at once.
			cb.setOnCheckedChangeListener(checkedChangeListener);
			fcadd.addView(cb);
			
			if(i == 0){
				cb.setChecked(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Object obj = 0;
		if (v == btnOk) {
			
				if(userinfo.getUid().equals(userid)){
					MUtils.toast(mcontext, "亲，您不能给自己打赏哦");
				}else{
					// A typed amount wins over any checked box. Otherwise a checked preset is used
					// unless it is the custom option, and with neither the user is asked for an
					// amount.
					if (TextUtils.isEmpty(et_number.getText().toString()) == false) {
						
						obj = et_number.getText().toString();
						sendDaShangVoidToServer(DataConvert.toLong(obj));
						dismiss();
					}else
					if (getCheckedItem() instanceof String && !getCheckedItem().equals(mOptions[mOptions.length - 1]))
					{
						obj = getCheckedItem();
						sendDaShangVoidToServer(DataConvert.toLong(obj));
						dismiss();
					} else {
						if (TextUtils.isEmpty(et_number.getText().toString())) {
							Toast.makeText(mcontext, "金额不能为空", Toast.LENGTH_SHORT)
									.show();
						} 
					}
				}
		}
	}

	/**
	 * Returns the tag of the first checked box, or the Integer 1 when no box is checked or the
	 * layout is missing; onClick's instanceof String test treats that as no selection.
	 */
	private Object getCheckedItem() {
		Object o = 1;
		if(fcadd!= null){
		    for( int i = 0;i< fcadd.getChildCount();i++){
		    	CheckBox cb = (CheckBox) fcadd.getChildAt(i);
		    	if(cb.isChecked()){
		    		o = cb.getTag();
		    		break;
		    	}
		    }
		}else{
			Log.e(tga_pn, "fcadd is null.....");
		}
		Log.e(tga_pn, "CheckedItem value="+o);
		return o;
	}

	/**
	 * Created with no Looper argument, so messages are handled on the thread that built the
	 * dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					FriendBean fbean = (FriendBean) msg.obj;
					if (fbean.getStatus() != null) {
						if ("1".equals(fbean.getStatus())) {
							L.e(tga_pn,"返回提示信息,"+fbean.getReturnMsg());
						} else
							if("530".equals(fbean.getStatus())) {
							L.e(tga_pn,"返回提示信息，余额不足");
							new RechargeTipDialog(mcontext) {
							};
						}
						// Reached for every non-null status, including 1 and 530, so the server
						// message is toasted whenever a bean arrives; 530 also opens a recharge
						// prompt.
						Toast.makeText(mcontext, fbean.getReturnMsg(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mcontext, fbean.getReturnMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Without a network connection nothing is sent and no message is shown.
	 */
	private void sendDaShangVoidToServer(final Long price) {
		if (HttpUtil.isNetworkAvailable(mcontext)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					Log.w("sdf", String.valueOf(price)+"--");
					token = userinfo.getUid();
					FriendBean fb = mService.VideoReward(userid, price, userinfo.getUid());
					// The result goes back through mHandler, which handles only what 0 and ignores
					// a null bean.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = fb;
					mHandler.sendMessage(msg);
				}
			});
		}
	}
}

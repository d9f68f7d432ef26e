/*
 * Drives a two-stage login screen: a chain of label animations plays first, and the first login
 * press reveals the account and password form. A later press checks the input and calls
 * service.userLogin on an HttpUtil worker. The reply is stored in the result field and handled in
 * mHandler, which saves the profile into userinfo, logs into the Easemob chat service, records the
 * user in the local database and opens MainActivity. AMap network-only location updates fill
 * geoLat and geoLng for the login call. Updates are requested on create and resume, removed on
 * pause, and the proxy is destroyed on destroy.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登陆页面
 * 
 */
public class NewLoginActivity extends BaseLoginActivity implements AMapLocationListener{
	
	@ViewInject(R.id.login_rel_all)
	private	RelativeLayout		mMainREL;					//所有东西
	@ViewInject(R.id.login_lin)
	private LinearLayout		mLoginLin;					//控制放大的线性布局
	@ViewInject(R.id.login_btn_clear)
	private ImageButton			mClearBTN;					//清除按钮
	@ViewInject(R.id.login_button_lin)
	private LinearLayout		mLoginButtonLIN;			//登录，注册、忘记密码布局
	@ViewInject(R.id.login_label_lin)
	private LinearLayout		mLabelLin;					//4个标签
	@ViewInject(R.id.login_label_1)
	private ImageView			mLabel1;					//第一个标签图片
	@ViewInject(R.id.login_label_2)
	private ImageView			mLabel2;					//第二个标签图片
	@ViewInject(R.id.login_label_3)
	private ImageView			mLabel3;					//第三个标签图片
	@ViewInject(R.id.login_label_4)
	private ImageView			mLabel4;					//第四个标签图片
	@ViewInject(R.id.login_back_view)
	private View				mBackView;					//背景
	@ViewInject(R.id.login_btn_login)
	private Button				mLoginBTN;					//登录
	@ViewInject(R.id.login_et_number)
	private EditText 			mNumberET;					//帐号输入
	@ViewInject(R.id.login_et_pass)
	private EditText 			mPassET;					//密码输入
	
	private	Animation			labelOutAnim;				//标签消失动画
	
	/**
	 * Stays null until the first successful fix, and is passed to userLogin as-is.
	 */
	private String geoLat;	//纬度
	private String geoLng;	//经度
	private LocationManagerProxy		mLocationManagerProxy;			//定位
	
	private MainApplication mainApp;
	private DbUtils dbUtils;
	
	/**
	 * Written on the worker thread and read by mHandler after message 1 arrives.
	 */
	protected DeFriBean result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_login);
		ViewUtils.inject(this);
		mainApp = MainApplication.getInstance();
		dbUtils = mainApp.getDbUtils();
		initLocation();
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Asks for network fixes at most every 60 × 1000 = 60000 ms or every 15 m of movement,
		// with GPS disabled.
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	
	private void initLocation(){
		/** 
		 * 获取LocationManagerProxy实例，
		 * 当需要关闭定位功能时或者Activity销毁的时候最好销毁定位。
		 */
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		/** 
		 * requestLocationData(provider, minTime, minDistance, listener)
		 * 设置定位参数， 包括定位模式， 定位时间间隔，定位距离间隔
		 * 
		 * setGpsEnable(false) 表示纯网络定位，不包含GPS定位
		 */
		mLocationManagerProxy.requestLocationData("lbs", 60*1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}
	
	private void initView(){
		// The form's visibility is the switch that onLoginBtnPressed uses to choose between
		// revealing the form and submitting it.
		mLoginLin.setVisibility(View.GONE);
		
		mNumberET.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		mPassET.setImeOptions(EditorInfo.IME_ACTION_GO);
		
		Animation anim2 = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_text_enter);
		mLoginButtonLIN.startAnimation(anim2);
		
		//定义四个标签的动画
		final Animation anim1 = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_in);
		// Each label gets its own Animation instance because each one carries a different end
		// listener that starts the next label.
		final Animation anim1_2 = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_in);
		final Animation anim1_3 = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_in);
		final Animation anim1_4 = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_in);
		labelOutAnim = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_out);
		
		anim1.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Label 2 is made visible as its animation starts; labels 2–4 stay invisible until
				// their turn in the chain.
				mLabel2.startAnimation(anim1_2);
				mLabel2.setVisibility(View.VISIBLE);
			}
		});
		
		anim1_2.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLabel3.startAnimation(anim1_3);
				mLabel3.setVisibility(View.VISIBLE);
			}
		});
		
		anim1_3.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mLabel4.startAnimation(anim1_4);
				mLabel4.setVisibility(View.VISIBLE);
			}
		});
		
		labelOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Removes the whole label row once it has faded out; this animation plays on the
				// first login press.
				mLabelLin.setVisibility(View.GONE);
			}
		});
		
		// Starts the chain only after every listener is attached, so each label's end triggers the
		// next.
		mLabel1.startAnimation(anim1);
		mLabel2.setVisibility(View.INVISIBLE);
		mLabel3.setVisibility(View.INVISIBLE);
		mLabel4.setVisibility(View.INVISIBLE);
		
	}
	
	private void initListener(){
		mNumberET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the account field has text; it empties both
				// fields.
				if(!TextUtils.isEmpty(s.toString())){
					mClearBTN.setVisibility(View.VISIBLE);
				}else{
					mClearBTN.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		mNumberET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// The IME "next" action moves focus from the account field to the password field.
				if(actionId == EditorInfo.IME_ACTION_NEXT){
					mNumberET.clearFocus();
					mPassET.requestFocus();
					handled = true;
				}
				return handled;
			}
		});
		
		mPassET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if(actionId == EditorInfo.IME_ACTION_GO){
					InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(mPassET.getWindowToken(), 0);
						imm.hideSoftInputFromWindow(mNumberET.getWindowToken(), 0);
					}
					// The IME "go" action hides the keyboard and then behaves like a login press;
					// the view argument is unused, so null is passed.
					onLoginBtnPressed(null);
					mPassET.clearFocus();
					
					handled = true;
				}
				return handled;
			}
		});
	}
	
	/**
	 * 忘记密码
	 * @param view
	 */
	@OnClick(R.id.login_btn_forget)
	public void onFogetBtnPressed(View view){
		turntoActivity(new Intent(this, ForgetPsdActivity.class));
	}
	
	/**
	 * 注册
	 * @param view
	 */
	@OnClick(R.id.login_btn_register)
	public void onRegisterBtnPressed(View view){
		turntoActivity(new Intent(this, NewRegStepOneActivity.class));
	}
	
	/**
	 * 清除输入框中的数据
	 * @param view
	 */
	@OnClick(R.id.login_btn_clear)
	public void onClearBtnPressed(View view){
		mNumberET.setText("");
		mPassET.setText("");
	}
	
	/**
	 * 登陆按钮
	 * @param view
	 */
	@OnClick(R.id.login_btn_login)
	public void onLoginBtnPressed(View view){
		// First press only reveals the form with animations and focuses the account field; no
		// login is attempted.
		if(View.GONE == mLoginLin.getVisibility()){
			mBackView.setVisibility(View.VISIBLE);
			mBackView.startAnimation(AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_label_in));
			mLoginLin.setVisibility(View.VISIBLE);
			mLabelLin.startAnimation(labelOutAnim);
			mNumberET.requestFocus();
			Animation loginEnter = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.login_enter);
			mLoginLin.startAnimation(loginEnter);
		}else{
			final String name = mNumberET.getText()
					.toString();
			final String pwd = mPassET.getText().toString();
			if (TextUtils.isEmpty(name)) {
				MUtils.toast(context, "请输入您的用户名");
			} else if (TextUtils.isEmpty(pwd)) {
				MUtils.toast(context, "请输入您的密码");
			} else if (HttpUtil.isNetworkAvailable(context)) {
				// The button is disabled and relabelled until mHandler's case 1 restores it, which
				// prevents a second submission.
				mLoginBTN.setClickable(false);
				mLoginBTN.setText("正在登录...");
				MUtils.showLoadDialog(context, R.string.load);
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {

						// Longitude is passed before latitude, and either may still be null if no
						// fix has arrived.
						result = service
								.userLogin(name, pwd, geoLng, geoLat);
						mHandler.sendEmptyMessage(1);
					}
				});
			} else {
				MUtils.showDialogSetNet(this);
			}
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only okcode "1" is a login; otherwise the server's message is shown. On success the
				// progress dialog is not dismissed here; receiveLoginMessage dismisses it.
				if(result!=null && "1".equals(result.getOkcode())){
					userinfo.saveAvatar(result.getAvatar());
					userinfo.saveUid(result.getUserid());
					userinfo.saveNickName(result.getNickname());
					userinfo.saveSex(result.getSex());
					userinfo.saveXingzuo(result.getConstellation());
					userinfo.saveBig_Avatar(result.getBig_avatar());
					userinfo.saveHobby(result.getHobby());
					userinfo.saveState(result.getStatus());
					userinfo.saveUphone(result.getTel());
					userinfo.saveBir(result.getBirthday());
					userinfo.saveBackground(result.getBackground());
					userinfo.saveHeight(result.getHeight());
					userinfo.saveLat(result.getLatitude());
					userinfo.saveLng(result.getLongitude());
					// A comma-separated value such as "90,60,88" saves "90", "60" and "88" as the
					// three measures. "90,60" saves only the first two, and an empty value saves
					// none; the length checks prevent index errors.
					String dimensional = result.getDimensional();
					String[] alldimens = null;
					if(!TextUtils.isEmpty(dimensional)){
						alldimens = dimensional.split(",");
						if(alldimens.length > 0) userinfo.saveXiong(alldimens[0]);
						if(alldimens.length > 1) userinfo.saveYao(alldimens[1]);
						if(alldimens.length > 2) userinfo.saveTun(alldimens[2]);
					}
					
					// 登录环信 with the reply's chat account, as LoginActivity does
					if (!TextUtils.isEmpty(result.getImid()) && !TextUtils.isEmpty(result.getImpass())) {
						// Chat login is asynchronous. On success, group loading is posted to the
						// UI thread; a failure is only logged and the app login still proceeds.
						EMChatManager.getInstance().login(result.getImid(), result.getImpass(), new EMCallBack() {
							@Override
							public void onSuccess() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										EMGroupManager.getInstance().loadAllGroups();
										EMChat.getInstance().setAppInited();
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							@Override
							public void onError(int code, String message) {
								L.e("hxwh", "登陆聊天服务器失败！message=" + message);
							}
						});
					}
					// The password is read from the field at handling time, not from the pwd value
					// captured when the request was sent.
					userinfo.savePwd(mPassET.getText().toString());
					saveInUserDb();
					Intent intent = new Intent(context, MainActivity.class);
					turntoActivity(intent);
				}else{
					MUtils.dismissProgressDialog();
					MUtils.toast(context, result != null && !TextUtils.isEmpty(result.getReturnMsg()) ? result.getReturnMsg() : "用户名与密码不一致");
				}
				// The button is restored on both success and failure.
				mLoginBTN.setClickable(true);
				mLoginBTN.setText("登录");
				break;
			}
		}
	};
	
	/**
	 * 高德定位回来数据
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only fixes whose AMap error code is 0 update the stored coordinates and userinfo.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			Double lat = amapLocation.getLatitude();	//纬度
			geoLat = String.valueOf(lat);
			Double lng = amapLocation.getLongitude();	//经度
			geoLng = String.valueOf(lng);
			userinfo.saveLocationInfo(amapLocation);
		}
	}

	/**
	 * These empty methods are required by the listener interface; only the AMapLocation callback
	 * is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	/**
	 * Skips saving when the database already holds a user with this uid. Otherwise it builds a
	 * User from the userinfo values that case 1 just saved. dbUtils is created if the application
	 * supplied none, and DbException is printed and swallowed.
	 */
	protected void saveInUserDb() {
		User findUser = UserDButils.getInstance().getWhichIdUser(userinfo.getUid());
		if(findUser != null){
			if(findUser.getUid().equals(userinfo.getUid())){
				return;
			}
		}
		User user = new User(userinfo.getAvatar(), userinfo.getNickName(),
				userinfo.getPwd(), userinfo.getUid(), userinfo.getSex(),
				userinfo.getXingzuo(), userinfo.getBig_Avatar(),
				userinfo.getHobby(), userinfo.getState(),
				userinfo.getUphone(), userinfo.getBir(),
				userinfo.getBackground());
		try{
			if(dbUtils == null){
				dbUtils = DbUtils.create(context);
			}
			dbUtils.save(user);
		}catch(DbException e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity; false is returned in every case.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Updates are removed on every pause and requested again in onResume; the proxy is
		// destroyed in onDestroy.
		if(mLocationManagerProxy != null){
			mLocationManagerProxy.removeUpdates(this);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops updates and then releases the proxy created in initLocation.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
	}
	
	@Override
	public void receiveLoginMessage(String message) {
		// Dismisses the progress dialog that the success branch of mHandler left open, before
		// delegating to BaseLoginActivity.
		MUtils.dismissProgressDialog();
		MUtils.toast(context, "登录成功");
		super.receiveLoginMessage(message);
	}
	
}

/*
 * Requests network ("lbs") location updates with GPS off on create and resume, and keeps the last
 * good fix in geoLat and geoLng. The next button validates phone and password, then calls
 * service.regiestUser on a worker thread with those values, the UserBean fields, the device id and
 * the coordinates. The reply is kept in result_reg, and message 4 is posted to mHandler. Its
 * main-thread branch saves the returned profile through userinfo and the local database, then
 * opens NewLoginActivity. Updates are removed on pause and destroy.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.R;
import com.evsara.aiyep.config.AiyepConfigs;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * Last registration step. It takes the phone number and password and sends them with the profile
 * and tags of the earlier steps to the server, then stores the returned profile locally.
 */
public class NewRegThreeActivity extends BaseLoginActivity implements
		AMapLocationListener {

	/**
	 * Profile and tag string carried from the previous screen in the "userbean" extra.
	 */
	private UserBean bean;

	protected UserBean result;
	protected DeFriBean result_reg;

	@ViewInject(R.id.regthree_et_number)
	private EditText mNumberET;
	@ViewInject(R.id.regthree_et_pass)
	private EditText mPassET;
	/**
	 * Both stay 0.0 until an error-free fix arrives; in that case "0.0" is sent for each
	 * coordinate.
	 */
	private double geoLat;
	private double geoLng;

	protected String mRand = "";
	private int recLen = 60;

	private LocationManagerProxy mLocationManagerProxy;

	@Override
	protected int getWebSocketLevel() {
		return 10;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regthree);
		ViewUtils.inject(this);
		initView();
		initLocation();

	}

	private void initView() {
		Intent i = getIntent();
		if (i == null || i.getSerializableExtra("userbean") == null) {
			finish();
		}

		bean = (UserBean) i.getSerializableExtra("userbean");
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		// Sets a minimum time of 60 * 1000 = 60000 ms and a minimum distance of 15 between updates
		// from the "lbs" provider; GPS is then switched off.
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	protected void initTimeTask() {
		Message message = mHandler.obtainMessage(2);
		mHandler.sendMessageDelayed(message, 1000);
	}

	/**
	 * Built during construction on the main thread, so handleMessage runs there and can touch
	 * views even though result_reg is written by the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				UserBean ub = (UserBean) msg.obj;
				if (ub == null) {
					MUtils.dismissProgressDialog();
					MUtils.toast(context, "请求数据异常");
				}
			case 4:
				if (result_reg != null) {
					// Success is okcode "1". Any other code shows the returned message.
					if ("1".equals(result_reg.getOkcode())) {
						userinfo.saveAvatar(result_reg.getAvatar());
						userinfo.saveUid(result_reg.getUserid());
						userinfo.saveNickName(result_reg.getNickname());
						userinfo.saveSex(result_reg.getSex());
						userinfo.saveXingzuo(result_reg.getConstellation());
						userinfo.saveBig_Avatar(result_reg.getBig_avatar());
						userinfo.saveHobby(result_reg.getHobby());
						userinfo.saveState(result_reg.getStatus());
						userinfo.saveUphone(result_reg.getTel());
						userinfo.saveBir(result_reg.getBirthday());
						userinfo.saveHeight(result_reg.getHeight());
						// The value is comma-separated, and split with limit -1 keeps trailing
						// empty parts: "90,60," gives three parts with an empty third, while
						// "90,60" gives two and saves nothing.
						String dimensional = result_reg.getDimensional();
						if (!TextUtils.isEmpty(dimensional)) {
							String[] alldimens = dimensional.split(",", -1);
							if (alldimens.length >= 3) {
								userinfo.saveXiong(alldimens[0]);
								userinfo.saveYao(alldimens[1]);
								userinfo.saveTun(alldimens[2]);
							}
						}
						userinfo.savePwd(mPassET.getText().toString());
						// 保存本地数据到DB
						saveInUserDb();
						Intent intent = new Intent(context,NewLoginActivity.class);
						turntoActivity(intent);
						MUtils.toast(context, "注册成功");
					} else {
						MUtils.toast(context,"注册失败," + result_reg.getReturnMsg());
					}
				} else {
					MUtils.toast(context, "注册失败");
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Builds the User from the values just stored in userinfo, so it must run after the saves in
	 * mHandler.
	 */
	protected void saveInUserDb() {
		// 将本地用户信息保存到DB
		User findUser = UserDButils.getInstance().getWhichIdUser(
				userinfo.getUid());
		// The row saved at step one for this uid is replaced with the profile.
		User user = new User(userinfo.getAvatar(), userinfo.getNickName(),
				userinfo.getPwd(), userinfo.getUid(), userinfo.getSex(),
				userinfo.getXingzuo(), userinfo.getBig_Avatar(),
				userinfo.getHobby(), userinfo.getState(),
				userinfo.getUphone(), userinfo.getBir(),
				userinfo.getBackground());
		try {
			// The DbUtils instance is created on first use.
			if (dbutils == null) {
				dbutils = DbUtils.create(context);
			}
			AiyepConfigs.token = userinfo.getUid();
			if (findUser != null) {
				// Reusing the matching row's allid makes saveOrUpdate write to that row; when no
				// row matches, a new one is stored.
				user.setAllid(findUser.getAllid());
			}
			dbutils.saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.regthree_next_btn)
	public void onNextBtnPressed(View v) {
		// Checks run in the order empty phone, phone format, empty password, then length; a
		// password of "12345" fails only the last check.
		final String mobile = mNumberET.getText().toString();
		final String psd = mPassET.getText().toString();
		// "phone" is the value of Context.TELEPHONY_SERVICE.
		TelephonyManager tm = (TelephonyManager) this.getBaseContext()
				.getSystemService("phone");
		final String deviceId = tm.getDeviceId();// 手机唯一标识
		if (TextUtils.isEmpty(mobile)) {
			MUtils.toast(context, "请输入您的手机号");
		} else if (!HttpUtil.checkPhoneNumValide(mobile)) {
			MUtils.toast(context, "请输入正确的手机号");
		} else if (TextUtils.isEmpty(psd)) {
			MUtils.toast(context, "请输入密码");
		} else if (psd.length() < 6) {
			MUtils.toast(context, "输入的密码长度不得小于6位");
		} else {
			if (HttpUtil.isNetworkAvailable(context)) {
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						// The mobile number fills two argument positions, and the coordinates are
						// sent as strings with longitude before latitude.
						result_reg = service.regiestUser(mobile, psd, bean.getNickname(), mobile,
								bean.getPhoto_url(), bean.getSex(), bean.getmTag(), "", bean.getBirth(), "", "", "",
								"android", deviceId, String.valueOf(geoLng), String.valueOf(geoLat));
						// Message 4 is sent whatever the outcome; a null result_reg leads to the
						// plain failure toast in the handler.
						mHandler.sendEmptyMessage(4);
					}
				});
			} else {
				MUtils.showDialogSetNet(this);
			}
		}
	}

	@OnClick(R.id.regthree_back)
	public void onBackBtnPressed(View v) {
		finishActivity();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Only fixes whose error code is 0 are kept; any other fix leaves the last coordinates in
		// place.
		if (aMapLocation != null && aMapLocation.getAMapException().getErrorCode() == 0) {
			geoLat = aMapLocation.getLatitude();
			geoLng = aMapLocation.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops updates while the screen is hidden; onResume requests them again with the same
		// settings.
		mLocationManagerProxy.removeUpdates(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		mLocationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destory();
	}
}

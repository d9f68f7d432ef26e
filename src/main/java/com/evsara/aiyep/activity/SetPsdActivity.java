/*
 * Changes the user's password and forces a fresh login. btnComfirm validates the three fields,
 * calls editPasswordToService on a background thread, stores the UserBean in result and signals
 * mHandler with message 1. On status "1" the handler saves the new password, calls finish on
 * MainApplication, logs out and opens LoginActivity. Message 2 reads result_login and shows a
 * success dialog. Network location updates are requested in onCreate and removed in onDestroy,
 * with the last coordinates kept as strings.
 */
package com.evsara.aiyep.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SetPsdActivity extends CpyActivity implements
		AMapLocationListener {

	@ViewInject(R.id.setpas_et_pass)
	private EditText mPassET;// 原密码
	@ViewInject(R.id.setpas_et_newpass)
	private EditText mNewPassET;// 新密码
	@ViewInject(R.id.setpas_et_newpass_two)
	private EditText mNewPassET_two;// 再次输入的新密码

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpsd);
		ViewUtils.inject(this);
		initLocation();
	}
	private void initLocation() {
		if (mLocationManagerProxy == null) {
			mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		}
		// Asks the "lbs" provider for updates every 5000 ms or 10 m of movement, with GPS switched
		// off right after.
		mLocationManagerProxy.requestLocationData(
				"lbs", 5 * 1000, 10, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	@Override
	protected void onDestroy() {
		if (mLocationManagerProxy != null) {
			// Updates are removed before destroy, and the field is nulled so a later initLocation
			// creates a fresh proxy.
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
			mLocationManagerProxy = null;
		}
		super.onDestroy();
	}

	/**
	 * 更改密码后提示窗
	 */
	private void showTipDialog() {
		final Dialog mDialog = new Dialog(context,
				R.style.special_dialog);
		mDialog.setCanceledOnTouchOutside(true);

		Window win = mDialog.getWindow();
		// A new LayoutParams replaces the window's attributes: full width, height fitted to the
		// content, no offset.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = 0;
		params.y = 0;
		win.setAttributes(params);

		mDialog.setContentView(R.layout.dialog_one_choice);
		TextView tv1 = (TextView) mDialog.findViewById(R.id.tv1);
		tv1.setText("修改密码成功!");
		TextView dialog_one_tv_finish = (TextView) mDialog
				.findViewById(R.id.dialog_one_tv_finish);
		dialog_one_tv_finish.setText("完成");
		dialog_one_tv_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the activity finishes.
				mDialog.dismiss();
				finishActivity();
			}
		});

		mDialog.show();
	}

	@OnClick(R.id.setpas_btn_confirm)
	public void btnComfirm(View v) {
		final String oldPsd = mPassET.getText().toString();
		final String newPsd = mNewPassET.getText().toString();
		final String newPsds = mNewPassET_two.getText().toString();
		if (TextUtils.isEmpty(oldPsd)) {
			MUtils.toast(context, "请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(newPsd)) {
			MUtils.toast(context, "请输入新密码");
			return;
		}
		if (TextUtils.isEmpty(newPsds)) {
			MUtils.toast(context, "请再次输入新密码");
			return;
		}
		// Runs only after all three fields are non-empty; the old password is not compared with
		// the new one.
		if (!newPsds.equals(newPsd)) {
			MUtils.toast(context, "两次密码不一致,请重新输入");
			return;
		}
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					// result is written on the worker thread before the message is sent, so the
					// handler reads the finished value.
					result = service.editPasswordToService(oldPsd, newPsd,
							userinfo.getUid());
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			// Without a network nothing is sent; a network settings prompt is shown instead.
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 忘记密码
	 *
	 * */
	@OnClick(R.id.setpas_to_setpsd)
	public void turnSetPsd(View v) {
		Intent intent = new Intent(this, NewForgetPwdActivity.class);
		turntoActivity(intent);
	}

	/**
	 * 取消
	 *
	 * */
	@OnClick(R.id.setpas_iv_close)
	public void terminate(View v) {
		finishActivity();
	}
	/**
	 * 处理后台请求结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				if (result != null) {
					if ("1".equals(result.getStatus())) {
						// Saves the new password locally before logging out and opening the login
						// screen.
						userinfo.savePwd(mNewPassET.getText().toString());
						userinfo.savePwd(mNewPassET_two.getText().toString());
						MainApplication.getInstance().finish();
						UserInfoUtil.getInstance(SetPsdActivity.this).logout();
						Intent intent = new Intent(MainApplication.getInstance(),
								LoginActivity.class);
						startActivity(intent);
						MUtils.toast(context,"修改成功，请重新登录");
					} else {
						MUtils.toast(context, result.getReturnMsg());
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				MUtils.dismissProgressDialog();
				break;
			case 2:
			if (result_login != null) {
				// Only when the status is "1" and data is present does the success dialog appear;
				// a status other than "1" shows the "username and password do not match" toast.
				if (result_login.getStatus().equals("1")) {
					result_login.getData();
					if (result_login.getData() != null) {
						showTipDialog();
					}
				} else {
					MUtils.toast(context, "用户名与密码不一致");
				}
			} else {
				MUtils.toast(context, "请求数据异常");
			}
			break;
			}
		}
	};

	private   String geoLat;// 纬度
	private   String geoLng;// 经度
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * These platform listener callbacks are left empty; only the AMap callback below records
	 * coordinates.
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

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// An error code of 0 marks a valid fix; any other code leaves the last stored
			// coordinates unchanged.
			if (amapLocation.getAMapException().getErrorCode() == 0) {
				geoLat = String.valueOf(amapLocation.getLatitude());
				geoLng = String.valueOf(amapLocation.getLongitude());
				L.e("wh","lac="+geoLat+",lng="+geoLng);

			}
		}
	}

	/**
	 * Written by the background request in btnComfirm and read by mHandler.
	 */
	protected UserBean result;
	protected DeFriBean result_login;
}

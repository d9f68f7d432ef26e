/*
 * Shows a bar's address, opening hours, phone number and star rating, and offers a call and a
 * navigation screen. Details come from BarDButils unless the cache needs an update. In that case
 * they are fetched on a background task, and mHandler stores and shows them. Both buttons use the
 * data field, which stays null until one of these paths fills it.
 */
package com.evsara.aiyep.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.DaoHangActivity;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.BarBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.utils.CommonUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 简介
 */
public class BarInfoFragment extends BarBaseFragment {
	protected BarBean result_bar;
	@ViewInject(R.id.acy_debar_star_lin)
	private ImageView star_lin;
	@ViewInject(R.id.acy_debar_tv_address)
	private TextView tv_address;
	@ViewInject(R.id.acy_debar_tv_time)
	private TextView tv_time;
	@ViewInject(R.id.acy_debar_tv_tel)
	private TextView tv_tel;
	protected DetailBarBean data;
	private int[] starArr;
	/**
	 * Runs on the thread that built the fragment. A null result or body only shows a request-error
	 * toast; otherwise the bar is written to the cache before the views are filled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (result_bar == null || result_bar.getData() == null) {
				MUtils.toast(context, "请求数据异常");
			} else {
				data = result_bar.getData();
				BarDButils.getInstance().updateBar(barId, data);
				inputData(data);
			}
		};
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_bar_info;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set before either load path runs, since inputData reads it.
		starArr = new int[] { R.drawable.icon_star0, R.drawable.icon_star01,
				R.drawable.icon_star02, R.drawable.icon_star03,
				R.drawable.icon_star04, R.drawable.icon_star05 };

		// A fetch happens only when the cache needs an update. If the device is offline then,
		// initData shows the network settings dialog and no cached details are shown.
		if (BarDButils.getInstance().IsNeedUpdate(barId)) {
			initData(barId);
		} else {
			data = BarDButils.getInstance().getWhichBar(barId);
			inputData(data);
		}
	}

	@OnClick(R.id.acy_debar_id_call)
	public void takePhone(View v) {

		TitleDialogFragment titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_normal, "现在进行通话吗？", "确定", "取消");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
			@Override
			public void onComfirm() {
				// Dials only once data has loaded; before that, confirming does nothing.
				if (data != null) {
					CommonUtils.toCall(getActivity(), data.getOrder_mobile());
				}
			}

			@Override
			public void onCancel() {
			}
		});

		// The dialog is shown only while the fragment is attached to an activity.
		if (getActivity() != null) {
			titleDialogFragment.show(getActivity().getFragmentManager(),
					"TitleDialogFragment");
		}

	}

	@OnClick(R.id.acy_debar_id_reserve_time)
	public void initDaoHang(View v) {
		// Before the details load, tapping only shows a loading toast.
		if (data == null) {
			if (getActivity() != null) {
				MUtils.toast(getActivity(), "数据还在加载中...");
			}
		} else {
			Intent intent = new Intent(context, DaoHangActivity.class);
			// The bar's coordinates go under geolat and geolng, and the user's own under mlat and
			// mlng.
			intent.putExtra("geolat", data.getLatitude());
			intent.putExtra("geolng", data.getLongitude());
			intent.putExtra("mlng", userInfo.getlng());
			intent.putExtra("mlat", userInfo.getlat());
			intent.putExtra("name", data.getBar_name());
			intent.putExtra("address", data.getAddress());
			turntoActivity(intent);
		}
	}

	private void inputData(DetailBarBean data) {
		tv_address.setText(data.getAddress());
		// The OR keeps the paint's existing flags and adds underlining.
		tv_address.getPaint().setFlags(tv_address.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
		tv_time.setText(data.getBusiness_hours());
		tv_tel.setText(data.getOrder_mobile());
		tv_tel.getPaint().setFlags(tv_tel.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

		// starNum picks one of the six images in starArr, so it must lie in 0 to 5; for example, 3
		// shows icon_star03.
		star_lin.setImageResource(starArr[starNum]);
	}

	private void initData(final String barId) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					result_bar = service.getDetailBar(barId);
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}

	}
}

/*
 * Runs a bar page's scene actions: opening the OuYu screen, and a PuYou search gated on location
 * and time of day. On start it loads the bar's details either from the local bar store or, when
 * that store reports an update is needed, from the service on a worker thread, into the shared
 * data field. The PuYou click shows a radar dialog, asks the service whether the user is near the
 * bar, and posts to mHandler. The handler then either opens PuYouActivity or shows a tip dialog
 * that can lead to the photo wall.
 */
package com.evsara.aiyep.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;

import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.OuYuActivity;
import com.evsara.aiyep.activity.PhotoWallActivity;
import com.evsara.aiyep.activity.PuYouActivity;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.PuYouSearchDialog;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class BarSceneFragment extends BarBaseFragment {

	/**
	 * Result of the nearby-user check; written on the worker thread in initPuYou and read by
	 * mHandler after the delayed message arrives.
	 */
	protected ZhouBianBean result_judge;
	/**
	 * Bar details, filled either from the local store or the network; initPuYou fills it itself
	 * when it is still null.
	 */
	protected DetailBarBean data;
	private Dialog mDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
	 * dialogs and activity starts run there rather than on the worker thread; the message's what
	 * value is not inspected.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The radar dialog from showRadarDialog is closed first in every branch, so it stays
			// up for the two-second delay set in initPuYou.
			mDialog.dismiss();
			if (result_judge.getData() == null
					|| result_judge.getData().size() == 0) {// 非周边用户,直接显示对话框
				showTipDialog("预知庐山真面目,必先身在此山中");
			} else {
				Time time = new Time();
				time.setToNow();
				// The allowed window wraps midnight: hour 23 or hour 3 passes, hour 7 through 21
				// shows the tip instead; both 22:xx and 6:xx are inclusive.
				if (time.hour >= 22 || time.hour <= 6) {
					Intent intent = new Intent(context, PuYouActivity.class);
					intent.putExtra("data", data);
					intent.putExtra("barId", barId);
					turntoActivity(intent);
				} else {
					showTipDialog("亲，还没到嗨的时候，别得瑟！");
				}
			}
		};
	};

	@Override
	public int getLayoutId() {
		return R.layout.fragment_bar_scene;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A stale or missing cache triggers a network load; otherwise the cached bar is read
		// synchronously on the main thread.
		if (BarDButils.getInstance().IsNeedUpdate(barId)) {
			initData(barId);
		} else {
			data = BarDButils.getInstance().getWhichBar(barId);
		}

	}

	private void initData(final String barId) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread, so data stays null until this finishes; initPuYou
					// covers that case by loading again.
					data = service.getDetailBar(barId).getData();
				}
			});

		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	@OnClick(R.id.layout_youyou)
	public void initYouYu(View v) {
		Intent intent = new Intent(context, OuYuActivity.class);
		intent.putExtra("barId", barId);
		turntoActivity(intent);
	}

	@OnClick(R.id.layout_puyou)
	public void initPuYou(View v) {
		if (HttpUtil.isNetworkAvailable(context)) {
			showRadarDialog();
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// data's coordinates are read here, so data is loaded first if it is not yet
					// set.
					if (data == null) {
						data = service.getDetailBar(barId).getData();
					}
					// The bar's latitude is passed before its longitude, while the user's
					// longitude comes before latitude.
					result_judge = service.whetherLocation(
							userInfo.getUid(), "10", "0",
							userInfo.getlng(), userInfo.getlat(),
							data.getLatitude(), data.getLongitude());
					// Delays the result by 2000 ms so the radar animation is visible for at least
					// that long after the check returns.
					mHandler.sendEmptyMessageDelayed(2, 2000);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	private void showRadarDialog() {
		// The dialog object is created even when detached, but only shown while an activity is
		// attached.
		mDialog = new PuYouSearchDialog(getActivity());
		if (getActivity() != null) {
			mDialog.show();
		}
	}

	/**
	 * Both the outside-range and too-early cases land here; confirming opens the photo wall for
	 * the same barId, cancelling just closes the dialog.
	 */
	private void showTipDialog(String hint1) {
		final TitleDialogFragment titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_tip, hint1,
						"去看看",
						"没兴趣");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

			@Override
			public void onCancel() {
			}

			@Override
			public void onComfirm() {
				Intent intent = new Intent(context, PhotoWallActivity.class);
				intent.putExtra("barId", barId);
				turntoActivity(intent);
			}
		});
		if (getActivity() != null) {
			titleDialogFragment.show(getActivity().getFragmentManager(),
					"TitleDialogFragment");
		}
	}

}

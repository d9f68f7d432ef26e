/*
 * Shows an update prompt that downloads a new APK through the system DownloadManager and opens the
 * package installer when the download completes. The intent extras "bean" (download URL and
 * description) and "force" choose between the normal button row and the forced-update row.
 * Pressing update enqueues one download, keeps its id in downLoadid, and schedules a TimerTask
 * that posts message 0 to handler every 500 ms so progress is read and shown through the
 * main-thread Handler. DownloadReceiver, registered in onCreate and unregistered in onDestroy,
 * matches the completion broadcast against that id, and isDownloadOver then switches later presses
 * from downloading to installing.
 */
package com.evsara.aiyep.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.NewUpdateBean;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 版本更新Dialog
 */
public class UpdateDialogActivity extends CpyActivity {

	@ViewInject(R.id.update_update)
	private TextView	mUpdateBtn;
	@ViewInject(R.id.update_ignore)
	private TextView	mIgnoreBtn;
	@ViewInject(R.id.update_cancel)
	private TextView	mCancelBtn;
	@ViewInject(R.id.update_force_update)
	private TextView	mForceUpdateBtn;
	@ViewInject(R.id.update_normal_lin)
	private LinearLayout	mNormalLin;
	@ViewInject(R.id.update_force_lin)
	private LinearLayout	mForceLin;

	@ViewInject(R.id.update_message)
	private TextView	mUpdateMessage;
	@ViewInject(R.id.update_desc)
	private TextView	mUpdateDesc;
	/**
	 * Obtained in initViews and used to enqueue the download, query its progress and resolve the
	 * finished file's URI.
	 */
	private DownloadManager	mDownloadManager;
	/**
	 * -1 means nothing is enqueued or the last download failed; enqueue sets it and the receiver
	 * resets it on failure.
	 */
	private long		downLoadid	= -1;
	private boolean		isForceUpdate	= false;
	/**
	 * Set only by the receiver after a successful download.
	 */
	private boolean		isDownloadOver	= false;
	private NewUpdateBean bean;

	private DownloadReceiver	mDownloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		ViewUtils.inject(this);

		initViews();
		initData();
	}

	private void initViews() {
		mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// Supplies the URL read when update is pressed and, in forced mode, the description text.
		bean = (NewUpdateBean) getIntent().getSerializableExtra("bean");
		isForceUpdate = getIntent().getBooleanExtra("force", false);
		// In forced mode only the force row is visible, so update_force_update starts the download
		// and also shows the progress text; normal mode keeps the layout's own message text.
		if (isForceUpdate) {
			mNormalLin.setVisibility(View.GONE);
			mForceLin.setVisibility(View.VISIBLE);
			mUpdateMessage.setText("当前版本过低,请更新后使用!");
			if (bean != null && !TextUtils.isEmpty(bean.getUpdate_desc())) {
				mUpdateDesc.setText(bean.getUpdate_desc());
			}
		}
	}

	private void initData() {
		// Registered while the activity lives so the completion broadcast can be matched to
		// downLoadid.
		mDownloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mDownloadReceiver, filter);
	}

	@OnClick(R.id.update_ignore)
	public void onIgnoreBtnPressed(View v) {
	}

	@OnClick(R.id.update_cancel)
	public void onCancelBtnPressed(View v) {
		finish();
	}

	@OnClick(R.id.update_update)
	public void onUpdateBtnPressed(View v) {
		// Once a download has finished, pressing again reopens the installer with the stored file
		// rather than downloading anew.
		if (isDownloadOver) {
			installApk(mDownloadManager.getUriForDownloadedFile(downLoadid));
		} else {
			if (HttpUtil.isNetworkAvailable(UpdateDialogActivity.this)) {
				// A second press while an id is held only shows a toast, so each press sequence
				// enqueues at most one download.
				if (-1 == downLoadid) {
					Request down = new Request(Uri.parse(bean.getUrl()));
					down.setAllowedNetworkTypes(Request.NETWORK_MOBILE | Request.NETWORK_WIFI);
					down.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					down.setTitle("爱夜蒲更新");
					down.setVisibleInDownloadsUi(true);
					// The file always lands in the public Downloads directory under the fixed name
					// IYePu.apk.
					down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "IYePu.apk");
					downLoadid = mDownloadManager.enqueue(down);
					// Polling starts only for a positive id returned by enqueue.
					if (downLoadid > 0) {
						// poll the download progress every 500 ms
						task = new TimerTask() {

							@Override
							public void run() {
								handler.sendEmptyMessage(0);
							}
						};
						// The task runs on the Timer's own thread, so it only posts message 0 and
						// leaves view updates to handler.
						timer.schedule(task, 0, 500);
					}
					MUtils.toast(UpdateDialogActivity.this, "已开始下载!");
				} else {
					MUtils.toast(UpdateDialogActivity.this, "正在下载中!");
				}
			} else {
				// Without a network the three buttons are made clickable again and no download is
				// enqueued.
				mCancelBtn.setClickable(true);
				mUpdateBtn.setClickable(true);
				mIgnoreBtn.setClickable(true);
				MUtils.toast(UpdateDialogActivity.this, "网络无法连接");
			}
		}
	}

	@OnClick(R.id.update_force_update)
	public void onForceUpdateBtnPressed(View v) {
		onUpdateBtnPressed(v);
	}

	@OnClick(R.id.update_exit)
	public void onExitBtnPressed(View v) {
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
									case 0:
										Query query = new Query();
										query.setFilterById(downLoadid);
										Cursor c = mDownloadManager.query(query);
										if (c != null && c.moveToFirst()) {
											// Despite the names these hold values, not column
											// indexes: the total size and the bytes received so
											// far.
											int fileSizeIdx = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
											int bytesDLIdx = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
											// Skips while the total size is not yet known or
											// nothing has arrived. Example: 3,000,000 of
											// 12,000,000 bytes gives 300,000,000 / 12,000,000 =
											// 25%; the 100L keeps the product in long, since an
											// int would overflow above about 21 MB received.
											if (fileSizeIdx > 0 && bytesDLIdx > 0) {
												int progress = (int) (bytesDLIdx * 100L / fileSizeIdx);
												mForceUpdateBtn.setText("已下载:" + progress + "%");
											}
										}
										// The cursor is closed on every poll, including when it
										// has no row.
										if (c != null) {
											c.close();
										}
										break;
									default:
										break;
									}
								}
							};

	private TimerTask	task;
	private final Timer	timer	= new Timer();

	private class DownloadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				if (-1 == downLoadid) {
					return;
				}
				long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (downId == downLoadid) {
					Uri uri = mDownloadManager.getUriForDownloadedFile(downLoadid);
					// A null URI means the download did not succeed: only the task is cancelled,
					// keeping the Timer usable, and downLoadid is reset so the next press can
					// enqueue and schedule again.
					if (uri == null) {
						if (task != null) {
							task.cancel();
						}
						downLoadid = -1;
						MUtils.toast(UpdateDialogActivity.this, "下载失败");
						return;
					}
					// On success the whole Timer stops; it can no longer schedule, which is fine
					// because isDownloadOver sends later presses to installApk.
					if (timer != null) {
						timer.cancel();
					}
					mUpdateBtn.setText("安装");
					mForceUpdateBtn.setText("安装");
					isDownloadOver = true;
					installApk(uri);
				}
			}
		}
	}

	protected void installApk(Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// This MIME type lets the system package installer handle the intent.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling thread however the activity ends; cancelling an already cancelled
		// Timer has no effect.
		timer.cancel();
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
		}
		// Runs for any way the dialog closes when the force extra was true.
		if(isForceUpdate){
			MainApplication.getInstance().finishWithoutClearLoggin();
		}
	}
}

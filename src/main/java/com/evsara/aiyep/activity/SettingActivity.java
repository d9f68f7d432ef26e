/*
 * Runs the settings screen, which shows the phone, app version, nickname, avatar and background,
 * and lets the user edit the nickname, replace either image, log out and update the app. Picked or
 * captured images come back through onActivityResult and are compressed by addPics or cropped,
 * then uploaded. Every network call runs in a HttpUtil.execute runnable that stores its result in
 * reParams and posts a code to mHandler, and mHandler then updates preferences, the local
 * databases and the views. The version check posts code 1. Confirming an update enqueues a
 * DownloadManager request whose id is held in downLoadid until DownloadReceiver sees it complete
 * and starts the install.
 */
package com.evsara.aiyep.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NewUpdateBean;
import com.evsara.aiyep.model.UpdateBean;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.CheckVersionUtil;
import com.evsara.aiyep.utils.CutImgUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingActivity extends CpyActivity {

	@ViewInject(R.id.common_left_btn)
	private ImageButton common_left_btn;
	@ViewInject(R.id.common_title)
	private TextView common_title;
	@ViewInject(R.id.about_num)
	private TextView tv_version;
	@ViewInject(R.id.bd_num)
	private TextView tv_phone;
	@ViewInject(R.id.about_btn)
	private Button mCheckBtn;
	@ViewInject(R.id.acy_nick)
	private EditText tv_nick;
	@ViewInject(R.id.set_head_img)
	private ImageView headImg;
	@ViewInject(R.id.set_bg_img)
	private ImageView bgImg;
	private String curVersion;
	private DisplayImageOptions mOptions;
	private String nickname;
	public UserInfoUtil userInfo;
	/**
	 * True only after the avatar row is tapped, which sends a camera result to cropping instead of
	 * addPics; a gallery pick clears it, so gallery avatars are never cropped.
	 */
	private boolean needCropImg = false;
	private DownloadManager mDownloadManager;
	private UpdateBean info;
	private String newfile;
	/**
	 * Camera output file, kept so the crop step can be given its Uri after the camera returns.
	 */
	private File tempTakePhtot = null;
	/**
	 * Shared between worker runnables and mHandler under the keys nickNameCode, userAvatar and
	 * userbgImg; each value is written before its message is sent and read in the matching handler
	 * case.
	 */
	private Map<String, String> reParams = new HashMap<String, String>();
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int CORP_REQUEST_CODE = 2;
	protected UserBean result_head;
	protected UserBean result_upinfo;
	private InputMethodManager imm;
	/**
	 * Chooses the upload in addPics: 1 is the avatar and 3 the background; any other value
	 * compresses the image but uploads nothing.
	 */
	private int photoIndex = 0;
	protected UserBean result_back;
	protected String currentPhotoPath;
	private DownloadReceiver mDownloadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Must run before initView, which reads the injected views.
		ViewUtils.inject(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		userInfo = UserInfoUtil.getInstance(context);
		mOptions = ImageLoderUtil.getImageOptions();
		mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		initView();
		// The receiver stays registered for the activity's whole life and is unregistered in
		// onDestroy.
		initReceiver();
	}

	private void initReceiver() {
		mDownloadReceiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(mDownloadReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads all values from userInfo on every resume, so initView also runs twice on first
		// launch (onCreate then onResume).
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
		}
	}

	private void initView() {
		common_title.setText("设置");
		curVersion = MyUIUtil.getVersion(context);
		tv_version.setText("v" + curVersion);
		tv_phone.setText(userInfo.getUphone());
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			mLoader.displayImage(userInfo.getAvatar(), headImg, mOptions);
		} else {
			headImg.setImageResource(R.drawable.register_head_portrait2);
		}
		if (!TextUtils.isEmpty(userInfo.getBackground())) {
			mLoader.displayImage(userInfo.getBackground(), bgImg, mOptions);
		} else {
			bgImg.setImageResource(R.drawable.my_news_bg);
		}
		tv_nick.setText(userInfo.getNickName());
		// Puts the cursor at the end of the trimmed text; the trimmed length never exceeds the
		// full length, so the index is in range.
		tv_nick.setSelection(tv_nick.getText().toString().trim().length());
	}

	@OnClick(R.id.set_nick)
	public void showNickFocus(View v) {
		tv_nick.setFocusable(true);
		tv_nick.setFocusableInTouchMode(true);
		tv_nick.requestFocus();
		tv_nick.findFocus();
		// Forces the keyboard up, because a tap on the row alone does not focus the EditText.
		imm.showSoftInput(tv_nick, InputMethodManager.SHOW_FORCED);
	}

	@OnClick(R.id.nickname_linear)
	public void initSetpsd(View v) {
		Intent intent = new Intent(context, SetPsdActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.bandingdiete_linear)
	public void initBangding(View v) {
		Intent intent = new Intent(context, BangDingActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.about_linear)
	public void initAbout(View v) {
		Intent intent = new Intent(context, AboutActivity2.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.logout_btnpop)
	public void logOut(View v) {
		// Closes the app's activities through MainApplication, opens the login screen, and only
		// then clears the stored session.
		MainApplication.getInstance().finish();
		Intent intent = new Intent(MainApplication.getInstance(),
				LoginActivity.class);
		startActivity(intent);
		UserInfoUtil.getInstance(this).logout();
	}

	@OnClick(R.id.save_nick)
	public void saveUser(View v) {
		nickname = tv_nick.getText().toString().trim();
		// Sends nothing if the trimmed nickname is empty or unchanged, e.g. resaving "Tom" when
		// "Tom" is stored does nothing and gives no message.
		if (!TextUtils.isEmpty(nickname)
				&& !nickname.equals(userInfo.getNickName())) {
			if (HttpUtil.isNetworkAvailable(context)) {
				MUtils.showLoadDialog(context, R.string.load);
				HttpUtil.execute(new Runnable() {
					@Override
					public void run() {
						// Stores the server's response code; handler case 6 treats only "1" as
						// success.
						reParams.put(
								"nickNameCode",
								service.updateUserModel(
										userInfo.getUid(),
										"nickName",
										nickname,
										userInfo.getUid(),
										"/appUser/editNickname"));
						mHandler.sendEmptyMessage(6);
					}
				});
			} else {
				MUtils.showDialogSetNet(this);
			}
		}
	}

	@OnClick(R.id.comment_linear)
	public void initComment(View v) {
		Intent intent = new Intent(context, CommentActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.head_linear)
	public void changeHeadImg(View v) {
		photoIndex = 1;
		needCropImg = true;
		showPhotoDialog();
	}

	@OnClick(R.id.bg_linear)
	public void changeBackGround(View v) {
		needCropImg = false;
		photoIndex = 3;
		showPhotoDialog();
	}

	protected void showPhotoDialog() {
		final SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
			public void onItem3() {
			}

			// The gallery picker clears needCropImg, so the result always goes through addPics
			// with whatever photoIndex is set.
			public void onItem2() {
				needCropImg = false;
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
				fragment.closeDialog();
			}

			// On the camera path the photo is written to a temp file whose path is kept in both
			// currentPhotoPath and tempTakePhtot; if creating it throws, the dialog stays open.
			public void onItem1() {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					File f = ImageUtils
							.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					tempTakePhtot = f;
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera,
							CAMERA_REQUEST_CODE);
					fragment.closeDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onClose() {
			}
		});
		fragment.show(getFragmentManager(), "blur_sample");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(context, originalUri);
				}
				// A null intent or a path ImageUtils can't resolve both end in the failure toast.
				if (path == null || path.equals("")) {
					MUtils.toast(context, "图片获取失败");
				} else
					addPics(path);
				break;
			case CAMERA_REQUEST_CODE:
				// With needCropImg set (avatar via camera), the photo goes to the crop activity,
				// whose result returns as CORP_REQUEST_CODE.
				if (needCropImg) {
					CutImgUtils.startPhotoZoom(
							SettingActivity.this,
							Uri.fromFile(tempTakePhtot),
							200, 2);
				} else {
					addPics(currentPhotoPath);
				}
				break;
			case CORP_REQUEST_CODE:
				if (needCropImg) {
					// The cropped image is read from ImageUtils' fixed temp crop file, not from
					// the result intent, and is uploaded as the avatar without compression.
					File file = ImageUtils.getTempCropImage();
					updateHead(file.getAbsolutePath());
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Downsamples the image, rotates it by the degree read from the file, writes it as JPEG at
	 * quality 60 into a new temp file, then uploads it according to photoIndex. The finally block
	 * closes the stream even if compress throws; any exception ends in the failure toast.
	 */
	private void addPics(String path) {
		try {
			File CompressFile = ImageUtils
					.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap CompressBitmap = ImageUtils.getSmallBitmap(path, false);
			FileOutputStream fos = new FileOutputStream(CompressFile);
			try {
				int degree = ImageUtils.readPictureDegree(path);
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree, CompressBitmap);
				newbitmap.compress(Bitmap.CompressFormat.JPEG,
						60, fos);
				newbitmap.recycle();
			} finally {
				fos.close();
			}
			switch (photoIndex) {
			case 1:
				updateHead(CompressFile.getAbsolutePath());
				break;
			case 3:
				updateBackground(CompressFile.getAbsolutePath());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MUtils.toast(context, "图片获取失败");
		}
	}

	/**
	 * Uploads the file as the avatar on a worker; the returned URL, which may be null, is handled
	 * in mHandler case 4.
	 */
	private void updateHead(final String img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					reParams.put(
							"userAvatar",
							service.updateHeadImgToServer(
									"/appUser/uploadAvatar",
									userinfo.getUid(), img, "avatarImg",
									userinfo.getUid()));
					mHandler.sendEmptyMessage(4);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * Same flow as updateHead but for the background, handled by case 5.
	 */
	private void updateBackground(final String img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					reParams.put(
							"userbgImg",
							service.updateHeadImgToServer(
									"/appUser/uploadBackground",
									userinfo.getUid(), img, "bgImage",
									userinfo.getUid()));
					mHandler.sendEmptyMessage(5);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}

	}

	/**
	 * While downLoadid is -1 this asks the server whether the current versionName needs updating;
	 * once a download exists, a tap tries to install its file instead.
	 */
	@OnClick(2131559217)
	public void checkVersion(View v) {
		try {
			if (-1 == downLoadid) {
				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				final String versionName = pi.versionName;
				if (!TextUtils.isEmpty(versionName)) {
					if (HttpUtil.isNetworkAvailable(context)) {
						MUtils.showLoadDialog(context, R.string.load);
						HttpUtil.execute(new Runnable() {
							@Override
							public void run() {
								NewUpdateBean result = service
										.upDateApp(versionName);
								Message msg = new Message();
								msg.what = 1;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						});
					} else {
						MUtils.showDialogSetNet(this);
					}
				}
			} else {
				// getUriForDownloadedFile can be null before the download finishes;
				// installApk(Uri) then catches any exception from starting the install and shows a
				// toast.
				installApk(mDownloadManager.getUriForDownloadedFile(downLoadid));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the head image of every stored MessageItem whose isComMeg is false to the current
	 * avatar; it reads userInfo, so the new avatar must be saved first.
	 */
	protected void updateUserDb() {
		MsgDButils dbUtils = MsgDButils.getInstance();
		try {
			List<MessageItem> entity = dbUtils.getDbUtils().findAll(
					Selector.from(MessageItem.class).where("isComMeg", "=",
							false));
			for (int i = 0; i < entity.size(); i++) {
				entity.get(i).setHeadImg(userInfo.getAvatar());
			}
			dbUtils.getDbUtils().saveOrUpdateAll(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Renames the stored User whose id is serverid.
	 */
	protected void updateUserDbNick(String serverid, String nick) {
		User user = UserDButils.getInstance().getWhichIdUser(serverid);
		user.setName(nick);
		try {
			dbutils.saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the main thread and finishes each worker result: 1 is the version check, 2 the
	 * up-to-date toast, 4 the avatar, 5 the background and 6 the nickname.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				MUtils.dismissProgressDialog();
				NewUpdateBean result = (NewUpdateBean) msg.obj;
				if (result != null && result.needUpdate()) {
					showDownLoadDialog(result.getUrl());
				} else {
					// A null result and one that needs no update both repost code 2 to show the
					// up-to-date toast.
					mHandler.sendEmptyMessage(2);
				}
				break;
			case 4:
				String userAvatarUrl = reParams.get("userAvatar");
				if (userAvatarUrl != null) {
					// Saved before updateUserDb, which reads the avatar back from userInfo.
					userInfo.saveAvatar(userAvatarUrl);
					updateUserDb();
					UserDButils.getInstance().updateUserHead(
							userInfo.getUid(), userAvatarUrl);
					mLoader.displayImage(userAvatarUrl, headImg, mOptions);
					MUtils.toast(context, "上传成功");
				} else {
					MUtils.toast(context, "上传失败");
				}
				MUtils.dismissProgressDialog();
				break;
			case 5:
				String userAvatarBGUrl = reParams.get("userbgImg");
				if (userAvatarBGUrl != null) {
					userInfo.saveBackground(userAvatarBGUrl);
					mLoader.displayImage(userAvatarBGUrl, bgImg, mOptions);
					MUtils.toast(context, "上传背景成功");
				} else {
					MUtils.toast(context, "上传背景失败");
				}
				MUtils.dismissProgressDialog();
				break;
			case 6:
				String nickNameCode = reParams.get("nickNameCode");
				if (nickNameCode.equals("1")) {
					userInfo.saveNickName(nickname);
					UserDButils.getInstance().updateUserName(
							userInfo.getUid(), nickname);
					updateUserDbNick(userInfo.getUid(),
							userInfo.getNickName());
					MUtils.toast(context, "保存成功");
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				MUtils.dismissProgressDialog();
				break;
			case 2:
				MUtils.toast(context, "当前已经是最新版本");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Confirming enqueues a download only while none is tracked, so repeated confirms cannot queue
	 * duplicates.
	 */
	protected void showDownLoadDialog(final String updateUrl) {
		TitleDialogFragment titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_normal, "是否更新版本?", "是", "否");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {

			public void onComfirm() {
				if (HttpUtil.isNetworkAvailable(SettingActivity.this)) {
					if (-1 == downLoadid) {
						downloadApkWithDownloadManager(updateUrl);// 开始更新了！
					} else {
						MUtils.toast(SettingActivity.this, "已开始下载!");
					}
				} else {
					MUtils.toast(SettingActivity.this, "无网络访问");
				}
			}

			public void onCancel() {
			}
		});
		titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
	}

	/**
	 * Downloads the APK itself on a new thread, waits three seconds, then installs from that
	 * thread.
	 */
	protected void downLoadApk(final String updateUrl) {
		new Thread() {
			public void run() {
				try {
					File file = CheckVersionUtil.getFileFromServer(updateUrl);
					// 休眠3秒钟再安装
					sleep(3000);
					installApk(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 使用系统下载器下载
	 * 
	 * @param url
	 */
	protected void downloadApkWithDownloadManager(String url) {
		// Saves the file as IYePu.apk in the public Downloads folder, on mobile or Wi-Fi, with a
		// notification.
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
		// 设置允许使用的网络类型，这里是移动网络和wifi都可以
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		// 下载中及下载完成后都显示通知
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// 显示下载界面
		down.setVisibleInDownloadsUi(true);
		// sdcard的目录下的download文件夹
		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "IYePu.apk");
		down.setTitle("爱夜蒲更新");
		// The returned id is what DownloadReceiver and checkVersion compare against.
		downLoadid = mDownloadManager.enqueue(down);
		L.e("zb", "下载返回的地址是->" + downLoadid);
		if (-1 == downLoadid) {
			MUtils.toast(this, "下载失败!");
		} else {
			MUtils.toast(this, "已开始下载!");
		}
	}

	/**
	 * Launches the system installer for a local APK file.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 最重要，执行哪个意图
		try {
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 执行意图进行安装
		startActivity(intent);
	}

	protected void installApk(Uri uri) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 最重要，执行哪个意图
		try {
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// NEW_TASK is set so the installer can also be started from the receiver callback.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 执行意图进行安装
			startActivity(intent);
		} catch (Exception e) {
			MUtils.toast(context, "正在下载!");
		}
	}

	@OnClick(R.id.common_left_btn)
	public void terminate(View v) {
		// Hides the keyboard before finishing so it does not stay open on the previous screen.
		imm.hideSoftInputFromWindow(tv_nick.getWindowToken(), 0);
		finishActivity();
	}

	// app更新获取的id
	private long downLoadid = -1;

	/**
	 * 广播监听下载
	 * 
	 */
	private class DownloadReceiver extends BroadcastReceiver {
		/**
		 * Ignores completions for other download ids. A null file Uri means the download failed,
		 * so the id is reset to allow a new check. On success it starts the install and relabels
		 * the check button "安装", and later taps go to checkVersion's install branch.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			L.e("zb", "接收下载广播!");
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				if (-1 != downLoadid) {
					long downId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, -1);
					if (downId == downLoadid) {
						Uri uri = mDownloadManager.getUriForDownloadedFile(downLoadid);
						if (uri == null) {
							downLoadid = -1;
							MUtils.toast(SettingActivity.this, "下载失败");
							return;
						}
						installApk(uri);
						mCheckBtn.setText("安装");
					}
				}
			}
		}
	}

}

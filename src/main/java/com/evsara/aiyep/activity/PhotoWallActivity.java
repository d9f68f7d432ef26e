/*
 * Shows a paged grid of photos for the bar id passed in the intent, and lets the user add a photo
 * from the camera or the gallery, which is scaled, rotated and uploaded. Network calls run on
 * HttpUtil's executor and post their results to mHandler: what 2 carries a page of photos and what
 * 3 an upload result. The handler merges pages into result and refreshes the adapter. In night
 * mode an empty FriendBean sits at index 0 of result as a camera tile, so grid positions are one
 * ahead of photo indexes.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.PhotoWallAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.SampleDialogFragment.BlurDialogListener;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment.MsgListener;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.ErrorMsgView;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.Mode;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshGridView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoWallActivity extends CpyActivity {
	@ViewInject(R.id.common_back_btn)
	private ImageButton common_left_btn;
	@ViewInject(R.id.common_title)
	private TextView common_title;

	@ViewInject(R.id.acy_photowall_grid)
	private PullToRefreshGridView mGridView;
	@ViewInject(R.id.error_msg_view)
	private ErrorMsgView error_msg_view;

	private PhotoWallAdapter mAdapter;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	/**
	 * Set when the camera is launched or a gallery image is picked, and read when the upload is
	 * confirmed or retried.
	 */
	private String currentPhotoPath;
	private boolean isNight;
	private String barId;
	/**
	 * List backing the adapter; in night mode index 0 is the placeholder, not a photo.
	 */
	private List<FriendBean> result;
	protected List<FriendBean> new_result;
	private int pageNum = 1;
	/**
	 * Sent to the server as the page size and also parsed to 14 to detect the last page.
	 */
	private String pageSize = "14";
	/**
	 * True for a pull-down refresh and false for load-more; it decides whether a page replaces or
	 * extends result, and whether its delivery is delayed.
	 */
	private boolean isFresh = false;
	/**
	 * Created on the main thread, so messages from the background runnables are handled on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				FriendBean result_fri = (FriendBean) msg.obj;
				if (result_fri != null&&result_fri.getStatus()!=null) {
					if (result_fri.getStatus().equals("1")) {
						if (result_fri.getData() != null) {
							// Replaces the whole list, then puts the night-mode placeholder back
							// in front.
							result = result_fri.getData();
							checkIsNick();
							mAdapter.setData(result);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;

			case 2:// 下拉listview中得handle
				// Stops the refresh animation before the payload is checked, so the header closes
				// even when the request failed.
				mGridView.onRefreshComplete();
				FriendBean result_new_fri = (FriendBean) msg.obj;
				new_result = null;
				if (result_new_fri != null&&result_new_fri.getStatus()!=null) {
					if (result_new_fri.getStatus().equals("1")) {
						if (result_new_fri.getData() != null) {
							new_result = result_new_fri.getData();
						}
					}
				}else{
					MUtils.toast(context, "请求数据异常");
				}
				if (new_result != null && new_result.size() > 0) {
					if (isFresh) {// 下拉刷新

						// A refresh re-enables load-more that the last-page check may have
						// switched off.
						mGridView.setMode(Mode.BOTH);
						if (new_result != null && new_result.size() > 0) {
							if (result != null && result.size() > 0) {
								// The list is emptied and the placeholder re-added before the new
								// page is appended, so the placeholder stays at index 0.
								result.clear();
								checkIsNick();
							} else {
								result = new ArrayList<FriendBean>();
								checkIsNick();
							}
							result.addAll(new_result);
						} else {
							result.clear();
							checkIsNick();
							MUtils.toast(context, "暂时没有相关数据");

						}
					} else {// 上拉加载更多
						// Example: a page of 9 items is fewer than 14, so only pull-down stays
						// enabled until the next refresh sets BOTH again.
						if (new_result.size() < Integer.valueOf(pageSize)) {
							mGridView.setMode(Mode.PULL_FROM_START);
							MUtils.toast(context, "已经是最后一页了");
						}
						if (new_result.size() > 0) {
							result.addAll(new_result);
						}
					}
					mAdapter.setData(result);
					mAdapter.notifyDataSetChanged();

				}else{
					MUtils.toast(context, "暂时没有相关数据");

				}
				break;
			case 3:
				String isSuccess = (String) msg.obj;
				if (isSuccess != null) {
					if ("success".equals(isSuccess)) {
						MUtils.toast(context, "上传照片成功");
					}else{
						MUtils.toast(context, "上传照片失败");
					}
				}else{
					MUtils.toast(context, "上传照片失败");
				}
				// Whatever the upload outcome, the grid is reset to page 1 and reloaded, with the
				// placeholder restored first.
				result.clear();
				checkIsNick();
				pageNum = 1;
				getPhotWall();
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photowall);
		isNight = getIntent().getBooleanExtra("isNight", false);
		// Fills the @ViewInject fields; it must run before initView touches any of them.
		ViewUtils.inject(this);
		initView();
		// Runs after initView so barId and the adapter exist when the first page arrives.
		getPhotWall();
		initListener();
	}
   /**
    * Callers invoke this right after result is emptied or created, keeping the placeholder at
    * index 0 only in night mode.
    */
   private void checkIsNick(){
	   if(isNight)
	   result.add(0,new FriendBean());
   }
	private void initListener() {
		mGridView.setMode(Mode.BOTH);
		mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// 设置下拉刷新和上拉加载更多的监听
		mGridView
				.setOnRefreshListener(new OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// A refresh always restarts from page 1.
						pageNum = 1;
						isFresh = true;
						String label = DateUtils.formatDateTime(
								context.getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						getPhotWall();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// The page is advanced before the request; getPhotWall steps it back if
						// there is no network.
						pageNum++;
						isFresh = false;
						getPhotWall();
					}
				});
		// 单项点击事件
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			        int position, long id) {
				// In night mode position 0 is the placeholder tile, which opens the camera instead
				// of the viewer.
				if(position==0&&isNight){
					Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
					try {
						File f= ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
						currentPhotoPath = f.getAbsolutePath();
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(f));
						startActivityForResult(
										getImageByCamera,
										CAMERA_REQUEST_CODE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ArrayList<String> lists=new ArrayList<String>();
					// The placeholder is skipped, so the URL list holds photos only; in night mode
					// position 3 maps to list index 2, hence position-1 below.
					for(int i=0;i<result.size();i++){
						if (i == 0 && isNight) {

						} else {
							lists.add(result.get(i).getBarUserPhoto());
						}
					}
					if (isNight) {
						MyUIUtil.showBigVPPic(context, lists,
								R.drawable.icon_after, R.drawable.icon_yuan,	position-1);
					} else {
						MyUIUtil.showBigVPPic(context, lists,
								R.drawable.icon_after, R.drawable.icon_yuan,	position);
					}
				}
			}
	
		});
	}

	// 上传照片
	protected void showPhotoDialog() {
		// Item 1 opens the camera, item 2 the gallery picker; item 3 and close do nothing.
		SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new BlurDialogListener() {

			@Override
			public void onItem3() {
			}

			@Override
			public void onItem2() {
				Intent i = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}

			@Override
			public void onItem1() {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				try {
					File f= ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(
									getImageByCamera,
									CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onClose() {
			}
		});
		fragment.show(getFragmentManager(), "blur_sample");
	}

	/**
	 * The runnable reads pageNum and isFresh when it runs, so it uses the values the pull listener
	 * has just set.
	 */
	protected void getPhotWall() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					FriendBean result = service.getPhotoWallFromServer(
							barId, pageSize,
							String.valueOf(pageNum),userinfo.getUid());

					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result;
					// On refresh, a request under 2000 ms is delayed by the rest of 2000 ms (500
					// ms request, handled at about 2000 ms), keeping the refresh header visible.
					if (isFresh) {
						long interalTime = System.currentTimeMillis()
								- currentTime;
						if (interalTime >= 2000L) {
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg,
									2000L - interalTime);
						}
					} else {// 上拉加载不需要间隔时间
						mHandler.sendMessage(msg);
					}
				}
			});
		} else {
			// Offline, a pending load-more is undone so the next pull-up asks for the same page
			// again.
			mGridView.onRefreshComplete();
			if (!isFresh && pageNum > 1) {
				pageNum--;
			}
			MUtils.showDialogSetNet(this);
		}
	}

	private void initView() {
		common_left_btn.setVisibility(View.VISIBLE);
		common_title.setVisibility(View.VISIBLE);
		barId = getIntent().getStringExtra("barId");
		common_title.setText("相册");
		// Tapping the error view retries the upload of the last chosen photo.
		error_msg_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addPics(currentPhotoPath);
			}
		});
		 
		initGridView();
	}

	private void initGridView() {
		// The list is created once; later refreshes clear and refill this same instance.
		if (result == null) {
			result = new ArrayList<FriendBean>();
			checkIsNick();
		}
		mAdapter = new PhotoWallAdapter(context);
		mAdapter.setNight(isNight);
		mAdapter.setData(result);
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * The camera writes to the file given in EXTRA_OUTPUT, so its path is stored now for use when
	 * the result comes back.
	 */
	@OnClick(R.id.iv_photo)
	public void takePhoto(View v) {
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		try {
			File f= ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
			currentPhotoPath = f.getAbsolutePath();
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			startActivityForResult(
							getImageByCamera,
							CAMERA_REQUEST_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(
							context, originalUri);
				}
				if (path != null&&!path.equals("")) {
					currentPhotoPath = path;
					showTipDialog();
				} else {
					MUtils.toast(context, "图片获取失败");
				}
				break;
			case CAMERA_REQUEST_CODE:
				// For the camera, currentPhotoPath was already set when the capture was launched.
				showTipDialog();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Confirming uploads whatever currentPhotoPath holds at that moment.
	 */
	private void showTipDialog() {
		TitleDialogFragment titleDialogFragment = TitleDialogFragment
				.newInstance(R.layout.dialog_normal, "是否上传照片?", "是", "否");
		titleDialogFragment.setMsgListener(new MsgListener() {

			@Override
			public void onComfirm() {
				addPics(currentPhotoPath);
			}

			@Override
			public void onCancel() {
			}
		});
		titleDialogFragment
				.show(getFragmentManager(), "TitleDialogFragment");
	}

	/**
	 * Decodes a reduced bitmap, rotates it by the image's stored orientation, writes it as JPEG to
	 * a new temp file and uploads that file; any exception shows the error view, whose click
	 * repeats this method.
	 */
	private void addPics(String path) {
		if (error_msg_view.getVisibility() == View.VISIBLE) {
			error_msg_view.closeView();
		}
		try {
			File compressFile=ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path,false);
			FileOutputStream fos = new FileOutputStream(compressFile);
			try {
				int degree=ImageUtils.readPictureDegree(path);
				Bitmap newbitmap=ImageUtils.rotaingImageView(degree, compressBitmap);
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						fos);
				// The bitmap is freed right after it has been written.
				newbitmap.recycle();
			} finally {
				// The stream is closed even when rotation or compression throws.
				fos.close();
			}
			postPhoto(compressFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			error_msg_view.showView();
		}
	}

	// 请求网络上传照片
	private void postPhoto(final String img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					String msgF=service.uploadBarUserPhotoToServer("/bar/uploadBarUserPhoto",userinfo.getUid(),
									barId, img,userinfo.getUid());

					// 得到服务器是否成功
					Message msg = Message.obtain();
					// The server's reply string goes to the handler, which treats only "success"
					// as a successful upload.
					msg.what = 3;
					msg.obj = msgF;
					mHandler.sendMessage(msg);
				}
			});

		} else {
			// Offline, nothing is queued; the user is only asked to turn on networking.
			MUtils.showDialogSetNet(this);
		}
	}

	@OnClick(R.id.common_back_btn)
	public void terminate(View v) {
		finishActivity();
	}
}

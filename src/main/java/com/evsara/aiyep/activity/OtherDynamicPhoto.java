/*
 * Shows the photo album of the user whose id arrives in the "id" intent extra, as a
 * pull-to-refresh list stretched to the full height of its rows, and lets the user upload a new
 * photo. onCreate injects the views and builds the adapter in initView, then loads page 1 through
 * initData and wires the refresh and retry listeners. Network calls run on HttpUtil worker threads
 * and report to mHandler: what 0 carries a page of photos, what 2 carries the upload reply. An
 * upload goes from the picker dialog to the camera or gallery, then onActivityResult, a confirm
 * dialog, addPics (compress and rotate) and updateUserPhtotToServers, sharing currentPhotoPath,
 * newFile, pageNum and isFresh along the way.
 */
package com.evsara.aiyep.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.OtherPhotoAdapter2;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.ui.ErrorMsgView;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshBase;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshListView;
import com.evsara.aiyep.ui.pulltorefresh.PullToRefreshScrollView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class OtherDynamicPhoto extends CpyActivity implements AdapterView.OnItemClickListener {
	
	@ViewInject(R.id.scroll)
	private PullToRefreshScrollView scroll;

	

	/**
	 * Stays empty when the "id" extra is missing; onCreate then stops before loading data or
	 * adding listeners.
	 */
	private String userId = "";
	/**
	 * Page sent to the server: pull-up increments it, pull-down and every upload reply reset it to
	 * 1, and an offline pull-up rolls it back. A value above 1 makes the handler append rather
	 * than replace.
	 */
	private int pageNum = 1;
	private int pageSize = 100;
	/**
	 * True only during a pull-down refresh; it selects delayed delivery in initData and blocks the
	 * offline page rollback.
	 */
	private boolean isFresh = false;
	private String nickname;
	private String header;
	@ViewInject(R.id.bg_header)
	private ImageView bg_header;
	@ViewInject(R.id.bg_photo)
	private ImageView bg_photo;
	@ViewInject(R.id.bg_name)
	private TextView name;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: gallery pick
	 * is 0, camera capture is 1.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private String big_header;
	@ViewInject(R.id.ptr_lv_photos)
	
	private PullToRefreshListView ptr_lv_photos;
	/**
	 * The static setListViewHeightBasedOnChildren reaches it through the list's own activity.
	 */
	private OtherPhotoAdapter2 mAdapter;
	/**
	 * Null until a what-0 message brings data or an upload succeeds, so the adapter starts with no
	 * list.
	 */
	private ArrayList<FriendBean> photoList;
	/**
	 * Set before the camera launches (the file the camera writes to) or from the gallery result.
	 * Read by the confirm dialog and by the error-view retry.
	 */
	protected String currentPhotoPath;
	private FriendBean bean;

	@ViewInject(R.id.error_msg_view)
	private ErrorMsgView error_msg_view;
	@ViewInject(R.id.dyn)
    private RelativeLayout headerlayout;
	private String newFile;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_dynamic_photo);
		// Must run before initView, because every @ViewInject field is null until injection.
		ViewUtils.inject(this);
		initView();
		// initView calls finishActivity on an empty id but cannot stop onCreate, so this check
		// does.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		initData(userId);
		initListener();
	}

	/**
	 * 上传照片点击
	 * @param v
	 */
	@OnClick(R.id.ib_img_selector)
	public void showSelectPicDialog(View v) {
		showPhotoDialog();

	}
	
	/**
	 * Sizes the list to its full content height, so all rows are laid out at once. The cast
	 * assumes the list is hosted directly by this activity. Each row is freshly inflated through
	 * getView with no recycled view.
	 */
	public static void setListViewHeightBasedOnChildren(PullToRefreshListView listView) {

       
        OtherPhotoAdapter2 listAdapter =  ((OtherDynamicPhoto) listView.getContext()).mAdapter;
        if (listAdapter == null) {
           
            return;
        }
 
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
 
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        
        // The height is the sum of measured row heights plus one divider per row (the pull
        // header is the list's row 0). For example, 3 rows of 200px with 1px dividers give
        // 603px. Does nothing before initView has set mAdapter.
        params.height = totalHeight
                + listView.getRefreshableView().getDividerHeight() * listAdapter.getCount();
        listView.setLayoutParams(params);
    }

	/**
	 * 初始化组件
	 */
	private void initView() {
		userId = getIntent().getStringExtra("id");
		header = getIntent().getStringExtra("avatar");
		nickname = getIntent().getStringExtra("name");
		L.e("zb", "获得的id是-》"+userId);
		
		if (TextUtils.isEmpty(userId)) {
			MUtils.toast(this, "用户id有误!");
			finishActivity();
			return;
		}
		
		// The upload button and the message-list button are shown only when viewing the current
		// user's own album.
		if (userId.equals(userinfo.getUid())) {
			findViewById(R.id.ib_img_selector).setVisibility(View.VISIBLE);
			findViewById(R.id.news_list).setVisibility(View.VISIBLE);
		}
		
		name.setText(nickname);
		// An empty or missing "avatar" extra leaves both images unset. Otherwise the last
		// character is dropped, so "abcd" loads "abc".
		if (!TextUtils.isEmpty(header)) {
			mLoader.displayImage(header.substring(0, header.length()-1), bg_header, mOptions);
			big_header = header.substring(0, header.length()-1);
			mLoader.displayImage(big_header, bg_photo, mOptions);
		}
		String[] typess = getResources().getStringArray(R.array.recharge_type);
		// photoList is still null here; data arrives later through setData in the handler.
		mAdapter = new OtherPhotoAdapter2(OtherDynamicPhoto.this, photoList, typess, userId, service);
		mAdapter.setData(photoList);
		mAdapter.notifyDataSetChanged();
	
		ptr_lv_photos.setAdapter(mAdapter);
		
	}
	
	private void addPics(final String path) {
		// Hides a previous failure before retrying.
		if (error_msg_view.getVisibility() == View.VISIBLE) {
			error_msg_view.closeView();
		}
		
		try {
			File compressFile = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
			FileOutputStream fos = new FileOutputStream(compressFile);
			try {
			// The downscaled bitmap is rotated by the angle ImageUtils reads from the original
			// file, then written as a JPEG at quality 100.
			int degree = ImageUtils.readPictureDegree(path);
			Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);
			
			newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}

			compressBitmap.copy(Bitmap.Config.ARGB_8888, true).recycle();
			
			newFile = "file://" + compressFile.getAbsolutePath();
			
			updateUserPhtotToServers(compressFile.getAbsolutePath());
			
		} catch (Exception e) {
			e.printStackTrace();
			error_msg_view.showView();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks do nothing; super still receives every result.
		if (resultCode == RESULT_OK) { // 结果码等于OK才处理  
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:  
					String path = null;
					if (data != null) {
						Uri originalUri = data.getData();
						// Turns the gallery content URI into a file path; a null or empty path
						// ends in a toast.
						path = ImageUtils.getMyPath(context, originalUri);
					}
					if(path != null && !path.equals("")) {
						currentPhotoPath = path;
						showTipDialog();
					} else {
						MUtils.toast(context, "图片获取失败");
					}
					
					break;  
				case CAMERA_REQUEST_CODE:  
					// A capture returns no path of its own, so currentPhotoPath still holds the
					// output file chosen in onItem1.
					showTipDialog();
					
					break;  
			}  
		}  
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 确认上传照片对话框
	 */
	private void showTipDialog() {
		// Confirming compresses and uploads; cancelling keeps the chosen path but does nothing.
		TitleDialogFragment titleDialogFragment = TitleDialogFragment.newInstance(R.layout.dialog_normal, "是否上传照片?", "是", "否");
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
			
			@Override
			public void onComfirm() {
				// 获取到了图片并压缩上传服务器
				addPics(currentPhotoPath);
			}
			
			@Override
			public void onCancel() {
				
			}
		});
		
		titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
	}

	protected void showPhotoDialog() {

		final SampleDialogFragment fragment = SampleDialogFragment.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			@Override
			public void onClose() {

			}

			@Override
			public void onItem1() {
				// The camera writes to the temp file passed as EXTRA_OUTPUT. The picker closes
				// only if the launch succeeds; on an exception it stays open and a toast appears.
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");  
				try {
					File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));  
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE); 
					fragment.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
					MUtils.toast(context, "图片获取失败");
				}
			}

			@Override
			public void onItem2() {
				// Opens the system gallery; the chosen image comes back under IMAGE_REQUEST_CODE.
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
		        startActivityForResult(i, IMAGE_REQUEST_CODE);  
				fragment.dismiss();
			}

			@Override
			public void onItem3() {

			}
		});
		fragment.show(getFragmentManager(), "blur_sample");
	}
	

	/**
	 * 请求数据
	 */
	private void initData(final String id) {

		// Offline, the refresh spinner is stopped here because no message will reach the handler.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					// Uses the userId field, not the id parameter; every caller passes userId, so
					// they match.
					FriendBean result = service.getUserPhtotsFromServer(userId, String.valueOf(pageSize), String.valueOf(pageNum), userinfo.getUid());
					List<FriendBean> data = null;
					if (result != null) {

						data = result.getData();
						new ArrayList<FriendBean>();

					}
					// obj is null when the server returned nothing. The handler then only stops
					// the refresh and leaves the list as it was.
					Message msg = new Message();
					msg.what = 0;
					msg.obj = data;
					
					// A pull-down refresh holds the result back so the loading header stays
					// visible. If the request took under 2000ms, only the rest of 2000ms is added: a
					// 500ms request is delivered 2000ms after it started.
					if (isFresh) {
						if (System.currentTimeMillis() - currentTime >= 2000L) {
							mHandler.sendMessage(msg);
						} else {
							mHandler.sendMessageDelayed(msg, 2000L - (System.currentTimeMillis() - currentTime));
						}
					} else {
						
						mHandler.sendMessage(msg);
					}

				}
			});
		} else {
			ptr_lv_photos.onRefreshComplete();
			// Undoes the pull-up increment so the same page is asked for again; pageNum 3 offline
			// becomes 2.
			if (!isFresh && pageNum > 1) {
				pageNum--;
			}
			MUtils.showDialogSetNet(OtherDynamicPhoto.this);
		}
	}
	
	
	private void updateUserPhtotToServers(final String img) {
		if(HttpUtil.isNetworkAvailable(context)) {
			// The load dialog is dismissed by the what-2 handler.
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// The handler treats a reply of "1" as success and any other reply as failure.
					String msgF = service.updateHeadImgToServer("/appUser/uploadUserPhoto", userinfo.getUid(), img, "uploadUserImg", userinfo.getUid());
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = msgF;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(context, "网络错误，请稍后重试");
		}
		
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {

		// Both directions are enabled: down reloads page 1, up fetches the next page.
		ptr_lv_photos.setMode(PullToRefreshBase.Mode.BOTH);
		ptr_lv_photos.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNum = 1;
				isFresh = true;
				String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				initData(userId);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Each pull-up moves to the next page. After two pulls, pageNum is 3.
				pageNum += 1;
				isFresh = false;

				initData(userId);

			}
		});
		
		// Retry entry point for a failed compression or upload.
		error_msg_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPics(currentPhotoPath);
			}
		});
	}

	/**
	 * 用于消息处理的handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MUtils.dismissProgressDialog();
				
				ptr_lv_photos.onRefreshComplete();
				
				if (msg.obj != null) {
					
					// A first page replaces photoList and later pages are appended to it; the upload
					// handler also appends to it.
					if (pageNum > 1 && photoList != null) {
						photoList.addAll((ArrayList<FriendBean>) msg.obj);
					} else {
						photoList = (ArrayList<FriendBean>) msg.obj;
					}
					
					if (photoList != null && photoList.size() > 0) {
						mAdapter.setData(photoList);
						mAdapter.notifyDataSetChanged();
					}  else {
						// An empty result hides the header layout.
						headerlayout.setVisibility(View.GONE);
					}
					
					setListViewHeightBasedOnChildren(ptr_lv_photos);
				}
				
				break;
			case 2:
				MUtils.dismissProgressDialog();
				String upMsg = (String) msg.obj;
				if("1".equals(upMsg)) {
					// The new photo is appended locally at once; the reload below then replaces
					// the list with the server's page 1.
					FriendBean be = new FriendBean();
					be.setUserPicture(newFile);
					// photoList is created here when no what-0 message with data has provided one.
					if (photoList == null) {
						photoList = new ArrayList<FriendBean>();
					}
					photoList.add(be);  
					mAdapter.setData(photoList);
					mAdapter.notifyDataSetChanged();
					setListViewHeightBasedOnChildren(ptr_lv_photos);
					MUtils.toast(context, "上传成功");
				} else {
					MUtils.toast(context, "上传失败");
				}
				
				
				// The list is reloaded from the server, from its first page, whether or not the
				// upload succeeded.
				pageNum = 1;
				initData(userId);
				break;	
			}
		}
	};

	@OnClick(R.id.news_list)
	public void news(View v) {
		// Opens the message list for the same user, passed as "uid".
		Intent intent = new Intent(context, MessageListActivity.class);
		intent.putExtra("uid", userId);
		turntoActivity(intent);
	}
	
	@OnClick(R.id.rl_back)
	public void onBackBtnPressed(View v) {
		// Closes through the base activity's finishActivity.
		finishActivity();
	}

	/**
	 * 相册大图浏览
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 处于删除状态禁止点击
		if (!mAdapter.isDeleteMode()) {
			// Collects every picture URL in adapter order for the viewer. position - 1 skips the
			// pull header row, so tapping list row 1 opens picture 0.
			ArrayList<String> MyPicList = new ArrayList<String>();
			ArrayList<FriendBean> list = mAdapter.getData();
			for (int i = 0; i < list.size(); i++) {
				MyPicList.add(list.get(i).getUserPicture());
			}
			MyUIUtil.showBigVPPic(context, MyPicList,
					R.drawable.icon_after,
					R.drawable.icon_yuan, position - 1);
		}
	}
}

/*
 * Shows the user's photo wall in a grid and lets them add photos from the camera or the gallery.
 * onCreate builds the adapter over dyList and fetches the wall. Background calls put their result
 * in a field or message and wake mHandler, which either rebuilds dyList (what 3) or appends an
 * uploaded photo (what 2). A new picture goes through onActivityResult to addPics, which writes a
 * compressed, rotated JPEG and uploads it. A long press switches the adapter into delete mode;
 * back first leaves that mode, and otherwise returns dyList to the caller under "dy".
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.MyDynamicAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.ui.ErrorMsgView;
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
import java.util.Collections;
import java.util.List;

/**
 * 我的动态
 */
public class MyDynamicActivity extends CpyActivity implements
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

	/**
	 * These request codes tell gallery results apart from camera results in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;

	public UserInfoUtil userInfo;

	private MyDynamicAdapter mAdapter;

	@ViewInject(R.id.dy_gdview)
	private GridView dyGdView;

	@ViewInject(R.id.error_msg_view)
	private ErrorMsgView error_msg_view;

	/**
	 * Path of the last chosen or captured picture, kept so the error view can retry addPics with
	 * it.
	 */
	protected String currentPhotoPath;
	

	private ArrayList<FriendBean> dyList = new ArrayList<FriendBean>();

	private String newFile;


	protected FriendBean result_photo = null;


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:// 更新照片
				String upMsg = (String) msg.obj;
				// An upload reply of "1" means success; the local compressed copy is shown without
				// refetching the wall.
				if("1".equals(upMsg)){
					FriendBean be=new FriendBean();
					be.setUserPicture(newFile);
					dyList.add(be);
					mAdapter.setData(dyList);
					mAdapter.notifyDataSetChanged();
					MUtils.toast(context, "上传成功");
				}else{
					MUtils.toast(context, "上传失败");
				}
				
				MUtils.dismissProgressDialog();
				break;
			case 3:// 获取照片
				MUtils.dismissProgressDialog();
				if (result_photo != null) {
					if (result_photo.getStatus().equals("1")) {
						// The list is cleared only on status "1", so a failed fetch leaves the
						// current photos in place.
						dyList.clear();
						List<FriendBean> data=result_photo.getData();
						if(data!=null&&data.size()>0){
							for (int i = 0; i < data.size(); i++) {
								dyList.add(data.get(i));
							}
							// A new FriendBean serves as the Comparator, so the order comes from
							// its compare method.
							Collections.sort(dyList, new FriendBean());
							mAdapter.setData(dyList);
							// Empties the server bean's list after its items have been copied into
							// dyList.
							data.clear();
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_dy);
		ViewUtils.inject(this);
		userInfo = UserInfoUtil.getInstance(context);
		initView();
		updatePhotoWall();
	}

	private void initView() {
		mAdapter = new MyDynamicAdapter(this, dyList,2);
		dyGdView.setAdapter(mAdapter);
		dyGdView.setOnItemClickListener(this);
		dyGdView.setOnItemLongClickListener(this);
		error_msg_view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新上传
				addPics(currentPhotoPath);
			}
		});
	}

	@OnClick(R.id.back_news)
	public void backNews(View v) {
		// Back first leaves delete mode; only a second press returns the list and closes the
		// screen.
		if (mAdapter.isDeleteMode()) {
			mAdapter.setDeleteMode(false);
			mAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent();
			intent.putExtra("dy", dyList);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@OnClick(R.id.dynamic_edit)
	public void showSelectPicDialog(View v) {
		showPhotoDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//关闭activity
		boolean result = false;
		// The hardware back key follows the same rule as the on-screen back button and always
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mAdapter.isDeleteMode()) {
				mAdapter.setDeleteMode(false);
				mAdapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent();
				intent.putExtra("dy", dyList);
				setResult(RESULT_OK, intent);
				finishActivity();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps open the full-size viewer only outside delete mode, passing every picture path and
		// the tapped position as the start page.
		if(!mAdapter.isDeleteMode()){
			ArrayList<String> MyPicList = new ArrayList<String>();
			ArrayList<FriendBean> list = mAdapter.getData();
			for (int i = 0; i < list.size(); i++) {
				MyPicList.add(list.get(i).getUserPicture());
			}
			MyUIUtil.showBigVPPic(context, MyPicList,
					R.drawable.icon_after,
					R.drawable.icon_yuan, position);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean result = false;
		// Returns false when already in delete mode, so the long press is not consumed in that
		// case.
		if(!mAdapter.isDeleteMode()){
			mAdapter.setDeleteMode(true);
			mAdapter.notifyDataSetChanged();
			result = true;
		}
		return result;
	}
	
	protected void showPhotoDialog() {
		SampleDialogFragment frag = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		frag.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			@Override
			public void onItem1() {
				// 照相
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				// 拍照输出的path
				try {
					File f = ImageUtils
							.getTempImagePathFile("IYepu/userMsg/img");
					// The path is saved before the camera starts because the camera result carries
					// no path; the CAMERA case reads it back.
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera,
							CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItem2() {
				// 从相册选取
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}

			@Override
			public void onClose() {

			}

			@Override
			public void onItem3() {
			}
		});
		frag.show(getFragmentManager(), "blur_sample");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();
					path = ImageUtils.getMyPath(
							context, originalUri);
				}
				// A null or empty resolved path means the picked image could not be located, so
				// nothing is uploaded.
				if (path != null && !path.equals("")) {
					currentPhotoPath = path;
					addPics(path);
				} else {
					MUtils.toast(context, "图片获取失败");
				}

				break;
			case CAMERA_REQUEST_CODE:
				addPics(currentPhotoPath);
				break;

			default:
				break;
			}
		}
		// super runs for every result, including cancelled ones, which this method otherwise
		// ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 压缩图片到新文件并上传 */
	private void addPics(String path) {
		// Hides a previous error first, since this method is also the retry entry point from the
		// error view.
		if (error_msg_view.getVisibility() == View.VISIBLE) {
			error_msg_view.closeView();
		}
		try {
			
			File compressFile = ImageUtils
					.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
			FileOutputStream fos = new FileOutputStream(compressFile);
			// The decoded bitmap is rotated by the degree read from the source path before being
			// compressed to JPEG at quality 60.
			int degree = ImageUtils.readPictureDegree(path);
			Bitmap newbitmap = ImageUtils.rotaingImageView(degree,
					compressBitmap);

			newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.flush();
			fos.close();
			newbitmap.recycle();
			newFile = "file://" + compressFile.getAbsolutePath();
			updateUserPhtotToServers(compressFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while decoding or writing shows the error view, whose click retries with
			// currentPhotoPath.
			error_msg_view.showView();// 错误信息显示
		}

	}

	
	private void updateUserPhtotToServers(final String img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// 异步
					String msgF = service.updateHeadImgToServer(
							"/appUser/uploadUserPhoto", userinfo.getUid(), img,
							"uploadUserImg", userinfo.getUid());
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = msgF;
					// The raw server string is passed on as is; case 2 compares it with "1".
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.toast(context, "网络错误，请稍后重试");
		}

	}

	
	protected void updatePhotoWall() {

		/*
		 * 获取照片墙
		 */
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// Stores the reply in result_photo for case 3 to read on the handler's thread.
					result_photo = service.getUserPhtotsFromServer(
								userInfo.getUid(), "100", "1", userInfo.getUid());
					mHandler.sendEmptyMessage(3);
					}
				
			});
		} else {
			MUtils.toast(context, "网络异常,请稍后重试");
		}
	}
	
}

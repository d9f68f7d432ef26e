/*
 * Shows and edits the signed-in user's profile: nickname, birthday, constellation text, avatar and
 * a grid of tags. initData fetches the profile on a worker thread through HttpUtil.execute and
 * posts it to mHandler as message 3, which refills the tag grid on the main thread. The avatar
 * path runs from the photo dialog to the camera or gallery, then optionally through the crop
 * screen, then addPics compresses the image and updateHead uploads it; message 1 then stores the
 * new URI, updates the message and user tables and redisplays the image. Returning from the tag or
 * nickname screens triggers initData again. needCropImg, photoIndex, tempTakePhtot,
 * currentPhotoPath and newFile carry state from the dialog through onActivityResult to the
 * handler.
 */
package com.evsara.aiyep.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.TagAdapter;
import com.evsara.aiyep.db.MsgDButils;
import com.evsara.aiyep.db.UserDButils;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.User;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.CutImgUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息
 *
 */
public class UserDetailActivity extends CpyActivity {

	/**
	 * Request codes matched in onActivityResult to tell which launched screen is returning a
	 * result.
	 */
	private final static int IMAGE_REQUEST_CODE = 0;
	private final static int CAMERA_REQUEST_CODE = 1;
	private final static int CORP_REQUEST_CODE = 2; // 裁剪图片
	private final static int TAG_REQUEST_CODE = 3; // 标签
	private final static int CHOOSE_BAR = 4;
	private final static int UPDATE_NAME = 5;
	protected UserBean result_upinfo, result_back, result_head;
	protected FriendBean result_tag = null;
	@ViewInject(R.id.set_head_img)
	private ImageView headImg;

	@ViewInject(R.id.acy_nick)
	private TextView tv_nick;
	@ViewInject(R.id.frag_mine_tv_birth)
	private TextView tv_birth;
	@ViewInject(R.id.my_con_num)
	private TextView tv_cons;

	@ViewInject(R.id.user_scroll)
	private ScrollView mScrollLayout;

	@ViewInject(R.id.label_gd)
	private NoScrollGridView tag_gridView;

	private TagAdapter tag_Adapter;
	/**
	 * Backing list for the tag grid; the adapter is handed this list, so refilling it in setTags
	 * and calling notifyDataSetChanged changes what the grid shows.
	 */
	private ArrayList<FriendBean> tag_lists = new ArrayList<FriendBean>();

	private DisplayImageOptions mOptions;

	// 是否是第一次进入页面
	private boolean isFirstIn = true;
	private String nickname;

	private Map<String, Object> bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		ViewUtils.inject(this);
		mOptions = ImageLoderUtil.getImageOptions();
		// initView runs before initData so the adapter exists before the first server response
		// reaches setTags, which calls the adapter directly.
		initView();		
		initData();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads userinfo on every resume, so values saved there while another screen was on top
		// appear on return; the adapter is reused rather than recreated.
		initView();
	};

	
	private void initView() {
		tv_birth.setText(userinfo.getBir());
		tv_cons.setText(userinfo.getXingzuo());
		// Sets the constellation text again, forcing an empty string when the value is null or
		// empty.
		if (!TextUtils.isEmpty(userinfo.getXingzuo())) {
			tv_cons.setText(userinfo.getXingzuo());
		} else {
			tv_cons.setText("");
		}

		if (!TextUtils.isEmpty(userinfo.getAvatar())) {
			mLoader.displayImage(userinfo.getAvatar(), headImg, mOptions);
		} else {
			headImg.setImageResource(R.drawable.register_head_portrait2);
		}
		
		
		// Created once and kept across resumes; only its data and the grid binding are refreshed.
		if (tag_Adapter == null){
			tag_Adapter = new TagAdapter(context);
		}
		tag_Adapter.setData(tag_lists);
		tag_gridView.setAdapter(tag_Adapter);
		tag_Adapter.notifyDataSetChanged();
		
		tv_nick.setText(userinfo.getNickName());
	}

	@OnClick(R.id.update_nick)
	public void update(View v){
		Intent intent = new Intent(this,UpdateUserNameActivity.class);
		startActivityForResult(intent, UPDATE_NAME);
	}
	
	@OnClick(R.id.leftbtn)
	public void leftbtn(View v) {
		finishActivity();
	}

	@OnClick(R.id.my_tag)
	public void turnTag(View view) {
		Intent intent = new Intent(context, MyTagActivity.class);
		StringBuilder sb = new StringBuilder();
		for (FriendBean fb : tag_lists) {
			sb.append(fb.getTagName()).append(",");
		}
		if (sb.length() != 0){
			sb.deleteCharAt(sb.length()-1);
		}
		intent.putExtra("tag", sb.toString());
		startActivityForResult(intent, TAG_REQUEST_CODE);
		turntoActivity();
	}

	private void initListener() {
		tag_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Any cell opens the same tag screen as turnTag, but the string is built from tag
				// ids instead of names, and the clicked position is not used.
				Intent intent = new Intent(context, MyTagActivity.class);
				StringBuilder sb = new StringBuilder();
				for (FriendBean fb : tag_lists) {
					sb.append(fb.getId()).append(",");
				}
				if (sb.length() != 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				intent.putExtra("tag", sb.toString());
				startActivityForResult(intent, TAG_REQUEST_CODE);
			}
		});
		tag_gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				return false;
			}
		});
	}

	@OnClick(R.id.my_birth_num)
	private void updateBirth(View view) {
		Intent intent = new Intent(context, MyBirthActivity.class);
		turntoActivity(intent);
	}

	/**
	 * Copies the server tags into tag_lists and refreshes the grid; a null list leaves the current
	 * tags untouched. Only on the first load that brings tags is the scroll view moved back to the
	 * top.
	 */
	private void setTags(List<FriendBean> tags) {
		L.e("zb", "设置标签");
		List<FriendBean> data = tags;
		if (data != null) {
			tag_lists.clear();
			for (FriendBean bean : data) {
				tag_lists.add(bean);
			}
			tag_Adapter.setData(tag_lists);
			tag_Adapter.notifyDataSetChanged();
			if (isFirstIn) {
				mScrollLayout.scrollTo(0, 0);
				isFirstIn = false;
			}
			L.e("zb", "设置标签数量-》" + tag_lists.size());
		}
	}

	/**
	 * 是否要裁剪图片
	 */
	private boolean needCropImg = false;
	@OnClick(R.id.set_head_img_con)
	public void changeHeadImg(View v) {
		// photoIndex 1 makes addPics upload the compressed file as the avatar, and needCropImg
		// true sends a camera shot through the crop screen first.
		photoIndex = 1;
		needCropImg = true;
		showPhotoDialog();
	}

	/**
	 * 手机图片还是相机获取弹框
	 */
	protected void showPhotoDialog() {
		final SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {
			@Override
			public void onItem1() {
				// Camera option: the photo is written to a temp file whose path and File are kept
				// in fields, because the camera result is later read from that file; if creating
				// the file throws, the dialog stays open and nothing is launched.
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					File f = ImageUtils
							.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					tempTakePhtot = f;
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
					fragment.closeDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onItem2() {
				// Gallery option clears needCropImg, so the picked image skips cropping and goes
				// straight to addPics.
				needCropImg = false;
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
				fragment.closeDialog();
			}

			@Override
			public void onItem3() {

			}

			@Override
			public void onClose() {
			}
		});

		fragment.show(getFragmentManager(), "blur_sample");
	}

	/**
	 * 相机拍摄照片保存位置
	 */
	protected String currentPhotoPath;
	/**
	 * 拍照是临时临时图片，专供裁剪用
	 */
	private File tempTakePhtot = null;

	/**
	 * 设置网络请求参数
	 */
	private Map<String, String> reParams = new HashMap<String, String>();



	/**
	 * 选取图片后的回调标识
	 */
	private int photoIndex = 0;
	private String newFile;
	//添加照片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancelled camera or gallery, are ignored; the
		// superclass is still called in every case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A missing intent or a URI that ImageUtils cannot turn into a path ends with a
				// toast instead of an upload.
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					path = ImageUtils.getMyPath(context, originalUri);
				}
				if (path == null || path.equals("")) {
					MUtils.toast(context, "图片获取失败");
					break;
				}
				addPics(path);
				break;
			case CORP_REQUEST_CODE:
				if (needCropImg) {
					// 新添加或者更换头像，裁剪
					File file = ImageUtils.getTempCropImage();
					newFile = "file://" + file.getAbsolutePath();
					updateHead(file.getAbsolutePath());
				}
				break;
			// 调用摄像头 裁剪
			case CAMERA_REQUEST_CODE:
				// With cropping, the camera file goes to the crop screen with size argument 200
				// and the upload waits for CORP_REQUEST_CODE; without it the raw photo goes to
				// addPics.
				if (needCropImg) {
					CutImgUtils.startPhotoZoom(this,
							Uri.fromFile(tempTakePhtot),200,CORP_REQUEST_CODE);
				} else {
					// 新添加图片
					addPics(currentPhotoPath);
				}
				break;
			// Both the tag screen and the nickname screen are followed by a fresh profile fetch,
			// so the grid and fields reflect the server.
			case TAG_REQUEST_CODE:
				initData();
				break;
			case UPDATE_NAME:
				initData();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void updateMyTag() {
	}

	/**
	 * 添加一张新的图片
	 * 
	 * @param path
	 *            图片路径
	 */
	private void addPics(String path) {
		// Downscales the image at path, rotates it by the angle readPictureDegree returns and
		// writes it as JPEG at quality 100 to a new temp file; the file is uploaded only when
		// photoIndex is 1. Any failure while reading, rotating or writing is caught and printed,
		// leaving the avatar unchanged.
		try {
			File compressFile = ImageUtils
					.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);
			// 进行压缩
			FileOutputStream fos = new FileOutputStream(compressFile);
			try {
				int degree = ImageUtils.readPictureDegree(path);
				Bitmap newbitmap = ImageUtils.rotaingImageView(degree,
						compressBitmap);
				newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				// Closed in finally so the stream is released even if rotation or compression
				// throws.
				fos.close();
			}
			// 释放内存
			compressBitmap.copy(Bitmap.Config.ARGB_8888, true).recycle();
			// Kept for mHandler, which saves this URI as the avatar once the upload reports back.
			newFile = "file://" + compressFile.getAbsolutePath();
			switch (photoIndex) {
			case 1:
				updateHead(compressFile.getAbsolutePath());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新成功后
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread with results posted by the worker runnables: what 1 is the
			// avatar upload, 2 the nickname save, 3 the profile fetch.
			switch (msg.what) {
			case 1:
				String upMsg = (String) msg.obj;
				// Any non-null server reply counts as success: the new avatar URI is saved,
				// message rows and the user table are updated and the image is redisplayed; the
				// progress dialog is closed in both branches.
				if (upMsg != null) {
					userinfo.saveAvatar(newFile);
					updateUserDb();
					UserDButils.getInstance().updateUserHead(
							userinfo.getUid(), userinfo.getAvatar());
					mLoader.displayImage(userinfo.getAvatar(), headImg,
							mOptions);
					MUtils.toast(context, "上传成功");
				}else{
					MUtils.toast(context, "上传失败");
				}
				MUtils.dismissProgressDialog();
				break;
			case 2:
				// Success is read from the nickNameCode entry in reParams being "1"; the name is
				// then written to userinfo and to both user tables.
				if (reParams.get("nickNameCode").equals("1")) {
					userinfo.saveNickName(nickname);
					UserDButils.getInstance().updateUserName(userinfo.getUid(), nickname);
					updateUserDbNick(userinfo.getUid(), userinfo.getNickName());
					MUtils.toast(context, "保存成功");
				}else{
					MUtils.toast(context, "请求数据异常");
				}
				MUtils.dismissProgressDialog();
				break;
			case 3:
				// A null result means the fetch returned nothing; a status other than "1" also
				// ends in a failure toast.
				if (msg.obj == null){
					MUtils.toast(context, "获取数据失败");
				}else{
					UserDetailBean data = (UserDetailBean) msg.obj;
					L.e("zb", "data是空么->"+(data == null));
					if(!TextUtils.isEmpty(data.getStatus()) && "1".equals(data.getStatus()) && data != null){
						// When tags are present, tag_lists is replaced by a new list that setTags
						// fills from the response; birthday and constellation are redisplayed from
						// userinfo, not from the response.
						if (data.getTag() != null){
							data.getTag();
							tag_lists = new ArrayList<FriendBean>();
							for (FriendBean fb : tag_lists){
								FriendBean fbn = new FriendBean();
								fbn.setTagName(fb.getTagName());
								tag_lists.add(fbn);
							}
							setTags(data.getTag());
						}
						tv_birth.setText(userinfo.getBir());
						tv_cons.setText(userinfo.getXingzuo());
					}else{
						MUtils.toast(context, "获取数据失败!");
					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 更新头像
	 * 
	 * @param img
	 *            文件路径
	 */
	private void updateHead(final String img) {
		// Uploads the file at img as the avatar on HttpUtil's executor and hands the reply string
		// to mHandler as what 1; with no network the settings dialog is shown and no load dialog
		// is opened.
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					String msgF = service.updateHeadImgToServer(
							"/appUser/uploadAvatar",
							userinfo.getUid(), img,
							"avatarImg", userinfo.getUid());

					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = msgF;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 获取个人信息
	 */
	private void initData() {
		// Fetches the user's own profile off the main thread and posts it as what 3; the bean may
		// be null, which the handler reports as a failure.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 3;
					UserDetailBean bean = service.getSelfInfoFromServer(userinfo.getUid(), userinfo.getUid());
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(this);
		}
	}

	/**
	 * 刷新数据库
	 */
	protected void updateUserDb() {
		// Sets the head image of every stored MessageItem whose isComMeg is false to the current
		// avatar, then saves them all in one call; a database error is printed and not rethrown.
		MsgDButils dbUtils = MsgDButils.getInstance();
		List<MessageItem> entity;
		try {
			entity = dbUtils.getDbUtils().findAll(
					Selector.from(MessageItem.class).where("isComMeg", "=", false));
			for (int i = 0; i < entity.size(); i++) {
				entity.get(i).setHeadImg(userinfo.getAvatar());
			}
			dbUtils.getDbUtils().saveOrUpdateAll(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新User数据表中的nickname
	 */
	protected void updateUserDbNick(String id,String name) {
		// Looks up the stored User by id and saves it with the new name; a saving error is printed
		// and not rethrown.
		UserDButils dbUtils = UserDButils.getInstance();
		User user  = dbUtils.getWhichIdUser(id);
		user.setName(name);
		try {
			dbutils.saveOrUpdate(user);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}

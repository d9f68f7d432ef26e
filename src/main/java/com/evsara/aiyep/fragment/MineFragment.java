/*
 * Shows the signed-in user's own profile page and lets them change a few parts of it. On creation
 * it injects the views, fills them from the cached userInfo values and attaches the tag and photo
 * adapters. Each resume while visible starts a background profile request whose reply comes back
 * on mHandler as message 6; that reply is split into tags, photos, footprint count, visitors,
 * personal info and car authorization. A photo upload runs showPhotoDialog, then the picker or
 * camera result in onActivityResult, then addPics, updatePhoto, handler message 2, and finally
 * updatePhotoWall with message 3. Background runnables only store results in fields or messages,
 * and all view updates happen in mHandler.
 */
package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.BacchusAgreementActivity;
import com.evsara.aiyep.activity.BacchusApplyActivity;
import com.evsara.aiyep.activity.CarAuthenActivity;
import com.evsara.aiyep.activity.MyBirthActivity;
import com.evsara.aiyep.activity.MyDynamicActivity;
import com.evsara.aiyep.activity.MyOrdersListActivity;
import com.evsara.aiyep.activity.MyConstelActivity;
import com.evsara.aiyep.activity.MyStatusActivity;
import com.evsara.aiyep.activity.MyTagActivity;
import com.evsara.aiyep.activity.MyVisitActivity2;
import com.evsara.aiyep.activity.SettingActivity;
import com.evsara.aiyep.activity.ZujiActivity;
import com.evsara.aiyep.adapter.MinePhotoAdapter;
import com.evsara.aiyep.adapter.TagAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.GuidePopUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Holder for the recent-visitor avatars; setVisiteInfo empties it and adds one horizontal row
	 * per shown visitor on every refresh.
	 */
	@ViewInject(R.id.frag_mine_lin_visit)
	private LinearLayout visit_lin;// 最近来访

	/**
	 * Created once in initView over showPics, so later setData calls hand it the same list object
	 * again.
	 */
	private MinePhotoAdapter photo_Adapter;// 照片GridView
	@ViewInject(R.id.frag_mine_photo_gridview)
	private NoScrollGridView photo_gridView;
	/**
	 * Fed from tag_lists in initView and again in setTags whenever the server returns tags.
	 */
	private TagAdapter tag_Adapter;// 标签GridView
	@ViewInject(R.id.label_gd)
	private NoScrollGridView tag_gridView;
	@ViewInject(R.id.frag_mine_photo)
	private ImageView img_head;// 头像
	@ViewInject(R.id.frag_mine_et_name)
	private TextView et_name;// 用户名
	@ViewInject(R.id.frag_mine_tv_birth)
	private TextView tv_birth;// 生日
	@ViewInject(R.id.common_title)
	private TextView common_title;
	@ViewInject(R.id.my_ac_num)
	private TextView tv_account;// 账号
	@ViewInject(R.id.my_status_num)
	private ImageView tv_status;// 状态
	@ViewInject(R.id.my_foot_num)
	private TextView tv_zuJi;// 足迹
	@ViewInject(R.id.frag_min_img_back)
	private ImageView img_background;// 背景
	@ViewInject(R.id.my_visit_num)
	private TextView tv_visit;// 访问
	@ViewInject(R.id.my_con_num)
	private TextView tv_cons;// 星座
	@ViewInject(R.id.frag_mine_num)
	private TextView dyNum;// 动态
	@ViewInject(R.id.common_right_imgbtn)
	private ImageButton btn_top_right;// 右上角
	@ViewInject(R.id.frag_mine_scroll)
	private ScrollView mScrollLayout;// 滚动条
	@ViewInject(R.id.my_car_icon)
	private ImageView carIcon;// 车icon
	@ViewInject(R.id.my_car_name)
	private TextView carName;
	@ViewInject(R.id.my_car_authed)
	private TextView carAuthed;// 已认证
	@ViewInject(R.id.my_car_unauth)
	private ImageView carUnAuth;// 去认证

	/**
	 * Local copy of the server's tags; setTags replaces its contents, and both tag click handlers
	 * join its entries into the "tag" extra.
	 */
	private ArrayList<FriendBean> tag_lists = new ArrayList<FriendBean>();
	/**
	 * result_photo is written on a background thread in updatePhotoWall and read by handler case
	 * 3; result_tag is written by updateMyTag.
	 */
	protected FriendBean result_tag = null, result_bar = null,
			result_visit = null, result_photo = null;
	/**
	 * At most three photos for the wall preview; the same list is shared with photo_Adapter, so
	 * clearing it changes what the adapter holds.
	 */
	private ArrayList<FriendBean> showPics = new ArrayList<FriendBean>();// 展示图片
	private String mState = ""; // 当前状态

	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Last footprint count passed to setSteps; turnZuJi opens the footprint screen only when this
	 * is non-empty and not "0".
	 */
	private String bar_count; // 足迹数目
	private View view;
	private String nickname, birth;
	protected UserBean result_state; // 获得用户资料
	protected String pTun, pYao;
	private String Pxiong, newfile;
	/**
	 * addPics uploads only when this is 2, the value showPhotoDialog sets before opening the
	 * picker.
	 */
	private int photoIndex = 0;
	protected String Pheight = "180";

	/**
	 * Request codes that onActivityResult tells apart; DY_REQUEST_CODE has no case there, so a
	 * result for it falls to default.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int DY_REQUEST_CODE = 2;
	private static final int TAG_REQUEST_CODE = 3;
	private static final int BACCHUS_AGREEMENT_CODE = 4;
	private static final int BACCHUS_APPLY_CODE = 5;
	/**
	 * File the camera writes into; it is set before the camera starts and read back on
	 * CAMERA_REQUEST_CODE, because the camera result intent carries no path.
	 */
	protected String currentPhotoPath;

	private DeFriBean result_fri;
	/**
	 * Lets setTags jump to the top only on the first tag load, so later refreshes keep the user's
	 * scroll position.
	 */
	private boolean isFirstIn = true;

	private ArrayList<FriendBean> visitList = new ArrayList<FriendBean>();
	/**
	 * initView shows the no-footprints text when this list is null or empty.
	 */
	List<FriendBean> data_bar = new ArrayList<FriendBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_mine, container, false);
		// Binds every @ViewInject field and @OnClick method to this view; it must run before
		// initView and initListener, which use those fields.
		ViewUtils.inject(this, view);

		// Posting delays the guide popup until the views are attached, so its anchor et_name has a
		// window; the activity check covers a fragment detached before the runnable runs.
		carName.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					GuidePopUtils.showMineGuidePop(getActivity(), et_name);
				}
			}
		});

		// Fills the views from cached values at once, before any network reply arrives.
		initView();
		initListener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every return to a visible fragment, so edits made in other screens show up;
		// a hidden fragment skips the request.
		if (!isHidden()) {
			initData();
			initViewInShareFile();
		}
	}

	/**
	 * Maps the five known status strings to their icons; null, empty or any other value gets
	 * status_qx, the same icon as the first case.
	 */
	public void setStatus(String status) {
		if (!TextUtils.isEmpty(status)) {
			switch (status) {
			case "清醒":
				tv_status.setImageResource(R.drawable.status_qx);
				break;
			case "微醺":
				tv_status.setImageResource(R.drawable.status_wx);
				break;
			case "宿醉":
				tv_status.setImageResource(R.drawable.status_sz);
				break;
			case "等约":
				tv_status.setImageResource(R.drawable.status_dy);
				break;
			case "夜宵":
				tv_status.setImageResource(R.drawable.status_yx);
				break;
			default:
				tv_status.setImageResource(R.drawable.status_qx);
				break;
			}
		} else {
			tv_status.setImageResource(R.drawable.status_qx);
		}
	}

	/**
	 * Saves the server's user fields into userInfo first and then reads them back into the views,
	 * so the screen and the cache stay the same; data must be non-null.
	 */
	private void setSelfInfo(DeFriBean data) {
		userInfo.saveNickName(data.getNickname());
		userInfo.saveBackground(data.getBackground());
		userInfo.saveXingzuo(data.getConstellation());
		userInfo.saveState(data.getStatus());
		userInfo.saveBir(data.getBirthday());
		userInfo.saveAvatar(data.getAvatar());

		et_name.setText(userInfo.getNickName());
		tv_birth.setText(userInfo.getBir());
		common_title.setText("我的");
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			mLoader.displayImage(userInfo.getAvatar(), img_head, mOptions);
		} else {
			img_head.setImageResource(R.drawable.register_head_portrait2);
		}
		if (!TextUtils.isEmpty(userInfo.getBackground())) {
			mLoader.displayImage(userInfo.getBackground(), img_background,
					mOptions);
		} else {
			img_background.setImageResource(R.drawable.my_news_bg);
		}
		// An empty saved state shows the first status icon but, unlike initView, does not write a
		// default back.
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
		} else {
			setStatus(userInfo.getState());
		}
	}

	/**
	 * A null list leaves the previous tags on screen; otherwise the entries are copied into
	 * tag_lists and the adapter is told to redraw.
	 */
	private void setTags(List<FriendBean> tags) {
		// 设置标签
		L.e("zb", "设置标签");
		if (tags != null) {
			tag_lists.clear();
			for (FriendBean bean : tags) {
				tag_lists.add(bean);
			}
			tag_Adapter.setData(tag_lists);
			tag_Adapter.notifyDataSetChanged();

			if (isFirstIn) {
				mScrollLayout.scrollTo(0, 0);
				isFirstIn = false;
			}
			L.e("zb", "设置标签数量-》" + tag_lists.size());
		} else {
			return;
		}
	}

	/**
	 * The count is shown as given; a count longer than two characters, such as "120", drops the
	 * text to 18sp so it fits.
	 */
	private void setPhotos(List<FriendBean> photots, String photoCount) {
		// 设置照片
		if (photots != null) {
			dyNum.setText(photoCount);
			if (photoCount != null && photoCount.length() > 2) {
				dyNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			}
			showPics.clear();
			// Keeps the first three photos at most: 2 photos stay as they are, while 5 photos give
			// indices 0, 1 and 2.
			if (photots.size() <= 2) {
				showPics.addAll(photots);
			} else if (photots.size() > 2) {
				showPics.add(photots.get(0));
				showPics.add(photots.get(1));
				showPics.add(photots.get(2));
			}
			photo_Adapter.setData(showPics);
			photo_Adapter.notifyDataSetChanged();
		}
	}

	/**
	 * "3" gives "共3个脚印"; null, empty and "0" all show the no-footprints text.
	 */
	private void setSteps(String barCount) {
		bar_count = barCount;
		if (!TextUtils.isEmpty(barCount) && !"0".equals(bar_count)) {
			tv_zuJi.setText("共" + barCount + "个脚印");
		} else {
			tv_zuJi.setText("还没有脚印哦");
		}
	}

	/**
	 * Needs both the list and a non-empty count; an empty count skips the whole refresh, including
	 * clearing the old rows.
	 */
	private void setVisiteInfo(List<FriendBean> data, String visiteCount) {
		if (data != null && !TextUtils.isEmpty(visiteCount)) {
			visitList.clear();
			visit_lin.removeAllViews();
			tv_visit.setText(visiteCount);
			if (data.size() > 0) {
				// Every visitor goes into visitList, but only positions 0 to 4 get a row, so 8
				// visitors give 8 list entries and five avatars.
				for (int i = 0; i < data.size(); i++) {
					visitList.add(data.get(i));
					int pos = i;
					// 添加布局
					LinearLayout lin = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lin.setOrientation(LinearLayout.HORIZONTAL);
					lin.setGravity(Gravity.CENTER_VERTICAL);
					lin.setLayoutParams(params);

					ImageView img = new ImageView(context);
					// Each avatar is 70dp tall and 78dp wide, with the right 8dp used as padding
					// to leave a gap before the next one.
					int margin = DensityUtil.dip2px(context, 8);
					int width = DensityUtil.dip2px(context, 70);
					LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(width + margin, width);
					if (!TextUtils.isEmpty(data.get(i).getAvatar())) {
						mLoader.displayImage(data.get(i).getAvatar(), img, mOptions);
					} else {
						img.setImageResource(R.drawable.register_head_portrait2);
					}
					img.setLayoutParams(img_params);
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					img.setPadding(0, 0, margin, 0);

					if (pos > 4) {
						continue;
					} else {
						lin.addView(img);
						visit_lin.addView(lin);
					}
				}
			}
		}
	}

	/**
	 * Fetches the user's photo wall with the fixed arguments "100", "0" and "1", stores it in
	 * result_photo and signals case 3; without a network it shows the settings dialog.
	 */
	protected void updatePhotoWall() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					result_photo = service.getOtherPhotoWall(userInfo.getUid(), "100", "0", "1");
					mHandler.sendEmptyMessage(3);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	/**
	 * Stores the reloaded tags in result_tag and sends message 1.
	 */
	private void updateMyTag() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					result_tag = service.getDeFriTag(userInfo.getUid());
					mHandler.sendEmptyMessage(1);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	/**
	 * The reply, which may be null, travels to the handler as msg.obj under what 6, and case 6
	 * deals with a null or failed reply.
	 */
	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 6;
					UserDetailBean bean = service.getSelfInfoFromServer(userInfo.getUid(),
																		userInfo.getUid());
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		};
	}

	private void initListener() {
		// Any photo cell opens the dynamics screen, whichever position was touched.
		photo_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						Intent intent = new Intent(context,
								MyDynamicActivity.class);
						startActivityForResult(intent, DY_REQUEST_CODE);
					}
				});

		photo_gridView
				.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});

		tag_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context, MyTagActivity.class);
				// Joins the tag ids with commas, so ids 3 and 7 give "3,7"; the trailing comma is
				// removed, and no tags give an empty string.
				StringBuilder sb = new StringBuilder();
				for (FriendBean fb : tag_lists) {
					sb.append(fb.getId()).append(",");
				}
				if (sb.length() != 0)
					sb.deleteCharAt(sb.length() - 1);
				intent.putExtra("tag", sb.toString());
				startActivityForResult(intent, TAG_REQUEST_CODE);
			}
		});

		tag_gridView
				.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});

		btn_top_right.setOnClickListener(this);
	}

	@OnClick({ R.id.frag_mine_photo })
	public void showPhotoView(View v) {
		// Only a null avatar is skipped; an empty string still opens the viewer.
		if (userInfo.getAvatar() != null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(userInfo.getAvatar());
			MyUIUtil.showBigVPPic(context, list, R.drawable.icon_after,
					R.drawable.icon_yuan, 0);
		}
	}

	/**
	 * 显示左侧抽屉
	 * 
	 * @param v
	 */
	@OnClick({ R.id.common_left_imgbtn })
	public void takeMineHome(View v) {
		// Assumes the host activity is MainActivity, which owns the sliding menu.
		if (getActivity() != null) {
			((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
		}
	}

	protected void showPhotoDialog() {
		// The picked photo goes to the photo wall, which addPics sends for photoIndex 2.
		photoIndex = 2;
		// Item 1 takes a photo with the camera, item 2 picks from the gallery, and item 3 and
		// close do nothing.
		SampleDialogFragment fragment = SampleDialogFragment
				.newInstance(R.layout.pop_photo);
		fragment.setBlurDialogListener(new SampleDialogFragment.BlurDialogListener() {

			@Override
			public void onItem3() {

			}

			@Override
			public void onItem2() {
				Intent i = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i, IMAGE_REQUEST_CODE);
			}

			@Override
			public void onItem1() {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					// The target file is created first so the camera stores the full-size image
					// there through EXTRA_OUTPUT; if creating it fails, the user sees a toast and
					// no camera opens.
					File f = ImageUtils.getTempImagePathFile("IYepu/userMsg/img");
					currentPhotoPath = f.getAbsolutePath();
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					startActivityForResult(getImageByCamera,
							CAMERA_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					MUtils.toast(context, "图片获取失败");
				}
			}

			@Override
			public void onClose() {
			}
		});
		// Uses the activity's framework FragmentManager, so the dialog is shown through the
		// activity and not through this fragment.
		fragment.show(getActivity().getFragmentManager(), "blur_sample");
	}

	/**
	 * Runs on resume right after initData starts, so the cached values appear before the server
	 * reply replaces them; unlike initView, an empty constellation shows an empty string.
	 */
	private void initViewInShareFile() {
		et_name.setText(userInfo.getNickName());
		tv_birth.setText(userInfo.getBir());
		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			mLoader.displayImage(userInfo.getAvatar(), img_head, mOptions);
		} else {
			img_head.setImageResource(R.drawable.register_head_portrait2);
		}
		if (!TextUtils.isEmpty(userInfo.getBackground())) {
			mLoader.displayImage(userInfo.getBackground(), img_background,
					mOptions);
		} else {
			img_background.setImageResource(R.drawable.my_news_bg);
		}
		// An empty saved state is shown with the first status and also saved as that status, so
		// later reads find a value.
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
			userInfo.saveState("清醒");
		} else {
			setStatus(userInfo.getState());
		}

		if (!TextUtils.isEmpty(userInfo.getUid())) {
			tv_account.setText(userInfo.getUid() + "");
		}
		if (!TextUtils.isEmpty(userInfo.getXingzuo())) {
			tv_cons.setText(userInfo.getXingzuo());
		} else {
			tv_cons.setText("");
		}
	}

	/**
	 * One-time setup after injection: it fills the text and images from userInfo and attaches both
	 * grid adapters.
	 */
	private void initView() {
		et_name.setText(userInfo.getNickName());
		tv_birth.setText(userInfo.getBir());
		common_title.setText("我的");

		if (!TextUtils.isEmpty(userInfo.getAvatar())) {
			mLoader.displayImage(userInfo.getAvatar(), img_head, mOptions);
		} else {
			img_head.setImageResource(R.drawable.register_head_portrait2);
		}
		if (!TextUtils.isEmpty(userInfo.getBackground())) {
			mLoader.displayImage(userInfo.getBackground(), img_background,
					mOptions);
		} else {
			img_background.setImageResource(R.drawable.my_news_bg);
		}
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
			userInfo.saveState("清醒");
		} else {
			setStatus(userInfo.getState());
		}

		if (data_bar == null || data_bar.size() == 0) {// 如果没去过酒吧，显示空界面
			tv_zuJi.setText("还没有脚印哦");
		}

		/* 标签 */
		if (tag_Adapter == null) {
			tag_Adapter = new TagAdapter(context);
		}
		tag_Adapter.setData(tag_lists);
		tag_gridView.setAdapter(tag_Adapter);
		tag_Adapter.notifyDataSetChanged();

		/* 照片 */
		if (photo_Adapter == null) {
			photo_Adapter = new MinePhotoAdapter(context, showPics, 1);
		}
		photo_gridView.setAdapter(photo_Adapter);
		photo_Adapter.notifyDataSetChanged();

		if (!TextUtils.isEmpty(userInfo.getUid())) {
			tv_account.setText(userInfo.getUid() + "");
		}
		if (!TextUtils.isEmpty(userInfo.getXingzuo())) {
			tv_cons.setText(userInfo.getXingzuo());
		} else {
			// Here an unknown constellation shows a placeholder text, while initViewInShareFile
			// blanks it on each resume.
			tv_cons.setText("保密");
		}
	}

	/**
	 * Status "0" shows the go-authorize icon, "1" the authorized label with its icon, and "2" the
	 * failed label; null, empty or any other status hides everything but the go-authorize icon.
	 */
	private void setCarAuth(String authStatus, String brandLogo, String carStrName) {
		if (!TextUtils.isEmpty(authStatus)) {
			switch (authStatus) {
			case "0":// 未认证
				if (!TextUtils.isEmpty(carStrName)) {
					carName.setVisibility(View.VISIBLE);
					carName.setText(carStrName);
				} else {
					carName.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(brandLogo)) {
					mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
					carIcon.setVisibility(View.VISIBLE);
				} else {
					carIcon.setVisibility(View.INVISIBLE);
				}
				carAuthed.setVisibility(View.INVISIBLE);
				carUnAuth.setVisibility(View.VISIBLE);
				break;
			case "1":// 认证通过
				// In the authorized case the name is shown even when empty, and the logo is
				// requested even when it is empty.
				carName.setVisibility(View.VISIBLE);
				carName.setText(carStrName);

				carAuthed.setVisibility(View.VISIBLE);
				carAuthed.setText("已认证");
				Drawable dw = getResources().getDrawable(R.drawable.icon_auth);
				// setCompoundDrawables draws nothing unless the drawable has bounds, so they are
				// set to its own minimum size.
				dw.setBounds(0, 0, dw.getMinimumWidth(), dw.getMinimumHeight());
				carAuthed.setCompoundDrawables(dw, null, null, null);

				if (!TextUtils.isEmpty(brandLogo)) {
					carIcon.setVisibility(View.VISIBLE);
				} else {
					carIcon.setVisibility(View.INVISIBLE);
				}
				mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
				carUnAuth.setVisibility(View.INVISIBLE);
				break;
			case "2"://认证失败
				if (!TextUtils.isEmpty(carStrName)) {
					carName.setVisibility(View.VISIBLE);
					carName.setText(carStrName);
				} else {
					carName.setVisibility(View.INVISIBLE);
				}
				if (!TextUtils.isEmpty(brandLogo)) {
					mLoader.displayImage(brandLogo, carIcon, ImageLoderUtil.getOptions(0));
					carIcon.setVisibility(View.VISIBLE);
				} else {
					carIcon.setVisibility(View.INVISIBLE);
				}

				carAuthed.setVisibility(View.VISIBLE);
				carAuthed.setText("认证失败");
				// Removes the auth icon that the authorized case may have left on the same label.
				carAuthed.setCompoundDrawables(null, null, null, null);
				carUnAuth.setVisibility(View.INVISIBLE);
				break;
			default:
				carName.setVisibility(View.INVISIBLE);
				carAuthed.setVisibility(View.INVISIBLE);
				carUnAuth.setVisibility(View.VISIBLE);
				carIcon.setVisibility(View.INVISIBLE);
				break;
			}
		} else {
			carName.setVisibility(View.INVISIBLE);
			carAuthed.setVisibility(View.INVISIBLE);
			carUnAuth.setVisibility(View.VISIBLE);
			carIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 修改生日
	 * @param view
	 */
	@OnClick({R.id.frag_mine_tv_birth})
	private void updateBirth(View view) {
		Intent intent = new Intent(context, MyBirthActivity.class);
		turntoActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker or camera does nothing; super
		// still runs in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData();

					// Turns the returned content Uri into a file path; a null intent, null path or
					// empty path ends in the failure toast.
					path = ImageUtils.getMyPath(context, originalUri);
				}
				if (path != null && !path.equals("")) {
					addPics(path);
				} else {
					MUtils.toast(context, "图片获取失败");
				}
				break;
			case CAMERA_REQUEST_CODE:
				addPics(currentPhotoPath);
				break;
			case TAG_REQUEST_CODE:
				// Tags may have changed in MyTagActivity, so they are fetched again.
				updateMyTag();
				break;
			case BACCHUS_AGREEMENT_CODE:
				// An accepted agreement leads straight into the application screen, whose result
				// comes back as BACCHUS_APPLY_CODE.
				Intent intent = new Intent(context, BacchusApplyActivity.class);
				startActivityForResult(intent, BACCHUS_APPLY_CODE);
				break;
			case BACCHUS_APPLY_CODE:
				// Shows the message sent back by the application screen, and only if it is not
				// blank.
				String msg = data.getStringExtra("msg");
				if (StringUtils.isNotBlank(msg)) {
					MUtils.toast(context, msg);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addPics(String path) {
		try {
			// Downscales the image, reads its EXIF rotation, rotates it upright and writes it as a
			// JPEG into a new temp file.
			File compressFile = ImageUtils.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(path, false);

			FileOutputStream fos = new FileOutputStream(compressFile);
			int degree = ImageUtils.readPictureDegree(path);
			// 将图片对应的Bitmap旋转degree角度
			Bitmap newbitmap = ImageUtils.rotaingImageView(degree, compressBitmap);

			// Quality 60 keeps the uploaded file small, and the later base64 step reads this
			// compressed file and not the original.
			newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			fos.close();
			// The bitmap can be freed right away because only the written file is used from here
			// on.
			newbitmap.recycle();
			newfile = "file://" + compressFile.getAbsolutePath();
			String img = ImageUtils.imgToBase64(compressFile
					.getAbsolutePath());

			// 上传服务器，返回一个照片bean对象
			switch (photoIndex) {
			// Only the photo-wall case uploads; for any other photoIndex the file is written but
			// never sent.
			case 2:
				JSONArray array = new JSONArray();
				array.put(img);
				updatePhoto(array);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MUtils.toast(context, "图片获取失败");
		}
	}

	/**
	 * Posts a one-element JSON array of base64 images with the user id and an empty third
	 * argument, then reports the returned bean as message 2.
	 */
	private void updatePhoto(final JSONArray img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				public void run() {
					FriendBean result_post = service.postPhoto(img, userInfo.getUid(), "");
					// Message.obtain reuses a pooled message instead of allocating a new one.
					Message msg = Message.obtain();
					msg.what = 2;
					msg.obj = result_post;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	/**
	 * Background requests only post messages here; this handler is bound to the looper of the
	 * thread that builds the fragment, and it does all the view updates.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 2:// 上传照片
				FriendBean bean = (FriendBean) msg.obj;
				// A status of "1" means the upload worked, so the wall is fetched again through
				// updatePhotoWall and case 3.
				if (bean != null && !TextUtils.isEmpty(bean.getStatus())
						&& bean.getStatus().equals("1")) {
					updatePhotoWall();

					MUtils.toast(context, "上传成功");
				} else {
					MUtils.toast(context, "上传失败");
				}
				break;
			case 3:
				// 个人动态
				if (result_photo != null) {

					// With status "1" and data, the count becomes the full list size and the first
					// three photos are shown, so 7 photos give "7" and indices 0 to 2.
					if (result_photo.getStatus().equals("1")) {
						showPics.clear();
						List<FriendBean> data = result_photo.getData();
						if (data != null && data.size() > 0) {
							dyNum.setText(data.size() + "");
							for (int i = 0; i < data.size(); i++) {
								if (i <= 2) {
									showPics.add(data.get(i));
								}
							}
							photo_Adapter.setData(showPics);
							// Clearing the server list does not touch showPics, because its
							// entries were already copied across.
							data.clear();
							photo_Adapter.notifyDataSetChanged();
						}
					}

				} else {
					MUtils.toast(context, "请求数据异常");
				}
				break;
			case 6:
				// A null activity means the fragment is detached, so the reply is dropped; a null
				// reply or any status other than "1" shows a toast and stops.
				if (getActivity() != null) {
					if (msg.obj == null) {
						MUtils.toast(getActivity(), "获取数据失败!");
						return;
					}
					UserDetailBean data = (UserDetailBean) msg.obj;
					L.e("zb", "data是空么->" + (data == null));
					if (TextUtils.isEmpty(data.getStatus()) ||
						!"1".equals(data.getStatus())) {
						MUtils.toast(getActivity(), "获取数据失败!");
						return;
					}
					if (data != null) {
						// Each part of the reply goes to its own setter, and setSelfInfo also
						// rewrites the cached profile in userInfo.
						setTags(data.getTag());
						setPhotos(data.getUser_photo(), data.getUserPhotoSize());
						setSteps(data.getVisitedBarDataSize());
						setVisiteInfo(data.getUser_visited(), data.getVisitedUserSize());
						setSelfInfo(data.getUser());
						// Car fields are set only when at least one car is returned; the status
						// and name come from the values stored in userInfo, and only the logo
						// comes from the first car.
						if (data.getUser_cars() != null && !data.getUser_cars().isEmpty()) {
							CarSortModel fcsm = data.getUser_cars().get(0);
							fcsm.getAuth();
							String carauthStatus = userInfo.getAuthStatus();
							fcsm.getCarName();
							String carName = userInfo.getAuthName();
							String brandLogo = fcsm.getCarLogo();
							setCarAuth(carauthStatus, brandLogo, carName);
						}
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only the top-right button is registered with this listener in initListener, and it opens
		// the settings screen.
		switch (v.getId()) {
		case R.id.common_right_imgbtn:
			Intent intent = new Intent(context, SettingActivity.class);
			turntoActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@OnClick({ R.id.my_visit_num })
	public void turnVisit(View view) {
		// 访客
		Intent intent = new Intent(context, MyVisitActivity2.class);
		// Passes the user's own id so the visitor screen shows this user's visitors.
		intent.putExtra("id", userInfo.getUid());
		turntoActivity(intent);
	}

	/**
	 * 跳转到标签界面
	 * 
	 * @param view
	 */
	@OnClick({ R.id.btn_tag })
	public void turnTag(View view) {
		// 标签
		Intent intent = new Intent(context, MyTagActivity.class);
		// Unlike the tag grid click, this joins the tag names instead of the ids; the result goes
		// back through TAG_REQUEST_CODE.
		StringBuilder sb = new StringBuilder();
		for (FriendBean fb : tag_lists) {
			sb.append(fb.getTagName()).append(",");
		}
		if (sb.length() != 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		intent.putExtra("tag", sb.toString());
		startActivityForResult(intent, TAG_REQUEST_CODE);
		turntoActivity();
	}

	@OnClick({ R.id.bacchus_apply })
	public void turnBacchus(View view) {
		Intent intent = new Intent(context, BacchusAgreementActivity.class);
		// Starts the agreement, application and message chain that onActivityResult carries on.
		startActivityForResult(intent, BACCHUS_AGREEMENT_CODE);
	}

	@OnClick({ R.id.my_con_num })
	public void turnCons(View view) {
		// 星座
		turntoActivity(new Intent(context, MyConstelActivity.class));
	}

	@OnClick({ R.id.my_status_num })
	public void turnStatus(View view) {
		Intent intent = new Intent(context, MyStatusActivity.class);
		turntoActivity(intent);
	}

	@OnClick({ R.id.frag_mine_num })
	public void turnDy(View view) {
		// 个人动态
		Intent intent = new Intent(context, MyDynamicActivity.class);
		// Opens the dynamics screen for a result; onActivityResult has no case for this code.
		startActivityForResult(intent, DY_REQUEST_CODE);
		turntoActivity();
	}

	@OnClick({R.id.lin_body_item3})
	public void onCarPressed(View v) {
		if (getActivity() != null) {
			Intent i = new Intent(getActivity(), CarAuthenActivity.class);
			turntoActivity(i);
		}
	}

	/**
	 * 实现代码： 点击足迹，跳转足迹布局。
	 * 
	 * @param v
	 */
	@OnClick({ R.id.mine_zuji })
	public void turnZuJi(View v) {

		// Uses the count from the latest profile reply; before any reply arrives, bar_count is
		// null and the toast is shown.
		if (!TextUtils.isEmpty(bar_count) && !"0".equals(bar_count)) {
			Intent i = new Intent(context, ZujiActivity.class);
			i.putExtra("id", userInfo.getUid());
			turntoActivity(i);
		} else {
			MUtils.toast(context, "该用户好像还没有足迹哦");
		}
	}
	
	@OnClick({R.id.lin_body_item5})
	public void myOrders(View v) {
		// Opens the user's order list; no result is expected back.
		Intent intent = new Intent(context, MyOrdersListActivity.class);
		turntoActivity(intent);
	}
}

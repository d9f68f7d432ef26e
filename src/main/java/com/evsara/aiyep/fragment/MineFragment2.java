/*
 * Shows the signed-in user's own profile screen and lets them add a picture to their photo wall.
 * initData fetches the user's details on a worker thread via HttpUtil.execute and posts them to
 * mHandler as message 6, which fills the name, avatar, status icon, photo preview, visitor
 * avatars, footprint count, car verification and the Bacchus section. Picking a picture runs
 * showPhotoDialog, then the camera or gallery, then onActivityResult, addPics and updatePhoto; the
 * upload result comes back as message 2, and on success updatePhotoWall reloads the preview
 * through message 3. The fields showPics, bar_count, auth and ispushengforuser are filled by the
 * handler and later read by the click handlers that open other screens.
 */
package com.evsara.aiyep.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.activity.AuditingActivity;
import com.evsara.aiyep.activity.BacchusAgreementActivity;
import com.evsara.aiyep.activity.BacchusApplyActivity;
import com.evsara.aiyep.activity.BacchusEditActivity;
import com.evsara.aiyep.activity.CarAuthenActivity;
import com.evsara.aiyep.activity.MyOrdersListActivity;
import com.evsara.aiyep.activity.MyStatusActivity;
import com.evsara.aiyep.activity.MyVisitActivity2;
import com.evsara.aiyep.activity.OtherDynamicPhoto;
import com.evsara.aiyep.activity.SettingActivity2;
import com.evsara.aiyep.activity.UserDetailActivity;
import com.evsara.aiyep.activity.WalletActivity;
import com.evsara.aiyep.activity.ZujiActivity2;
import com.evsara.aiyep.adapter.MinePhotoAdapter;
import com.evsara.aiyep.dialog.SampleDialogFragment;
import com.evsara.aiyep.model.DeFriBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.UserBean;
import com.evsara.aiyep.model.UserDetailBean;
import com.evsara.aiyep.sortListView.CarSortModel;
import com.evsara.aiyep.ui.NoScrollGridView;
import com.evsara.aiyep.utils.DensityUtil;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.ImageUtils;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.evsara.aiyep.views.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;

public class MineFragment2 extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.common_right_imgbtn)
	private Button btn_top_right;
	@ViewInject(R.id.frag_mine_lin_visit)
	private LinearLayout visit_lin;

	@ViewInject(R.id.frag_mine_scroll)
	private ScrollView mScrollLayout;

	@ViewInject(R.id.frag_mine_photo_gridview)
	private NoScrollGridView photo_gridView;

	@ViewInject(R.id.my_header)
	private ImageView img_head;

	@ViewInject(R.id.my_name)
	private TextView et_name;

	@ViewInject(R.id.my_visit_num)
	private TextView tv_visit;

	@ViewInject(R.id.my_foot_num)
	private TextView tv_zuJi;

	@ViewInject(R.id.my_car_name)
	private TextView carName;

	@ViewInject(R.id.my_car_icon)
	private ImageView carIcon;

	@ViewInject(R.id.authed)
	private TextView carAuthed;

	@ViewInject(R.id.unauth)
	private ImageView carUnAuth;

	@ViewInject(R.id.my_ac_num)
	private TextView tv_account;

	@ViewInject(R.id.frag_mine_num)
	private TextView dyNum;

	@ViewInject(R.id.common_title)
	private TextView common_title;

	@ViewInject(R.id.my_status_num)
	private ImageView tv_status;

	@ViewInject(R.id.pushen_layout)
	private RelativeLayout pushen_layout;

	@ViewInject(R.id.pushen_layout2)
	private RelativeLayout pushen_layout2;

	@ViewInject(R.id.pushen_log)
	private ImageView pushen_log;

	@ViewInject(R.id.pushen)
	private TextView pushen;

	/**
	 * Only result_photo is assigned in this class: the worker thread in updatePhotoWall writes it,
	 * and the main-thread handler reads it when message 3 arrives.
	 */
	protected UserBean result_state;
	protected FriendBean result_bar = null;
	protected FriendBean result_visit = null;
	protected FriendBean result_photo = null;
	/**
	 * Holds at most three photos for the preview grid. It is the list given to photo_Adapter, so
	 * it is cleared and refilled in place.
	 */
	private ArrayList<FriendBean> showPics = new ArrayList<>();

	private MinePhotoAdapter photo_Adapter;

	/**
	 * These request codes tell onActivityResult which screen returned. Code 3 is not defined here.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int DY_REQUEST_CODE = 2;
	private static final int BACCHUS_AGREEMENT_CODE = 4;
	private static final int BACCHUS_APPLY_CODE = 5;
	/**
	 * Set just before the camera starts, and read back by the camera branch of onActivityResult,
	 * because the camera writes to that file rather than returning a path.
	 */
	protected String currentPhotoPath;
	private String newfile;
	private String headIcon = null;
	/**
	 * addPics uploads only when this is 2, so it must be set before the picture screens return.
	 */
	private int photoIndex = 0;
	private ArrayList<FriendBean> visitList = new ArrayList<FriendBean>();
	private List<FriendBean> data_bar = new ArrayList<FriendBean>();
	private View view;
	/**
	 * Verification state copied from the server's user record in setSelfInfo. turnBacchus acts
	 * only on 2 and 0, and the field stays 0 until the first load finishes.
	 */
	private int auth = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_mine2, container, false);
		ViewUtils.inject(this, view);
		initView();
		initData();
		initListener();
		return view;
	}

	/**
	 * A hidden fragment skips the reload. When visible, it fetches fresh server data and redraws
	 * the header from the locally stored profile.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!isHidden()) {
			initData();
			initViewInShareFile();
		}
	}

	/**
	 * The request runs off the main thread, and its result reaches the UI only through message 3.
	 * The loading dialog shown here is dismissed in the message 2 branch, not in the message 3
	 * branch.
	 */
	protected void updatePhotoWall() {
		if (HttpUtil.isNetworkAvailable(context)) {
			// 先取用户动态的照片
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {

					result_photo = service.getOtherPhotoWall(
							userInfo.getUid(), "100", "0", "1");
					mHandler.sendEmptyMessage(3);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	/**
	 * Sends a UserDetailBean, or null if the service returns none, as message 6. The same uid is
	 * passed as both arguments, so the server returns the user's own record.
	 */
	private void initData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 6;
					UserDetailBean bean = service.getSelfInfoFromServer(
							userInfo.getUid(), userInfo.getUid());
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			MUtils.showDialogSetNet(getActivity());
		}
	}

	/**
	 * Runs on the main thread and handles three message codes: 2 for the upload result, 3 for the
	 * photo wall refresh, and 6 for the profile load. Any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			// Upload succeeds only when the status is exactly "1". A null bean or any other status
			// shows the failure toast. The progress dialog is dismissed in both cases.
			if (msg.what == 2) {
				FriendBean bean = (FriendBean) msg.obj;
				if (bean != null && !TextUtils.isEmpty(bean.getStatus())
						&& bean.getStatus().equals("1")) {
					updatePhotoWall();
					MUtils.toast(context, "上传成功");
				} else {
					MUtils.toast(context, "上传失败");
				}
				MUtils.dismissProgressDialog();

			} else if (msg.what == 3) {
				if (result_photo != null) {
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
							// Clearing the server list after copying does not empty showPics,
							// because showPics is a separate ArrayList that holds its own element
							// references.
							data.clear();
							photo_Adapter.notifyDataSetChanged();
						}
					}
				} else {
					MUtils.toast(context, "请求数据异常");
				}
			} else if (msg.what == 6) {
				// The fragment may have been detached while the request ran, and the UI and toasts
				// need an Activity.
				if (getActivity() == null)
					return;
				if (msg.obj == null) {
					MUtils.toast(getActivity(), "加载失败!");
					return;
				}
				UserDetailBean data = (UserDetailBean) msg.obj;

				L.e("zb", "data是空么->" + (data == null));

				// A status of "1" marks success. The preview, visitors, footprints, profile and
				// car are all filled from this one response.
				if ("1".equals(data.getStatus()) && data != null) {
					setPhotos(data.getUser_photo(), data.getUserPhotoSize());
					// Stored for turnBacchusCreat. Only a true value swaps the apply layout for
					// the second Bacchus layout, and nothing switches them back.
					ispushengforuser = data.getUser().getBacchus();
					if (Boolean.valueOf(true).equals(
							data.getUser().getBacchus())) {
						pushen_layout.setVisibility(View.GONE);
						pushen_layout2.setVisibility(View.VISIBLE);
						pushen_log.setVisibility(View.VISIBLE);
					}
					setSteps(data.getVisitedBarDataSize());
					setVisiteInfo(data.getUser_visited(),
							data.getVisitedUserSize());
					setSelfInfo(data.getUser());
					// Only the first car in the list is shown. With no cars, the car row keeps
					// whatever initViewInShareFile put there.
					if (data.getUser_cars() != null && data.getUser_cars().size() > 0) {
						CarSortModel fcsm = data.getUser_cars().get(0);
						String authStatus = fcsm.getAuth();
						String carStrName = fcsm.getCarName();
						String brandLogo = fcsm.getCarLogo();
						setCarAuth(authStatus, brandLogo, carStrName);
					}

				} else {
					MUtils.toast(getActivity(), "获取数据失败!");
				}
			}
		};
	};
	/**
	 * Set by setSteps from the server count and read by turnZuJi. It is null before the first
	 * load, so turnZuJi shows the empty-footprint toast.
	 */
	private String bar_count;
	private boolean ispushengforuser;

	/**
	 * Any tap on a photo cell opens the full photo screen for the user's own uid, whichever cell
	 * was tapped.
	 */
	private void initListener() {
		photo_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(context, OtherDynamicPhoto.class);
				intent.putExtra("id", userInfo.getUid());
				intent.putExtra("avatar", userInfo.getAvatar());
				intent.putExtra("name", userInfo.getNickName());
				startActivityForResult(intent, DY_REQUEST_CODE);

			}
		});
		// Returns false for a touch outside any cell. What NoScrollGridView does with that result
		// depends on its own code.
		photo_gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int pointPosition) {
				return false;
			}
		});

		btn_top_right.setOnClickListener(this);
		// This tap only opens the viewer when headIcon is set, which initViewInShareFile does from
		// a non-empty stored avatar.
		img_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (headIcon != null) {
					ArrayList<String> list = new ArrayList<String>();
					list.add(headIcon);
					MyUIUtil.showBigVPPic(context, list,
							R.drawable.icon_after, R.drawable.icon_yuan, 0);
				}
			}
		});
	}

	/**
	 * The image URL is the stored avatar string without its final character, the same trimming
	 * used wherever the avatar is displayed here.
	 */
	@OnClick(R.id.my_header)
	public void showPhotoView(View v) {
		if ((userInfo.getAvatar().substring(0, userInfo.getAvatar().length() - 1)) != null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(userInfo.getAvatar().substring(0,
					userInfo.getAvatar().length() - 1));
			MyUIUtil.showBigVPPic(context, list, R.drawable.icon_after,
					R.drawable.icon_yuan, 0);
		}

	}

	/**
	 * Cast to MainActivity is needed because openOrCloseSlidingMenu is defined there. A detached
	 * fragment does nothing.
	 */
	@OnClick(R.id.frag_mine_lin_userinfo)
	public void takeMineHome(View v) {
		if (getActivity() != null) {
			((MainActivity) getActivity()).openOrCloseSlidingMenu(true);
		}

	}

	/**
	 * 弹出选择相机或者相册的dialog
	 */
	protected void showPhotoDialog() {
		// The picked photo goes to the photo wall, which addPics sends for photoIndex 2.
		photoIndex = 2;
		// The dialog uses the pop_photo layout. Item 1 starts the camera, item 2 starts the
		// gallery, and item 3 and close do nothing.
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
				// The camera is told to write straight to a new temp file. If creating that file
				// throws, no camera starts and a failure toast appears.
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				try {
					File f = ImageUtils
							.getTempImagePathFile("IYepu/userMsg/img");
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
		// Uses the Activity's framework FragmentManager, so SampleDialogFragment must be a
		// framework dialog fragment, not a support-library one.
		fragment.show(getActivity().getFragmentManager(), "blur_sample");

	}

	/**
	 * Refreshes the header from the locally stored profile without a network call. setSelfInfo
	 * saves to this store, so values from the last load reappear here.
	 */
	private void initViewInShareFile() {
		et_name.setText(userInfo.getNickName());
		carName.setText(userInfo.getAuthName());
		carIcon.setTag(userInfo.getAuthLogo());

		if ((userInfo.getAvatar() != null)
				&& (userInfo.getAvatar().length() > 0)) {
			// A one-character avatar trims to an empty string and shows the default portrait. An
			// empty or null avatar leaves both headIcon and the image unchanged.
			headIcon = userInfo.getAvatar().substring(0,
					userInfo.getAvatar().length() - 1);
			if (!TextUtils.isEmpty(headIcon)) {
				mLoader.displayImage(
						userInfo.getAvatar().substring(0,
								userInfo.getAvatar().length() - 1), img_head,
						mOptions);
			} else {
				img_head.setImageResource(R.drawable.register_head_portrait2);
			}
		}
		// An empty stored state is shown and saved as the default status, so later reads find a
		// value.
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
			userInfo.saveState("清醒");
		} else {
			setStatus(userInfo.getState());
		}
		if (!TextUtils.isEmpty(userInfo.getUid())) {
			tv_account.setText(userInfo.getUid() + "");
		}
	}

	/**
	 * The first fill from local data before the server responds. It also creates the adapter once
	 * around showPics so the handler can update it.
	 */
	private void initView() {
		et_name.setText(userInfo.getNickName());

		common_title.setText("我的");

		if ((userInfo.getAvatar() != null)
				&& (userInfo.getAvatar().length() > 0)) {
			if (!TextUtils.isEmpty(userInfo.getAvatar().substring(0,
					userInfo.getAvatar().length() - 1))) {
				mLoader.displayImage(
						userInfo.getAvatar().substring(0,
								userInfo.getAvatar().length() - 1), img_head,
						mOptions);
			} else {
				img_head.setImageResource(R.drawable.register_head_portrait2);
			}
		}
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
			userInfo.saveState("清醒");
		} else {
			setStatus(userInfo.getState());
		}

		// data_bar is created empty and never filled in this class, so the footprint label starts
		// with the empty text until setSteps runs.
		if (data_bar == null || data_bar.size() == 0) {
			tv_zuJi.setText("还没有脚印哦");
		}

		if (photo_Adapter == null) {
			photo_Adapter = new MinePhotoAdapter(context, showPics, 1);
		}
		photo_gridView.setAdapter(photo_Adapter);
		photo_Adapter.notifyDataSetChanged();

		if (!TextUtils.isEmpty(userInfo.getUid())) {
			tv_account.setText(userInfo.getUid() + "");
		}

	}

	/**
	 * A null list or an empty size string resets the preview to zero photos. Otherwise the
	 * server's size string is shown as is.
	 */
	private void setPhotos(List<FriendBean> photots, String photoSize) {
		if (photots == null || TextUtils.isEmpty(photoSize)) {
			showPics.clear();
			dyNum.setText("0");
			photo_Adapter.setData(showPics);

			photo_Adapter.notifyDataSetChanged();
			return;
		}
		dyNum.setText(photoSize);
		// A count of three or more characters, such as "100", gets an 18sp font.
		if (photoSize != null && photoSize.length() > 2) {
			dyNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		showPics.clear();
		// Keeps at most the first three photos. For example, 2 photos are both kept, and 5 photos
		// keep indexes 0, 1 and 2.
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

	/**
	 * Each known status string has its own icon. Any other non-empty value, or an empty one, shows
	 * the same icon as the default status.
	 */
	public void setStatus(String status) {

		if (!TextUtils.isEmpty(status)) {
			switch (status) {
			case "夜宵":
				tv_status.setImageResource(R.drawable.status_yx);
				break;
			case "等约":
				tv_status.setImageResource(R.drawable.status_dy);
				break;
			case "微醺":
				tv_status.setImageResource(R.drawable.status_wx);
				break;
			case "宿醉":
				tv_status.setImageResource(R.drawable.status_sz);
				break;
			case "清醒":
				tv_status.setImageResource(R.drawable.status_qx);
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
	 * Both null and "0" count as no footprints. For example, "12" shows the count text with 12.
	 */
	private void setSteps(String barCount) {
		bar_count = barCount;
		if (!TextUtils.isEmpty(barCount) && !"0".equals(barCount)) {
			tv_zuJi.setText("共" + barCount + "个脚印");
		} else {
			tv_zuJi.setText("还没有脚印哦");
		}

	}

	/**
	 * Statuses "2" and "0" and unknown values all show the name, the logo and the unverified mark.
	 * Status "1" shows the logo only if a logo URL exists and does not touch the unverified mark.
	 */
	private void setCarAuth(String authStatus, String brandLogo,
			String carStrName) {
		if (!TextUtils.isEmpty(authStatus)) {
			switch (authStatus) {
			case "2":
				carName.setText(carStrName);
				carIcon.setVisibility(View.VISIBLE);
				carUnAuth.setVisibility(View.VISIBLE);
				mLoader.displayImage(brandLogo, carIcon,
						ImageLoderUtil.getOptions(0));
				break;
			case "1":
				carName.setText(carStrName);
				if (!TextUtils.isEmpty(brandLogo)) {
					carIcon.setVisibility(View.VISIBLE);
				} else {
					carIcon.setVisibility(View.INVISIBLE);
				}
				mLoader.displayImage(brandLogo, carIcon,
						ImageLoderUtil.getOptions(0));
				break;
			case "0":
				carName.setText(carStrName);
				carIcon.setVisibility(View.VISIBLE);
				mLoader.displayImage(brandLogo, carIcon,
						ImageLoderUtil.getOptions(0));
				carUnAuth.setVisibility(View.VISIBLE);
				break;
			default:
				carName.setText(carStrName);
				carIcon.setVisibility(View.VISIBLE);
				carUnAuth.setVisibility(View.VISIBLE);
				mLoader.displayImage(brandLogo, carIcon,
						ImageLoderUtil.getOptions(0));
				break;
			}
		} else {
			// With no status the name, logo and verified label are hidden and only the unverified
			// mark stays visible.
			carName.setVisibility(View.INVISIBLE);
			carIcon.setVisibility(View.INVISIBLE);
			carAuthed.setVisibility(View.INVISIBLE);
			carUnAuth.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Saves nickname, state and avatar to the local store before redrawing, so the header reads
	 * back the values just saved.
	 */
	private void setSelfInfo(DeFriBean data) {
		userInfo.saveNickName(data.getNickname());
		userInfo.saveState(data.getStatus());
		userInfo.saveAvatar(data.getAvatar());
		et_name.setText(userInfo.getNickName());
		auth = data.getAuth();
		this.common_title.setText("我的");
		if ((userInfo.getAvatar() != null)
				&& (userInfo.getAvatar().length() > 0)) {
			if (!TextUtils.isEmpty(userInfo.getAvatar().substring(0,
					userInfo.getAvatar().length() - 1))) {
				mLoader.displayImage(
						userInfo.getAvatar().substring(0,
								userInfo.getAvatar().length() - 1), img_head,
						mOptions);
			} else {
				img_head.setImageResource(R.drawable.register_head_portrait2);
			}
		}
		if (TextUtils.isEmpty(userInfo.getState())) {
			setStatus("清醒");
		} else {
			setStatus(userInfo.getState());
		}
	}

	/**
	 * Returns without clearing anything when data or the size string is missing, so earlier
	 * visitor avatars stay on screen.
	 */
	private void setVisiteInfo(List<FriendBean> data, String visitedUserSize) {
		if (data == null || TextUtils.isEmpty(visitedUserSize)) {
			return;
		}
		// Clearing both the list and the container first stops a reload from adding duplicate
		// avatars.
		visitList.clear();
		visit_lin.removeAllViews();
		tv_visit.setText(visitedUserSize);
		if (data.size() > 0) {

			for (int i = 0; i < data.size(); i++) {
				visitList.add(data.get(i));
				int pos = i;
				LinearLayout lin = new LinearLayout(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lin.setOrientation(LinearLayout.HORIZONTAL);
				lin.setGravity(Gravity.CENTER_VERTICAL);
				lin.setLayoutParams(params);
				CircularImage img = new CircularImage(context);
				int width = DensityUtil.dip2px(context, 45f);
				int height = DensityUtil.dip2px(context, 45f);
				LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(
						width, height);
				// An empty avatar URL gets the default portrait as a background instead of a
				// loaded image.
				if (!TextUtils.isEmpty(data.get(i).getAvatar())) {
					mLoader.displayImage(data.get(i).getAvatar(), img,
							mOptions);
				} else {
					img.setBackgroundResource(R.drawable.register_head_portrait2);
				}
				img.setLayoutParams(img_params);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Every visitor is added to visitList, but only positions 0 to 4 get a view. For
				// example, 8 visitors show 5 avatars of 45dp each.
				if (pos <= 4) {
					lin.addView(img);
					visit_lin.addView(lin);
				}

			}
		}

	}

	/**
	 * Every result is ignored unless it is RESULT_OK, and the super call runs whatever the result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST_CODE: // 相机的返回结果
				addPics(currentPhotoPath);
				break;
			case IMAGE_REQUEST_CODE: // 相册的返回结果
				// Gallery results give a content Uri, so ImageUtils.getMyPath turns it into a file
				// path. A null intent or empty path shows the failure toast.
				String path = null;
				if (data != null) {
					Uri originalUri = data.getData(); // 获得图片的uri
					path = ImageUtils.getMyPath(context, originalUri);
				}
				if (path != null && !path.equals("")) {
					addPics(path);
				} else {
					MUtils.toast(context, "图片获取失败");
				}
				break;
			// Once the agreement is accepted, the apply screen opens under BACCHUS_APPLY_CODE.
			case BACCHUS_AGREEMENT_CODE:
				Intent intent = new Intent(context, BacchusApplyActivity.class);
				startActivityForResult(intent, BACCHUS_APPLY_CODE);
				break;
			case BACCHUS_APPLY_CODE:
				// The returned message is shown only when it is not blank.
				String msg = data.getStringExtra("msg");
				if (StringUtils.isNotBlank(msg)) {
					MUtils.toast(context, msg);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Processing order: downscale, rotate, write the JPEG at quality 60 to a temp file,
	 * Base64-encode that file, then upload. Any exception along the way ends in one failure toast.
	 */
	private void addPics(String paths) {
		try {

			File compressFile = ImageUtils
					.getTempImagePathFile("Ayp/userMsg/img");
			Bitmap compressBitmap = ImageUtils.getSmallBitmap(paths, false);

			// The stream is closed in finally, so the temp file is released even if rotating or
			// compressing throws.
			FileOutputStream fos = new FileOutputStream(compressFile);
			Bitmap newbitmap;
			try {
				// The rotation angle is read from the original file, not from the scaled bitmap,
				// because it is taken from paths before the bitmap is used.
				int degree = ImageUtils.readPictureDegree(paths);
				newbitmap = ImageUtils.rotaingImageView(degree,
						compressBitmap);

				newbitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
			} finally {
				fos.close();
			}

			// The rotated bitmap is recycled only after the JPEG has been written, since compress
			// still needs its pixels.
			newbitmap.recycle();

			newfile = "file://" + compressFile.getAbsolutePath();

			// Encodes the compressed temp file, not the original picture, so only the smaller JPEG
			// is sent.
			String img = ImageUtils.imgToBase64(compressFile.getAbsolutePath());

			// Only photoIndex 2 sends the image, as a one-element JSON array. Any other value
			// encodes the image but sends nothing.
			switch (photoIndex) {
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
	 * Runs the post off the main thread. The loading dialog shown here is closed by the message 2
	 * branch of mHandler.
	 */
	private void updatePhoto(final JSONArray img) {
		if (HttpUtil.isNetworkAvailable(context)) {
			MUtils.showLoadDialog(context, R.string.load);
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					FriendBean result_post = service.postPhoto(img,
							userInfo.getUid(), "");
					// Message.obtain reuses a pooled message. The uid goes with the image, and the
					// third argument is an empty string.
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
	 * Only the top-right button is routed through this listener, and it opens settings.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_right_imgbtn) {
			Intent intent = new Intent(context, SettingActivity2.class);
			turntoActivity(intent);
		}
	}

	@OnClick(R.id.my_car_right_lin)
	public void onCarPressed(View v) {
		Intent i = new Intent(context, CarAuthenActivity.class);
		turntoActivity(i);
	}

	@OnClick(R.id.frag_mine_lin_detail)
	public void turnDetail(View v) {
		Intent intent = new Intent(context, UserDetailActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.frag_mine_lin_visit)
	public void turnVisit(View view) {
		Intent intent = new Intent(context, MyVisitActivity2.class);
		intent.putExtra("id", userInfo.getUid());
		turntoActivity(intent);
	}

	/**
	 * Depends on auth from the last profile load. 2 starts the agreement screen, whose OK result
	 * continues to the apply screen in onActivityResult. 0 opens the auditing screen, and any
	 * other value does nothing.
	 */
	@OnClick(R.id.pushen_layout)
	public void turnBacchus(View view) {
		Intent intent = new Intent();
		switch (auth) {
		case 2:
			intent.setClass(context, BacchusAgreementActivity.class);
			startActivityForResult(intent, BACCHUS_AGREEMENT_CODE);
			break;
		case 0:
			intent.setClass(context, AuditingActivity.class);
			intent.putExtra("activity", "0");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Users marked as Bacchus go to the edit screen. All others, including before the first load,
	 * go to the apply screen without waiting for a result.
	 */
	@OnClick(R.id.pushen_layout2)
	public void turnBacchusCreat(View v) {
		if (Boolean.valueOf(true).equals(ispushengforuser)) {
			Intent intent = new Intent(context, BacchusEditActivity.class);
			turntoActivity(intent);
		} else {
			Intent intent = new Intent(context, BacchusApplyActivity.class);
			turntoActivity(intent);
		}
	}

	@OnClick(R.id.frag_mine_lin_hb)
	public void turnStatus(View view) {
		Intent intent = new Intent(context, MyStatusActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.frag_mine_lin_dynamic)
	public void turnZuJi(View v) {
		// Uses the count saved by setSteps, so the footprint screen opens only after a load
		// reported a non-zero count.
		if (TextUtils.isEmpty(bar_count) || "0".equals(bar_count)) {
			MUtils.toast(context, "该用户好像还没有足迹哦");
		} else {
			Intent i = new Intent(context, ZujiActivity2.class);
			i.putExtra("id", userInfo.getUid());
			i.putExtra("avatar", userInfo.getAvatar());
			turntoActivity(i);
		}
	}

	@OnClick(R.id.frag_mine_lin_order)
	public void turnOrder(View v) {
		Intent intent = new Intent(context, MyOrdersListActivity.class);
		turntoActivity(intent);
	}

	@OnClick(R.id.frag_mine_lin_momey)
	public void turnMomey(View v) {
		Intent intent = new Intent(context, WalletActivity.class);
		turntoActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}

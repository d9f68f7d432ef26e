/*
 * Shows one bar's details, with name, star level, logo, address, hours and phone, from a JSON
 * "barModel" intent extra, then loads its photo strip on a background thread. Background work
 * never touches views directly: each worker stores its result in a field and posts a numbered
 * message to mHandler, which updates the UI on the main thread. Setting data in initData is what
 * unlocks the meet-up and navigation buttons; until then they only show a loading toast. The
 * meet-up button shows a search dialog, asks the server whether the user may enter, and after a
 * two-second delay either opens PuYouActivity or shows a tip dialog that leads to the photo wall.
 */
package com.evsara.aiyep.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsara.aiyep.R;
import com.evsara.aiyep.adapter.BarPicAdapter;
import com.evsara.aiyep.db.BarDButils;
import com.evsara.aiyep.dialog.PuYouSearchDialog;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.BarBean;
import com.evsara.aiyep.model.BarPhotoBean;
import com.evsara.aiyep.model.DetailBarBean;
import com.evsara.aiyep.model.FriendBean;
import com.evsara.aiyep.model.ZhouBianBean;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.GuidePopUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.MyUIUtil;
import com.evsara.aiyep.views.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import ulucu.hlistview.widget.AdapterView;
import ulucu.hlistview.widget.HListView;

public class DetailBarActivity extends CpyActivity {

	private Dialog mDialog;
	protected BarBean result_bar;
	protected ZhouBianBean result_yulan;
	protected BarBean result_zuji;
	protected BarPhotoBean result_barphoto;
	protected DetailBarBean data;
	
	@ViewInject(R.id.common_title)
	private TextView common_title;
	@ViewInject(R.id.common_back_btn)
	private ImageButton left_btn;
	 
	private String distance = "1000";
	private int starNum;//商家星级
	private String barId;
	private DetailBarBean barModel;
	protected FriendBean result_judge;
	private TitleDialogFragment titleDialogFragment;
	private ImageView iv_bar_star_lin;
	private CircularImage iv_bar_logo;
	@ViewInject(R.id.acy_debar_tv_address)
	private TextView tv_address;
	@ViewInject(R.id.acy_debar_tv_time)
	private TextView tv_time;
	private String barTel = "";
	@ViewInject(R.id.acy_debar_tv_tel)
	private TextView tv_tel;
	private HListView detail_bar_gridview;
	private List<String> bigList;
	BarPicAdapter adapter;
	private TextView tv_hide1;
	private ImageView iv_firstImg;
	private int[] starArr;
	
	/**
	 * Runs on the main thread. Every message first closes the search dialog if one exists. What 1
	 * follows the photo fetch from initData, and what 2 follows the meet-up check from initPuYou.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
			switch (msg.what) {

			case 1:
				// An empty or null photo list leaves the strip unchanged.
				if (result_barphoto != null && result_barphoto.getBarPhotos() != null && result_barphoto.getBarPhotos().size() > 0) {
					inputImageList(result_barphoto.getBarPhotos());
				}
				break;
			case 2:	//请求商家审核的返回结果
				mDialog.dismiss();
				if (result_judge != null && result_judge.getStatus() != null) {
					// 成功
					if ("1".equals(result_judge.getStatus())) {//=1时，判断成功
						// A status of exactly "1" opens the meet-up screen. Any other non-null
						// status shows the server's message both as a dialog and as a toast.
						Intent intent = new Intent(context, PuYouActivity.class);
						intent.putExtra("barId", barId);
						turntoActivity(intent);
					} else {// 失败
						//失败，弹出提示dialog
						showTipDialog(result_judge.getReturnMsg());
						
						MUtils.toast(context, result_judge.getReturnMsg());
					}
				} else {
					MUtils.toast(context, "数据获取错误!");
				}
				break;
			}

		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debar2);
		ViewUtils.inject(this);
		
		detail_bar_gridview = (HListView) findViewById(R.id.detail_bar_gridview);
		iv_bar_logo = (CircularImage) findViewById(R.id.ivc_bar_logo);
		iv_bar_star_lin = (ImageView) findViewById(R.id.iv_bar_star_lin);
		tv_hide1 = (TextView) findViewById(R.id.tv_hide1);
		iv_firstImg = (ImageView) findViewById(R.id.iv_firstImg);
		
		// Indexed directly by starNum, so only star levels 0 to 5 have an image.
		starArr = new int[] { R.drawable.icon_star0, R.drawable.icon_star01,R.drawable.icon_star02,R.drawable.icon_star03,R.drawable.icon_star04,R.drawable.icon_star05 };

		// The bar id arrives as an int and is kept as a string; without the extra it becomes "0".
		barId = String.valueOf(getIntent().getIntExtra("barId", 0));
		// 5 is the fallback passed when the "starNum" extra is missing.
		starNum = AsessTool.parseInt(getIntent().getStringExtra("starNum"), 5);
		
		// 有网络，或者数据库中的数据需要更新时，加载数据
		if (HttpUtil.isNetworkAvailable(context) || BarDButils.getInstance().IsNeedUpdate(barId)) {
			// When this is skipped, data stays null and the meet-up and navigation buttons keep
			// answering with the loading toast.
			initData(barId);
		}
		initView();
		initListener();
	}
	/**
	 * Copies each photo URL into bigList, reusing the list and clearing it on later calls, and
	 * then attaches a new adapter built on it.
	 */
	private void inputImageList(List<BarPhotoBean> yulan_data) {
		if (bigList == null) {
			bigList = new ArrayList<String>();
		} else {
			bigList.clear();
		}

		for (int i = 0; i < yulan_data.size(); i++) {
			bigList.add(yulan_data.get(i).getBarPhoto());
		}

		adapter = new BarPicAdapter(this, bigList);
		detail_bar_gridview.setAdapter(adapter);

		detail_bar_gridview
				.setOnItemClickListener(new ulucu.hlistview.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							ulucu.hlistview.widget.AdapterView<?> parent,
							View view, int position, long id) {
						// Opens the full-size viewer over the same URL list, starting at the
						// tapped position.
						MyUIUtil.showBigVPPic(context,
								(ArrayList) bigList, R.drawable.icon_after,
								R.drawable.icon_yuan, position);

					}
				});
	}

	/**
	 * Fills the header and contact views. The logo is loaded twice, once into the round logo and
	 * once into the first large image.
	 */
	private void inputData(DetailBarBean data) {
		// For example, starNum 3 selects icon_star03.
		iv_bar_star_lin.setImageResource(starArr[starNum]);
		common_title.setText(data.getBarName());
		mLoader.displayImage(data.getBarLogo(), iv_bar_logo, mOptions);
		mLoader.displayImage(data.getBarLogo(), iv_firstImg, mOptions);
		tv_address.setText(data.getAddress());//地址
		tv_time.setText(data.getBusinessHours());
		
		// Kept so takePhone can dial it later; an empty number makes takePhone do nothing.
		barTel = data.getOrderMobile();//获取商家电话
		tv_tel.setText(data.getOrderMobile());// 电话
	}
	/**
	 * 模糊
	 * @param barPhotoBean
	 */
	private void applyBlur(BarPhotoBean barPhotoBean) {
		// Loads a photo into iv_firstImg and, once it has loaded, blurs what that image shows
		// behind tv_hide1.
		mLoader.displayImage(barPhotoBean.getBarPhoto(), iv_firstImg, mOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bmp) {
				// Waits for the next pre-draw so the view has been laid out with the new bitmap
				// before its drawing cache is read.
				iv_firstImg.getViewTreeObserver().addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// The listener removes itself so the blur runs once per loaded
								// image, not on every frame.
								iv_firstImg.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								iv_firstImg.buildDrawingCache();

								Bitmap bmp = iv_firstImg.getDrawingCache();
								blur(bmp, tv_hide1);
								return true;
							}
						});
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
	}
	
	/**
	 * Makes a bitmap the size of the target view, draws the source shifted by the view's position,
	 * blurs it with RenderScript and sets the result as the view's background.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blur(Bitmap bkg, View view) {
		float radius = 20;
		Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		// Shifting by minus the view's left and top puts the part of the source behind the view at
		// the origin. For example, a view at left 30 and top 200 gets source pixel (30, 200) at
		// its own (0, 0).
		canvas.translate(-view.getLeft(), -view.getTop());
		canvas.drawBitmap(bkg, 0, 0, null);

		RenderScript rs = RenderScript.create(this);
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs,
				overlayAlloc.getElement());
		blur.setInput(overlayAlloc);
		// The intrinsic blur accepts radii up to 25; 20 is within that range.
		blur.setRadius(radius);
		blur.forEach(overlayAlloc);
		overlayAlloc.copyTo(overlay);

		view.setBackground(new BitmapDrawable(getResources(), overlay));

		rs.destroy();
	}

	private void initListener() {
	}

	private void initView() {
		// Posting defers the guide popup until the button is attached and laid out, so it can be
		// anchored to it.
		left_btn.post(new Runnable() {
			@Override
			public void run() {
				//出现用户引导界面
				GuidePopUtils.showBarGuidePop(DetailBarActivity.this,left_btn);
			}
		});
		left_btn.setVisibility(View.VISIBLE);
	}
	private void initData(final String barId) {
				// The bar details come only from this intent extra; the network is used for photos
				// alone.
				String barEntity = getIntent().getStringExtra("barModel");
				JSONObject jsonbar = JSON.parseObject(barEntity);
				barModel = JSON.toJavaObject(jsonbar, DetailBarBean.class);
				
				inputData(barModel);
				// From here on the meet-up and navigation buttons act instead of showing the
				// loading toast.
				data = barModel;
				if (HttpUtil.isNetworkAvailable(context)) {
					HttpUtil.execute(new Runnable() {
						public void run() {
							// Runs off the main thread. The result is read only after message 1
							// reaches mHandler.
							result_barphoto = service.getBarPhotoBean(barId,userinfo.getUid());
							mHandler.sendEmptyMessage(1);
						}
					});
				} else {
					MUtils.showDialogSetNet(this);
				}
		
	}
	
	@OnClick(R.id.common_back_btn)
	public void terminate(View v) {
		finishActivity();
	}
	//初试
	@OnClick(R.id.acy_debar_btn_puyou)
	public void initPuYou(View v) {
		// data is null when initData never ran, because there was no network and no update was
		// needed.
		if (data == null) {
			MUtils.toast(this, "数据还在加载中...");
		} else {
			if (HttpUtil.isNetworkAvailable(context)) {// 判断网络状态
				showRadarDialog();
				HttpUtil.execute(new Runnable() {
					public void run() {
						L.e("df", "现场蒲友lat=" + userinfo.getlat()
								+ " lng=" + userinfo.getlng());
						//获取商家审核的返回结果
						result_judge = service.getappUserByDistanceFromServer(
								data.getBarid() + "", "15", "1",null,
								userinfo.getUid());
						// The two-second delay keeps the search dialog on screen before message 2
						// closes it and shows the result.
						mHandler.sendEmptyMessageDelayed(2, 2000);
					}

				});
			} else {
				MUtils.showDialogSetNet(this);
			}
		}
	}

	private void showRadarDialog() {
		// Stored in mDialog so that mHandler can close it when the result arrives.
		mDialog = new PuYouSearchDialog(this);
		mDialog.show();
	}
	//弹出提示dialog
	private void showTipDialog(String hint1) {
		try {
		// The fragment is created only once, so hint1 sets its text on the first call only; later
		// calls reuse the same fragment.
		if (titleDialogFragment == null) {
			titleDialogFragment = TitleDialogFragment.newInstance(
					R.layout.dialog_tip, hint1, "去看看", "没兴趣");
		}
		
		//设置点击确定后执行的跳转
		titleDialogFragment.setMsgListener(new TitleDialogFragment.MsgListener() {
			@Override
			public void onCancel() {//取消的逻辑执行
			}
			@Override
			public void onComfirm() {
				Intent intent = new Intent(context, PhotoWallActivity.class);
				intent.putExtra("barId", barId);
				turntoActivity(intent);
			}
		});
		
		// A fragment that is already visible is closed first, so show is called on a fragment that
		// is not showing.
		if (titleDialogFragment.isVisible()) {
			titleDialogFragment.dismiss();
		}
		titleDialogFragment.show(getFragmentManager(), "TitleDialogFragment");
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 拨打商家电话
	 */
	@OnClick(R.id.acy_debar_bar_tel)
	public void takePhone(View v){
			if (barTel != null && !"".equals(barTel)) {
		          // The dial action opens the dialer with the number filled in; it does not place
		          // the call.
		          Intent phoneIntent = new Intent("android.intent.action.DIAL",
		                  Uri.parse("tel:" + barTel));
		          phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		          startActivity(phoneIntent);
			}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	//导航
	@OnClick(R.id.acy_debar_bt_daohang)
	public void initDaoHang(View v) {
		// Passes both the bar's coordinates and the user's own coordinates to the navigation
		// screen.
		if (data == null) {
			MUtils.toast(this, "数据还在加载中...");
		} else {
			Intent intent = new Intent(context, DaoHangActivity.class);
			intent.putExtra("geolat", data.getLatitude());
			intent.putExtra("geolng", data.getLongitude());
			
			intent.putExtra("mlng", userinfo.getlng());// 自定义经纬度
			intent.putExtra("mlat", userinfo.getlat());
			intent.putExtra("barlogo", data.getBarLogo());
			intent.putExtra("name", data.getBarName());
			intent.putExtra("address", data.getAddress());
			turntoActivity(intent);
		}
	}
	
	//点击偶遇按钮 跳到偶遇界面
	@OnClick(R.id.acy_debar_btn_youyu)
	public void initYouYu(View v) {
			// Needs only barId, so unlike the other buttons it does not wait for data.
			Intent intent = new Intent(context, OuYuActivity.class);
			intent.putExtra("barId", barId);
			turntoActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
			// The tip dialog is closed whenever the activity leaves the foreground.
			if (titleDialogFragment != null) {
				titleDialogFragment.dismiss();
			}
		}
	}

/*
 * Builds the settings screen. It shows the cache size and a masked phone number, and offers cache
 * clearing, password and about screens, a support chat, logout and a share popup. For bacchus
 * users it also loads an order-taking switch on a pool thread, and mHandler applies the result to
 * the two switch views on the main thread. A tap on the switch sends the flipped value back to the
 * server, and the reply returns through the same handler. Cache clearing and logout each open a
 * confirm dialog, and that dialog's listener does the work.
 */
package com.evsara.aiyep.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.MainActivity;
import com.evsara.aiyep.R;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.model.GrapBean;
import com.evsara.aiyep.model.UpdateBean;
import com.evsara.aiyep.service.Service;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.DataClearManager;
import com.evsara.aiyep.utils.GetUri;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.db.MyFriendBeanDao;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity2 extends CpyActivity {
	@ViewInject(R.id.common_title)	private TextView common_title;
	@ViewInject(R.id.common_left_btn) private ImageButton common_left_btn;
	@ViewInject(R.id.cache_count) private TextView cache_count;
	/**
	 * no and yes are two views that together show the switch's state; the handler and grap() show
	 * one of them and hide the other.
	 */
	@ViewInject(R.id.iv_switch_close_notification)private View no;
	@ViewInject(R.id.iv_switch_open_notification) private View yes;
	@ViewInject(R.id.bd_num) 
	private TextView tv_phone;
	public UserInfoUtil userInfo;
	/**
	 * Size in bytes of the cache folder as measured by the last getCache call; when it is zero,
	 * deleteCache shows a toast instead of the dialog.
	 */
	private long count;
	private File files;
	private DisplayImageOptions mOptions;
	private TitleDialogFragment titleDialogFragment;
	private UpdateBean info;
	private String phone;
	/**
	 * grap holds the last state the server reported, as the text "true" or "false"; it stays null
	 * until the first load returns a bean.
	 */
	private String grap;
	/**
	 * grap1 holds the value asked for by the latest tap, and editgraps sends it.
	 */
	private String grap1;
	private ScreeningPop mScreeningPop;
	/**
	 * Runs on the main thread with results posted from pool threads: what 1 is the loaded state
	 * and what 2 is the edit reply, and each carries a GrapBean in obj that may be null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			GrapBean bean = (GrapBean) msg.obj;
			switch (msg.what) {
			case 1://加载接单状态
				// A null bean leaves the switch and grap untouched; an isgrap other than "true" or
				// "false" is stored in grap but changes no view.
				if (bean != null) {
					grap = bean.getIsgrap();
					if ("true".equals(bean.getIsgrap())) {
						yes.setVisibility(View.VISIBLE);
						no.setVisibility(View.INVISIBLE);
					} else if ("false".equals(bean.getIsgrap())) {
						yes.setVisibility(View.INVISIBLE);
						no.setVisibility(View.VISIBLE);
					}
				}
				break;

			case 2://修改接单状态
				// grap changes only here, from the server's reply, so the next tap flips from the
				// state the server returned.
				grap = bean.getIsgrap();
				MUtils.toast(context, "消息提醒修改成功");
				break;

			default:
				break;
			}

		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting2);
		ViewUtils.inject(this);
		userInfo = UserInfoUtil.getInstance(context);
		// getCache and initView write to injected views, so they must run after ViewUtils.inject.
		getCache();
		initView();
		mOptions = ImageLoderUtil.getImageOptions();
		// Only this branch shows the switch row and fetches its state; for other users grap stays
		// null, so taps on the switch do nothing.
		if (userinfo.isBacchus())// 判断是否是调酒师
		{
			findViewById(R.id.acy_setting_news)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.arrows).setVisibility(View.VISIBLE);
			loadgrapData();
		}
	}

	private void getCache() {
		files = context.getExternalCacheDir();
		files = context.getCacheDir();
		try {
			// Bytes become megabytes with two decimals: 1,572,864 / 1024 / 1024 = 1.5, shown as
			// "1.50M". If measuring throws, the trace is printed and the earlier text stays.
			count = DataClearManager.getFolderSize(files);
			Double sizeMb = (double) count / 1024 / 1024;
			DecimalFormat df = new DecimalFormat("######0.00");
			cache_count
					.setText(String.valueOf(df.format(sizeMb) + "M"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.acy_setting_clear_cache)
	private void deleteCache(View v) {
		if (count != 0) {
			DeleteCacheTipDialog("将删除爱夜蒲使用过程中缓存的所有文件，是否删除？");
		} else {
			MUtils.toast(context, "暂无缓存");
		}

	}

	@OnClick(R.id.acy_setting_comment)
	private void to(View v) {
		// When judge returns true, the click does nothing.
		Intent intent = GetUri.getIntent(this);
		boolean blocked = GetUri.judge(this, intent);
		if (!blocked) {
			startActivity(intent);
		}
	}

	@OnClick(R.id.common_left_btn)
	public void back(View v) {
		finishActivity();
	}

	// 接单开关
	@OnClick(R.id.iv_switch_close_notification)
	public void grap(View v) {
		// Taps that come before the first load reply are ignored.
		if (grap == null) {
			return;
		}
		// The views flip at once, before the server answers, while grap keeps the old value until
		// the what-2 reply arrives.
		if (grap.equals("true")) {
			yes.setVisibility(View.GONE);
			no.setVisibility(View.VISIBLE);
			grap1 = "false";
		} else if (grap.equals("false")) {
			yes.setVisibility(View.VISIBLE);
			no.setVisibility(View.GONE);
			grap1 = "true";
		}
		editgraps();
	}

	// 客户服务
	@OnClick(R.id.acy_setting_helper)
	private void help(View v) {
		Intent intent;
		intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", "imuser_3707");
		intent.putExtra("chatType", 1);
		startActivity(intent);
	}

	private void DeleteCacheTipDialog(String hint1)
	
	{
		try {
			// Each question gets a fragment of its own built with its hint1; the listener set below
			// decides what confirm does.
			titleDialogFragment = TitleDialogFragment.newInstance(
					R.layout.dialog_tip3,
					hint1,
					"确定", "取消");
			titleDialogFragment
					.setMsgListener(new TitleDialogFragment.MsgListener() {
						public void onComfirm() {
							// getCache measures again after clearing, so the shown size and count
							// update; if they reach zero, the next tap gives the no-cache toast.
							DataClearManager.clearAllCache(context);
							getCache();
						}

						@Override
						public void onCancel() {
						}
					});
			if (titleDialogFragment.isVisible())
				titleDialogFragment.dismiss();
			titleDialogFragment.show(getFragmentManager(),
					"TitleDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showTipDialog(String hint1) {
		try {
			titleDialogFragment = TitleDialogFragment.newInstance(
					R.layout.dialog_tip3,
					hint1,
					"确定", "取消");
			titleDialogFragment
					.setMsgListener(new TitleDialogFragment.MsgListener() {
						public void onComfirm() {
							// 确定登出,转到登陆界面
							//登出环信
							MainApplication.getInstance().logout(true,new EMCallBack() {
								
								@Override
								public void onSuccess() {
									runOnUiThread(new Runnable() {
										public void run() {
											titleDialogFragment.dismiss();
											// The stored uid is blanked and the friend cache is
											// cleared before the login screen opens; then this
											// activity and the main activity both finish.
											userinfo.saveUid("");
											MyFriendBeanDao.getMyFriendBeann().clear();
											startActivity(new Intent(SettingActivity2.this, NewFirstLoginActivity.class));
											finishActivity();
											MainActivity.getInstance().finishActivity();
										}
									});
								}
								
								@Override
								public void onProgress(int arg0, String arg1) {
									
								}
								
								@Override
								public void onError(int arg0, String arg1) {
									runOnUiThread(new Runnable() {
										public void run() {
											// On error the dialog closes and a toast shows; the
											// uid and the open screens are left as they are.
											titleDialogFragment.dismiss();
											Toast.makeText(SettingActivity2.this, "unbind devicetokens failed", Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
						
						}

						@Override
						public void onCancel() {
						}
					});
			if (titleDialogFragment.isVisible())
				titleDialogFragment.dismiss();
			titleDialogFragment.show(getFragmentManager(),
					"TitleDialogFragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		common_title.setText("设置");
		phone = userInfo.getUphone();
		// Hides characters 4 to 7, so "12345678901" becomes "123****8901"; the stored phone must
		// be non-null and at least 7 characters long.
		phone = phone.substring(0, 3) + "****"
				+ phone.substring(7, phone.length());
		tv_phone.setText(phone);
	}


	// 修改密码
	@OnClick(R.id.acy_setting_setpsd)
	public void initSetpsd(View v) {
		Intent intent = new Intent(context, SetPsdActivity.class);
		turntoActivity(intent);
	}

	// 关于
	@OnClick(R.id.acy_setting_about)
	public void initAbout(View v) {
		Intent intent = new Intent(context, AboutActivity2.class);
		turntoActivity(intent);
	}

	// 退出
	@OnClick(R.id.exit)
	public void logOut(View v) {
		// 提示是否退出
		showTipDialog("你确定要退出爱夜蒲吗？");
	
	}

	private void loadgrapData() {

		// With no network there is only a toast, and grap stays null.
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// The request blocks, so it runs on HttpUtil's pool thread, and the handler
					// carries the result to the main thread.
					GrapBean bean = Service.Getgrap(userinfo.getUid());
					Message msg = new Message();
					msg.what = 1;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			showShortToast("网络异常，请稍后再试!");
		}
	}

	private void editgraps() {

		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {

				@Override
				public void run() {
					// grap1 is read when the task runs, not when it is queued.
					GrapBean bean = Service.editgrap(userinfo.getUid(),grap1);
					Message msg = new Message();
					msg.what = 2;
					msg.obj = bean;
					mHandler.sendMessage(msg);
				}
			});
		} else {
			// With no network the views flipped in grap() stay flipped while grap keeps the old
			// value.
			showShortToast("网络异常，请稍后再试!");
		}

	}
	
	/* ---------------------------------- 分享平台 弹窗 ----------------------------------*/
	
	@OnClick(R.id.acy_setting_share)
	public void onScreeningPressed(View v) {
		// The popup is built once and reused; the isShowing check stops a second showAtLocation
		// while it is open.
		if (null == mScreeningPop)
			mScreeningPop = new ScreeningPop();
		if (!mScreeningPop.isShowing()) {
			mScreeningPop.showAtLocation(v, Gravity.TOP, 0, 0);
		}
	}
	
	/**
	 * Full-screen transparent popup holding the share panel; each share option starts its share
	 * and then dismisses the popup.
	 */
	private class ScreeningPop extends PopupWindow implements View.OnClickListener {
		
		private Button cancel;
		private LinearLayout screening_layout;//分享主页面
		private LinearLayout blurDialog_item1;//微信
		private LinearLayout blurDialog_item2;//朋友圈
		private LinearLayout blurDialog_item3;//微博
		
		private View parent;
		
		public ScreeningPop() {
			super(context);
			parent = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.pop_share, null);
			this.setContentView(parent);
			// Filling the whole screen means taps outside the panel still land on parent, where
			// the touch listener below can catch them.
			this.setWidth(LayoutParams.MATCH_PARENT);
			this.setHeight(LayoutParams.MATCH_PARENT);
			this.setFocusable(true);
			this.setSoftInputMode(0);
			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setBackgroundDrawable(dw);
		
			screening_layout = (LinearLayout) parent
					.findViewById(R.id.share_layout);

			blurDialog_item1 = (LinearLayout) parent
					.findViewById(R.id.blurDialog_item1);
			blurDialog_item1.setOnClickListener(this);

			blurDialog_item2 = (LinearLayout) parent
					.findViewById(R.id.blurDialog_item2);
			blurDialog_item2.setOnClickListener(this);
	
			
			blurDialog_item3 = (LinearLayout) parent
					.findViewById(R.id.blurDialog_item3);
			blurDialog_item3.setOnClickListener(this);
		
			
			cancel = (Button) parent.findViewById(R.id.cancel);
			cancel.setOnClickListener(this);

			// 点击分享面板以外的区域时关闭弹窗
			parent.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// The panel's bounds and the touch point are both in parent's coordinates.
					// Example: with the panel at left 0, width 1080, top 1500 and height 420, a
					// release at y = 800 is above 1500, so the popup is dismissed.
					int width = screening_layout.getWidth();
					int height = screening_layout.getHeight();
					int top = screening_layout.getTop();
					int left = screening_layout.getLeft();
					int x = (int) event.getX();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if ((x < left || x > left + width)
								|| (y < top || y > top + height)) {
							dismiss();
						}
					}
					// Every event that reaches parent is consumed, including presses inside the
					// panel's empty space.
					return true;
				}
			});
		}
		
		@Override
		public void onClick(View v) {
			// All three platforms share the same launcher-icon image with an empty title.
			UMImage image = new UMImage(SettingActivity2.this,
					R.drawable.ic_launcher);
			image.setTitle("");
			switch (v.getId()) {
		
			case R.id.blurDialog_item2:
				// -------友盟分享 朋友圈------
				new ShareAction(SettingActivity2.this)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
						.setCallback(umShareListener).withText("爱夜蒲")
						.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.evsara.aiyep#opened").withMedia(image).share();
				dismiss();
				break;
			case R.id.blurDialog_item1:
				// --------------友盟分享 微信-------
				new ShareAction(SettingActivity2.this)
						.setPlatform(SHARE_MEDIA.WEIXIN)
						.setCallback(umShareListener).withText("爱夜蒲")
						.withTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.evsara.aiyep#opened").withMedia(image).share();
				dismiss();
				break;
			
			case R.id.blurDialog_item3:
				// This shows a toast when the client is missing or unsupported; its result is not
				// checked, so the share below runs in every case.
				isWeiboAppInstalled();
				// This platform gets the link inside the share text rather than through
				// withTargetUrl.
				new ShareAction(SettingActivity2.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
				.withText("爱夜蒲→http://a.app.qq.com/o/simple.jsp?pkgname=com.evsara.aiyep#opened").withMedia(image)
				.share();
				dismiss();
				break;
			case R.id.cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * Share的回调监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
	
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(SettingActivity2.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(SettingActivity2.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(SettingActivity2.this, "取消分享", Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * 微博分享前先检测 是否安装微博客户端
	 * 
	 * @return
	 */
	private boolean isWeiboAppInstalled() {
		// Returns false, after a toast, when the client is not installed or does not support the
		// share API.
		boolean result = true;
		IWeiboShareAPI msgApi = WeiboShareSDK.createWeiboAPI(SettingActivity2.this,
				null);
		msgApi.registerApp(); // 将应用注册到微博
		if (!msgApi.isWeiboAppInstalled() || !msgApi.isWeiboAppSupportAPI()) {
			MUtils.toast(context, "请安装微博客户端");
			result = false;
		}
		return result;
	}

}

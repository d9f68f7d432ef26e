/*
 * Hosts the main screen: a SlidingPaneLayout with MenuFragment in the left pane and a content
 * frame holding four tab fragments. The tab fragments are added lazily and switched by hide/show.
 * onCreate finds restored fragments by tag, builds the views, and starts a background version
 * check; its result reaches mHandler, which may open an update dialog. Between onResume and onStop
 * the activity is registered for Easemob events. Messages from "admin" and command messages become
 * saved Sys_log_record rows plus AiyepConfigs flags, and then the news fragment and the menu's
 * unread badge are refreshed on the UI thread. Back needs two presses within 2 s to send the task
 * to the background.
 */
package com.evsara.aiyep;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SlidingPaneLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.evsara.aiyep.activity.BaseHxActivity;
import com.evsara.aiyep.activity.Sys_messageActivity;
import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.config.AiyepConfigs;
import com.evsara.aiyep.dialog.TitleDialogFragment;
import com.evsara.aiyep.dialog.VersionTipDialog;
import com.evsara.aiyep.fragment.BarFragment;
import com.evsara.aiyep.fragment.FriendsFragment;
import com.evsara.aiyep.fragment.MenuFragment;
import com.evsara.aiyep.fragment.MineFragment2;
import com.evsara.aiyep.fragment.MyNewsFragment;
import com.evsara.aiyep.fragment.PerimeterFragment;
import com.evsara.aiyep.interfce.CpyInteface;
import com.evsara.aiyep.model.ValidateModelBean;
import com.evsara.aiyep.sp.UserInfoUtil;
import com.evsara.aiyep.utils.AsessTool;
import com.evsara.aiyep.utils.GuidePopUtils;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.evsara.aiyep.utils.T;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.Sys_log_recordDao;
import com.easemob.chatuidemo.domain.Sys_log_record;
import com.umeng.socialize.utils.Log;

import java.util.Date;

/**
 * 主Activity，左侧是侧滑菜单MenuFragment，内容区切换BarFragment, MyNewsFragment,
 * PerimeterFragment, MineFragment2等fragment
 * mynewsfragment可以展示消息
 * 
 */
public class MainActivity extends BaseHxActivity implements CpyInteface,
		EMEventListener {

	/**
	 * Read only in onResume: when it is true and the app is not returning from the background, the
	 * message log and unread count are reloaded.
	 */
	public boolean isFirstload = false;// 是否重新加载主界面的数据

	/**
	 * Filled once in initView and then read by the slide listener for scale and pivot math, so it
	 * reflects the screen size at creation.
	 */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private SlidingPaneLayout mSlidingPaneLayout;

	private FrameLayout mContent, mMenu;
	/**
	 * The tab fragments are created on first use by setCurrentFragment under the tags "tab_bar",
	 * "tab_news", "tab_perimeter" and "tab_mine"; a null field means that tab was never opened.
	 */
	private Fragment mBarFragment, mFriendsFragment, mMineFragment,
			mPerimeterFragment;
	private MyNewsFragment mNewsFragment;
	/**
	 * Set by setCurrentFragment to the fragment it shows; onKeyDown compares it with
	 * mFriendsFragment to decide who handles back.
	 */
	private Fragment mCurrentContent;
	private LayoutInflater layoutInflater;
	private FragmentTabHost mTabHost;
	private LocationManagerProxy mLocationManagerProxy;

	private RelativeLayout main_city_rel;
	private TextView main_city_txt;

	/**
	 * Both scales are recomputed on every slide callback, and 1 means unscaled.
	 */
	private float menuScale = 1f;
	private float contentScale = 1f;
	/**
	 * Lets the slide listener hide the soft keyboard only once per gesture; onPanelOpened and
	 * onPanelClosed set it back to true.
	 */
	private boolean isNeedHideKeyboard = true;
	private boolean isFirst = true;
	/**
	 * Assigned in onCreate after initView, so getInstance returns null until the first activity
	 * has been created.
	 */
	private static MainActivity instance;
	private TitleDialogFragment titleDialogFragment;
	/** Registered with the first command message, once for the activity's life. */
	private BroadcastReceiver cmdReceiver;

	private MenuFragment mMenuFragment;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registers with the application's lists; finish() removes it again through pollCpy and
		// removeAty.
		MainApplication.getInstance().putCpy(this);
		MainApplication.getInstance().pushAty(this);
		// After recreation the FragmentManager has already restored the fragments, so they are
		// looked up by the same tags setCurrentFragment uses; otherwise a second copy of each tab
		// would be added.
		if (savedInstanceState != null) {
			mBarFragment = getSupportFragmentManager().findFragmentByTag("tab_bar");
			mNewsFragment = (MyNewsFragment) getSupportFragmentManager().findFragmentByTag("tab_news");
			mPerimeterFragment = getSupportFragmentManager().findFragmentByTag("tab_perimeter");
			mMineFragment = getSupportFragmentManager().findFragmentByTag("tab_mine");
		}
		initView();
		getVersonData();
		instance = MainActivity.this;
		// Posting defers the check until the view is attached, so the guide popup can anchor to
		// main_city_txt; it shows only while getGuideMenu() is false.
		main_city_txt.post(new Runnable() {

			@Override
			public void run() {
				if (!UserInfoUtil.getInstance(MainActivity.this).getGuideMenu())
					GuidePopUtils.showMenuGuidePop(MainActivity.this,
							main_city_txt);
			}
		});
	}

	/**
	 * When true, the version result is delivered no sooner than 2 s after the request started.
	 */
	private boolean isFresh = false;

	private String version_code;// 定义版本号
	private final int REQUEST_CODE_GET_VERSION = 1;

	/**
	 * Created during construction on the main thread, so handleMessage runs there, which the
	 * dialog needs.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CODE_GET_VERSION:
				ValidateModelBean bean = (ValidateModelBean) msg.obj;
				if (bean != null) {

					// If getDatas() is null, version_code keeps its old value and the
					// getUpdateInfo call below throws; a non-numeric code fails in parseInt. Both
					// cases end in the catch, which only logs.
					if (bean.getDatas() != null) {
						version_code = bean.getDatas().getVersionCode();
					}

					try {
						int version = getVersionCode(context);
						String updateInfo = bean.getDatas().getUpdateInfo();
						System.out.println(updateInfo + "./.");
						Integer service_version = Integer
								.parseInt(version_code);
						// Example: installed versionCode 12 with server "13" opens the dialog; a
						// server value of "12" or lower does nothing.
						if (service_version > version) {
							new VersionTipDialog(context, updateInfo) {
							};
						}
					} catch (Exception e) {
						e.printStackTrace();
						System.out.println("获取版本信息失败");
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Runs service.getVersion on HttpUtil's executor and hands the bean, which may be null, to
	 * mHandler; with no network it only shows a toast and sends no request.
	 */
	private void getVersonData() {
		if (HttpUtil.isNetworkAvailable(context)) {
			HttpUtil.execute(new Runnable() {
				@Override
				public void run() {
					long currentTime = System.currentTimeMillis();
					ValidateModelBean bean = service.getVersion(userinfo
							.getUid());
					Message msg = new Message();
					msg.what = REQUEST_CODE_GET_VERSION;
					msg.obj = bean;

					// currentTime is taken before getVersion runs, so the elapsed time covers the
					// network call. If that is under 2 s, the message waits only the remainder of
					// the 2000 ms.
					if (isFresh) {
						long interalTime = System.currentTimeMillis()
								- currentTime;
						if (interalTime >= 2000) {
							mHandler.sendMessage(msg);
						} else {
							// Example: a call that took 500 ms is delivered 1500 ms later, while
							// one that took 2300 ms is sent immediately.
							mHandler.sendMessageDelayed(msg, 2000 - interalTime);
						}
					} else {
						mHandler.sendMessage(msg);
					}
					// Runs after the message is queued, whatever the request returned.
					MUtils.dismissProgressDialog();
				}
			});
		} else {
			MUtils.toast(context, "网络异常，请稍后再试!");
		}
	}

	/**
	 * 返回当前程序版本号
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			versionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	@SuppressLint("NewApi")
	private void initView() {
		mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.main_slidingpane);
		mContent = (FrameLayout) findViewById(R.id.content_frame);
		mMenu = (FrameLayout) findViewById(R.id.menu_frame);
		main_city_rel = (RelativeLayout) findViewById(R.id.main_city_rel);
		main_city_txt = (TextView) findViewById(R.id.main_city_txt);

		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Example: a 1080x1920 screen gives a margin of 192 px; the menu width is 1080 / 5 * 3 =
		// 648 px in integer math, and the city bar is placed at x = 648.
		final int MENU_MAX_MARGIN = displayMetrics.heightPixels / 10;
		ViewGroup.LayoutParams lp = mMenu.getLayoutParams();
		lp.width = displayMetrics.widthPixels / 5 * 3;
		mMenu.setLayoutParams(lp);

		main_city_rel.setX(displayMetrics.widthPixels / 5f * 3f);
		main_city_rel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city click is forwarded only if the bar tab exists, but the pane closes
				// either way.
				if (mBarFragment != null)
					((BarFragment) mBarFragment).goSelectCity();
				mSlidingPaneLayout.closePane();
			}
		});
		// The city bar stays hidden until the pane is more than half open.
		main_city_rel.setVisibility(View.GONE);
		mSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
		mMenuFragment = new MenuFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, mMenuFragment).commit();

		// The bar tab is shown first, and an "index" extra in the intent may switch it right
		// after.
		setCurrentFragment(0);

		mSlidingPaneLayout
				.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {
						// Past half open the city bar fades in with alpha equal to the offset,
						// e.g. 0.8 gives 80% opacity; at 0.5 or below it is gone.
						if (slideOffset > 0.5) {
							main_city_rel.setAlpha(slideOffset);
							if (main_city_rel.getVisibility() != View.VISIBLE)
								main_city_rel.setVisibility(View.VISIBLE);
						} else {
							if (View.GONE != main_city_rel.getVisibility()) {
								main_city_rel.setVisibility(View.GONE);
							}
						}

						// -----------------------------------------------------------
						// 左右可以滚动，此时显示MenuFrag
						// -----------------------------------------------------------

						menuScale = 1 - ((1 - slideOffset) * MENU_MAX_MARGIN * 2)
								/ displayMetrics.heightPixels;
						// With margin 192 and height 1920, menuScale runs from 1 - 384/1920 = 0.8
						// at offset 0 up to 1 when fully open. Meanwhile the menu slides from -192
						// px to 0, scaling about its left edge and vertical centre.
						mMenu.setScaleX(menuScale);
						mMenu.setScaleY(menuScale);
						mMenu.setPivotX(0);
						mMenu.setPivotY(displayMetrics.heightPixels / 2);
						mMenu.setTranslationX(-MENU_MAX_MARGIN + MENU_MAX_MARGIN
								* slideOffset);

						// The content shrinks toward its left edge: at offset 1 the scale is 1 -
						// 576/1920 = 0.7, and at 0 it stays 1.
						contentScale = 1 - (3 * MENU_MAX_MARGIN * slideOffset)
								/ displayMetrics.heightPixels;
						mContent.setScaleX(contentScale);
						mContent.setScaleY(contentScale);
						mContent.setPivotX(0);
						mContent.setPivotY(displayMetrics.heightPixels / 2);

						// The content also drops by up to half a margin, 96 px in the example, as
						// the pane opens.
						mContent.setTranslationY((MENU_MAX_MARGIN * slideOffset) / 2);
						// 滑动时收起软键盘（每次打开或关闭后只处理一次）
						if (isNeedHideKeyboard) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm != null) {
								// 从窗口中隐藏软键盘
								imm.hideSoftInputFromWindow(getWindow()
										.getDecorView().getWindowToken(), 0);
							}
							// Cleared so that later slide callbacks in the same gesture skip the
							// input-method call.
							isNeedHideKeyboard = false;
						}
					}

					@Override
					public void onPanelOpened(View panel) {
						// Each open re-arms the keyboard hide, shows the city bar, and calls the
						// status guide popup anchored to it.
						isNeedHideKeyboard = true;
						// 显示城市选择并弹出引导提示
						main_city_rel.setVisibility(View.VISIBLE);
						GuidePopUtils.showStatusGuidePop(MainActivity.this,
								main_city_rel);
					}

					@Override
					public void onPanelClosed(View panel) {
						isNeedHideKeyboard = true;
						main_city_rel.setVisibility(View.GONE);
					}
				});
		Intent incomeIntent = getIntent();
		if (incomeIntent != null) {
			// A missing extra yields -1, which keeps the current tab.
			int index = incomeIntent.getIntExtra("index", -1);
			if (index > -1 && index < 5) {
				setCurrentFragment(index);
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// An intent delivered to an already running instance uses the same index rule as initView.
		if (intent != null) {
			int index = intent.getIntExtra("index", -1);
			if (index > -1 && index < 5) {
				setCurrentFragment(index);
			}
		}
		super.onNewIntent(intent);
	}

	public void setChooseCityEnable(boolean can) {
		// When not clickable, taps on the city bar neither open city selection nor close the pane.
		main_city_rel.setClickable(can);
	}

	public void setCityName(String name) {
		// A null or empty name leaves the previous city text in place.
		if (!TextUtils.isEmpty(name)) {
			main_city_txt.setText(name);
		}
	}

	/**
	 * 切换内容区显示的Fragment
	 * 
	 * @param position
	 */
	public void setCurrentFragment(int position) {
		// Each known position adds its fragment once, then hides all created tabs and shows the
		// chosen one in the same transaction. It then commits and closes the pane if open; an
		// unknown position commits with no fragment changes.
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		switch (position) {
		case 0:
			if (mBarFragment == null) {
				mBarFragment = new BarFragment();
				// This tag must match the lookup in onCreate so restored instances are reused.
				ft.add(R.id.content_frame, mBarFragment, "tab_bar");
			}
			mCurrentContent = mBarFragment;
			showFragment(ft, 0);
			break;
		case 1:
			if (mNewsFragment == null) {
				mNewsFragment = new MyNewsFragment();
				ft.add(R.id.content_frame, mNewsFragment, "tab_news");
			}
			mCurrentContent = mNewsFragment;
			showFragment(ft, 1);
			break;
		case 2:
			if (mPerimeterFragment == null) {
				mPerimeterFragment = new PerimeterFragment();
				ft.add(R.id.content_frame, mPerimeterFragment, "tab_perimeter");
			}
			mCurrentContent = mPerimeterFragment;
			showFragment(ft, 2);
			break;
		case 3:
			if (mMineFragment == null) {
				mMineFragment = new MineFragment2();
				ft.add(R.id.content_frame, mMineFragment, "tab_mine");
			}
			mCurrentContent = mMineFragment;
			showFragment(ft, 3);
			break;
		default:
			break;
		}
		ft.commit();
		if (mSlidingPaneLayout.isOpen()) {
			mSlidingPaneLayout.closePane();
		}
	}

	private void showFragment(FragmentTransaction ft, int position) {
		// Relies on the fragment for this position being non-null, which setCurrentFragment
		// ensures by adding it just before.
		hideAllFragment(ft);
		switch (position) {
		case 0:
			ft.show(mBarFragment);
			break;
		case 1:
			ft.show(mNewsFragment);
			break;
		case 2:
			ft.show(mPerimeterFragment);
			break;
		case 3:
			ft.show(mMineFragment);
			break;
		default:
			break;
		}

	}

	private void hideAllFragment(FragmentTransaction ft) {
		// Null checks are needed because only tabs visited at least once exist.
		if (mBarFragment != null) {
			ft.hide(mBarFragment);
		}

		if (mNewsFragment != null) {
			ft.hide(mNewsFragment);
		}

		if (mPerimeterFragment != null) {
			ft.hide(mPerimeterFragment);
		}

		if (mMineFragment != null) {
			ft.hide(mMineFragment);
		}
	}

	/**
	 * Returns null for a tab not yet opened or a position outside 0 to 3.
	 */
	public Fragment getFragmentByTag(int position) {
		Fragment fragment = null;
		switch (position) {
		case 0:
			fragment = mBarFragment;
			break;
		case 1:
			fragment = mNewsFragment;
			break;
		case 2:
			fragment = mPerimeterFragment;
			break;
		case 3:
			fragment = mMineFragment;
			break;
		default:
			break;
		}
		return fragment;
	}

	public void openOrCloseSlidingMenu(boolean isOpen) {
		// The null check covers calls made before initView has run.
		if (mSlidingPaneLayout != null) {
			if (isOpen) {
				mSlidingPaneLayout.openPane();
			} else {
				mSlidingPaneLayout.closePane();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		// Returning from the background refreshes the unread badge and the full log and tells the
		// chat manager the activity resumed. Otherwise the same reloads happen only when
		// isFirstload is set.
		if (sdkHelper.appIsRunBackGround) {
			// 程序退到后台又回来时刷新数据，需要区分订单消息和系统消息
			L.e("wh", "appIsRunBackGround=true");
			refreshUnReadMessage();
			L.e("wh", "APP在后台运行之后恢复重新加载数据");
			refreshEmessageLog(AiyepConfigs.getIsShowSysLog(),
					AiyepConfigs.getIsShowOrderLog(), true);
			EMChatManager.getInstance().activityResumed();
		} else if (isFirstload) {
			L.e("wh", "恢复界面加载(包括第一次加载)");
			refreshEmessageLog(AiyepConfigs.getIsShowSysLog(),
					AiyepConfigs.getIsShowOrderLog(), true);
			refreshUnReadMessage();
		}
		// pushActivity and the listener registration are undone in onStop, so events reach this
		// activity only while it is visible.
		sdkHelper.pushActivity(this);
		L.e("hx,wh", "huanxin ,,,switch on..........");
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged,
						EMNotifierEvent.Event.EventNewCMDMessage });
	}

	@Override
	protected void onStop() {
		L.e("hx,app,bg", "跑到后台去了，或者其他界面去了...");
		// Unregisters so events arriving while stopped are not handled here, and clears the
		// helper's background flag and activity entry.
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		sdkHelper.appIsRunBackGround = false;
		sdkHelper.popActivity(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if a command message arrived, so it is unregistered only then.
		if (cmdReceiver != null) {
			unregisterReceiver(cmdReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Time of the last unconfirmed back press; null means no press is pending.
	 */
	private Date lastReturn;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否按下回退键
		boolean res = false;
		// A repeat count of 0 ignores auto-repeats while the key is held. A friends tab that
		// consumes back takes priority over the double-press exit.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mFriendsFragment != null
					&& mFriendsFragment == mCurrentContent
					&& ((FriendsFragment) mFriendsFragment).onBackKeyDown(
							keyCode, event)) {
				res = true;
			} else if (lastReturn != null) {
				L.e("进入返回...");
				// Example: presses 1.5 s apart move the task back and reset the timer, while
				// presses 3 s apart just restart the 2 s window with another toast.
				if (new Date().getTime() - lastReturn.getTime() < 2000) {
					moveTaskToBack(true);
					lastReturn = null;
					res = true;
				} else {
					lastReturn = new Date();
					T.showShort("再按一次返回桌面");
				}
			} else {
				lastReturn = new Date();
				T.showShort("再按一次返回桌面");
			}
		} else {
			// Keys other than a first back press get the default handling.
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	public void finish() {
		super.finish();
		// Unregisters from the application's lists after finishing, so every finish path undoes
		// the registrations made in onCreate.
		MainApplication.getInstance().pollCpy(this);
		MainApplication.getInstance().removeAty(this);
	}

	@Override
	public void clear() {
		// Implements CpyInteface by finishing, which also removes the activity from the
		// application's lists.
		finish();
	}

	public int getUnreadMsgCountTotal() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 获取所有的未读消息数
	 * 
	 * @return
	 */
	private int getAllUnreadMessage() {
		return EMChatManager.getInstance().getUnreadMsgsCount();
	}

	/**
	 * 刷新未读消息(用于收到新的消息后的界面刷新)
	 */
	public void refreshUnReadMessage() {
		if (mMenuFragment != null) {
			// runOnUiThread lets callers on any thread, such as onEvent, update the menu badge; on
			// the main thread it runs immediately.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mMenuFragment.updateUnreadMsg(getAllUnreadMessage());
				}
			});
		}
	}

	/**
	 * 刷新系统消息和订单日志（newsFragment）
	 * 
	 * @param _issys
	 *            是否更新系统消息
	 * @param _isFreshOrder
	 *            是否更新订单日志
	 * @param _isFreshData
	 *            是否刷新数据
	 */
	public void refreshEmessageLog(final Boolean _issys,
			final Boolean _isFreshOrder, final Boolean _isFreshData) {
		// Null flags are passed through unchanged, and the null check on mNewsFragment happens
		// when the runnable runs on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (mNewsFragment != null) {
					mNewsFragment.refreshViewMsgData(_issys, _isFreshOrder,
							_isFreshData);
				}
			}
		});
	}

	/**
	 * 事件监听
	 * 
	 * see {@link EMNotifierEvent}
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		L.e("df", "new message in..............");
		// Every event's data is cast to EMMessage before the switch; only new messages and command
		// messages are handled, and other events are just logged.
		EMMessage message = (EMMessage) event.getData();
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			// Every normal message goes to the notifier first, whoever sent it.
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
					.getInstance();// 系统会把所有来自username="admin"的消息都算作系统消息
			sdkHelper.appIsRunBackGround = false;
			// 判断是否来自"admin"
			if (message.getUserName() != null
					&& "admin".equals(message.getUserName())) {

				L.e("df", message.getUserName());
				Sys_log_record slr = new Sys_log_record();
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				String mType = message.getStringAttribute("type", "");
				String morderid = message.getStringAttribute("orderid", "");
				String mbacchusType = message.getStringAttribute("bacchusType",
						"");
				// A non-empty "type" marks an order message: it is saved as "order" with orderid
				// and bacchusType but no sender. The order-log flag is turned on and the
				// system-log flag off.
				if (!AsessTool.judgeStrNull(mType)) { // type不为空，约单消息
					slr.setTb_send_context(txtBody.getMessage());
					slr.setTb_send_time(message.getMsgTime() + "");
					slr.setTb_send_to(message.getTo());
					slr.setTb_type("order");
					slr.setTb_orderId(morderid);
					slr.setTb_bacchusType(mbacchusType);
					sdkHelper.isSysLogShow = true;
					new AiyepConfigs().setIsShowSysLog(false);
					new AiyepConfigs().setIsShowOrderLog(true);
					new Sys_log_recordDao(this).saveLog_record(slr);
					if (mNewsFragment != null) {
						refreshEmessageLog(false, true, false);
					}
					L.e("df", "保存了一条新的约单消息");
				} else {
					// Without "type" it is an admin notice: saved as "admin_msg" with the sender,
					// and only the system-log flag is turned on.
					slr.setTb_send_context(txtBody.getMessage());
					slr.setTb_send_time(message.getMsgTime() + "");
					slr.setTb_send_from(message.getFrom());
					slr.setTb_send_to(message.getTo());
					slr.setTb_type("admin_msg");
					sdkHelper.isSysLogShow = true;
					new AiyepConfigs().setIsShowSysLog(true);
					new AiyepConfigs().setIsShowOrderLog(false);
					if (mNewsFragment != null) {
						L.e("df", "刷新消息界面数据");
						refreshEmessageLog(true, false, false);
					}
					new Sys_log_recordDao(this).saveLog_record(slr);
					L.e("df", "保存了一条系统消息");
				}
			} else {
				// Messages from other users store no record; both flags are cleared and the news
				// fragment reloads its data, but only if that fragment exists.
				if (mNewsFragment != null) {
					L.e("df", "刷新消息界面数据");
					new AiyepConfigs().setIsShowSysLog(false);
					new AiyepConfigs().setIsShowOrderLog(false);
					refreshEmessageLog(null, null, true);
				}
			}
			// The unread badge is refreshed after every normal message, on all three paths.
			if (mMenuFragment != null) {
				refreshUnReadMessage();
			}

		}
			break;
		case EventNewCMDMessage: // 接受到了透传消息
		{
			Log.e("df", "接受的了透传消息");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String action = cmdMsgBody.action;// get自定义action
			// Missing attributes fall back to defaults: "" for type and avatar and "好友1" for the
			// nickname.
			String aflag = message.getStringAttribute("type", "");
			String fromAvatar = message.getStringAttribute("mineAvatar", "");
			String fromNickName = message.getStringAttribute("mineNickName",
					"好友1");

			final String TOAST_ACTION = getString(R.string.receive_the_passthrough);
			final IntentFilter cmdFilter = new IntentFilter(
					"easemob.demo.cmd.toast");

			if (cmdReceiver == null) {
				// Its onReceive is empty, so the broadcast sent below is received here without any
				// effect.
				cmdReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
					}
				};
				registerReceiver(cmdReceiver, cmdFilter);
			}
			Intent broadcastIntent = new Intent("easemob.demo.cmd.toast");
			// "cmd_value" is the receive-passthrough string followed by the command's action.
			broadcastIntent.putExtra("cmd_value", TOAST_ACTION + action);
			// Each known type saves a record of that type, sets the system-log flag on and the
			// order-log flag to null, and refreshes the news system view. All types except
			// "addFriend_yes" also add an extra named after the type.
			if ("visiter".equals(aflag)) { // 如果是访问消息，弹出访问消息
				broadcastIntent.putExtra("visiter", aflag);
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context(fromNickName + "访问了你，快去看看吧");
				slr.setTb_send_time(message.getMsgTime() + "");
				slr.setTb_send_from(message.getFrom());
				slr.setTb_send_to(message.getTo());
				slr.setTb_send_avatar(fromAvatar);
				slr.setTb_send_nickName(fromNickName);
				slr.setTb_type("visiter");
				new AiyepConfigs().setIsShowSysLog(true);
				new AiyepConfigs().setIsShowOrderLog(null);
				new Sys_log_recordDao(this).saveLog_record(slr);
				L.e("df", "前台保存了一条访问消息");
				if (mNewsFragment != null) {
					refreshEmessageLog(true, null, false);
				}

			} else if ("zan".equals(aflag)) { // 弹出点赞消息推送
				broadcastIntent.putExtra("zan", aflag);
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context(fromNickName + "点赞了你，快去看看吧");
				slr.setTb_send_time(message.getMsgTime() + "");
				slr.setTb_send_from(message.getFrom());
				slr.setTb_send_to(message.getTo());
				slr.setTb_send_avatar(fromAvatar);
				slr.setTb_send_nickName(fromNickName);
				slr.setTb_type("zan");
				new AiyepConfigs().setIsShowSysLog(true);
				new AiyepConfigs().setIsShowOrderLog(null);
				new Sys_log_recordDao(this).saveLog_record(slr);
				L.e("df", "前台保存了一条点赞消息");
				if (mNewsFragment != null) {
					refreshEmessageLog(true, null, false);
				}

			} else if ("addFriend".equals(aflag)) { // 添加好友请求消息推送
				broadcastIntent.putExtra("addFriend", aflag);
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context("添加好友申请");
				slr.setTb_send_time(message.getMsgTime() + "");
				slr.setTb_send_from(message.getFrom());
				slr.setTb_send_to(message.getTo());
				slr.setTb_send_avatar(fromAvatar);
				slr.setTb_send_nickName(fromNickName);
				slr.setTb_type("addFriend");
				new AiyepConfigs().setIsShowSysLog(true);
				new AiyepConfigs().setIsShowOrderLog(null);
				new Sys_log_recordDao(this).saveLog_record(slr);
				L.e("df", "前台保存了一条添加好友消息");
				if (mNewsFragment != null) {
					refreshEmessageLog(true, null, false);
				}
				// 发送通知栏消息
				HXSDKHelper.getInstance()
						.getNotifier()
						.showNotification(R.drawable.default_avatar, "新消息",
								"添加好友申请", "您收到一条添加好友申请信息", Sys_messageActivity.class,
								null);

			} else if ("addFriend_yes".equals(aflag)) { // 对方同意添加好友消息推送
				Sys_log_record slr = new Sys_log_record();
				slr.setTb_send_context(fromNickName + "同意了您的申请");
				slr.setTb_send_time(message.getMsgTime() + "");
				slr.setTb_send_from(message.getFrom());
				slr.setTb_send_to(message.getTo());
				slr.setTb_send_avatar(fromAvatar);
				slr.setTb_send_nickName(fromNickName);
				slr.setTb_type("addFriend_yes");
				new AiyepConfigs().setIsShowSysLog(true);
				new AiyepConfigs().setIsShowOrderLog(null);
				new Sys_log_recordDao(this).saveLog_record(slr);
				L.e("df", "前台保存了一条同意你的请求消息");
				if (mNewsFragment != null) {
					refreshEmessageLog(true, null, false);
				}
				// 发送通知栏消息
				HXSDKHelper.getInstance()
						.getNotifier()
						.showNotification(R.drawable.default_avatar, "新消息",
								fromNickName + "同意您的添加好友请求",
								fromNickName + "同意您的添加好友请求",
								Sys_messageActivity.class, null);

			}
			// Sent for every command message, including types matching none of the branches, which
			// save nothing.
			getApplicationContext().sendBroadcast(broadcastIntent, null);
		}
			break;

		default:
			L.e("default", "do nothing ...");
			break;
		}

	}
}

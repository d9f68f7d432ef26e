/*
 * Lets the user book the person described by the launching Intent's extras. The user picks a bar
 * through a selector activity, a start date-time through one wheel dialog, and a whole number of
 * hours from 1 to 8 through another. submit checks the three choices, then hands a parameter map
 * to a background HandlerThread that posts the order. The parsed reply comes back to uiHandler on
 * the main thread, which either opens the orders list or shows the server's message.
 */
package com.evsara.aiyep.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.RechargeTipDialog;
import com.evsara.aiyep.ui.wheel.NumericWheelAdapter;
import com.evsara.aiyep.ui.wheel.ScreenInfo;
import com.evsara.aiyep.ui.wheel.WheelMain;
import com.evsara.aiyep.ui.wheel.WheelView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.ImageLoderUtil;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class BacchusAskItActivity extends DataDetailActivity<Map<String, Object>> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bacchus_order);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		submitThread.quit();
	}

	/**
	 * Request code for the bar selector; it is the only request code that onActivityResult acts
	 * on.
	 */
	private static final int CHOOSE_BAR = 0;
	private static final int START_TIME = 1;
	private static final int PLAY_TIME = 2;
	protected DisplayImageOptions mOptions = ImageLoderUtil.getSquareRoundOptions(0);

	@ViewInject(R.id.bacchus_order_info_price_text)
	private TextView bacchus_order_info_price_text;
	@ViewInject(R.id.bacchus_order_info_pricecnt_text)
	private TextView bacchus_order_info_pricecnt_text;
	@ViewInject(R.id.bacchus_order_info_bar_text)
	private TextView bacchus_order_info_bar_text;
	@ViewInject(R.id.bacchus_order_info_start_text)
	private TextView bacchus_order_info_start_text;
	@ViewInject(R.id.bacchus_order_info_time_text)
	private TextView bacchus_order_info_time_text;

	/**
	 * The booked person's id from the "id" extra; it is sent as the order's "uid" parameter and
	 * passed on to the detail screen, while the poster's own id goes to HttpUtil separately.
	 */
	private String id;
	/**
	 * Per-hour fee from the "price" extra, 0 when the extra is absent; it is multiplied by the
	 * chosen hours for the shown total and sent unchanged as "playFees".
	 */
	private Integer price;

	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		// Nothing is loaded; initViews ignores its argument and builds the header from the Intent
		// extras alone.
		return null;
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void initViews(Map<String, Object> datas) {
		Intent data = getIntent();
		ImageLoader.getInstance().displayImage(data.getStringExtra("avatar"),
				(ImageView) findViewById(R.id.bacchus_order_info_photo_img), mOptions);
		id = data.getStringExtra("id");
		findViewById(R.id.bacchus_order_info_photo_img).setVisibility(View.VISIBLE);
		price = data.getIntExtra("price", 0);
		// A missing "bacchus" extra counts as false, so the badge is only made visible when the
		// caller sets it.
		if (data.getBooleanExtra("bacchus", false)) {
			findViewById(R.id.bacchus_order_info_vip_img).setVisibility(View.VISIBLE);
		}
		((TextView) findViewById(R.id.bacchus_order_info_nickname_tv)).setText(data.getStringExtra("nickName"));
		findViewById(R.id.bacchus_order_info_ask_it_btn).setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.bacchus_order_info_bar_layout)
	public void selectBar(View v) {
		Intent intent = new Intent(getApplicationContext(), CommonBarSelector.class);

		startActivityForResult(intent, CHOOSE_BAR);
	}

	@OnClick(R.id.bacchus_order_info_detail)
	public void detail(View v) {
		Intent intent = new Intent(context, BacchusDetailActivity.class);
		intent.putExtra("id", id);
		turntoActivity(intent);
	}

	@OnClick(R.id.bacchus_order_info_back_btn)
	public void back(View v) {
		finishActivity();
	}

	@OnClick(R.id.bacchus_order_info_start_layout)
	public void selectStart(View v) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.timepickernew, null); // 创建一个dialog的view对象
		ScreenInfo screenInfo = new ScreenInfo(BacchusAskItActivity.this);
		final WheelMain wheelMain = new WheelMain(context, timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Seeds the wheels with today's date.
		wheelMain.initDateTimePicker(year, month, day, 11, 12);
		// setEND_YEAR is static, so the year set here applies to WheelMain as a whole, not only to
		// this picker.
		WheelMain.setEND_YEAR(year);

		final Dialog mBirthDialog = new Dialog(this, R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true); // 点击空白处让mBirthDialog消失
		Window win = mBirthDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mBirthDialog.setContentView(timepickerview);
		mBirthDialog.findViewById(R.id.timepicker_blank_lin).setOnClickListener(new View.OnClickListener() { // 点击空白处让mBirthDialog消失
					@Override
					public void onClick(View paramView) {
						mBirthDialog.dismiss();

					}
				});
		mBirthDialog.findViewById(R.id.tv_tp_confirm).setOnClickListener(new View.OnClickListener() { // 点击确定的点击事件
					@Override
					public void onClick(View paramView) {
						// The picker's string is shown as it is, then parsed with the "yyyy-MM-dd
						// HH:mm" layout into epoch milliseconds. A string in any other layout
						// makes parse throw, and the error is rethrown unchecked before start is
						// assigned or the dialog is dismissed.
						bacchus_order_info_start_text.setText(wheelMain.getTime());
						try {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							start = sdf.parse(wheelMain.getTime()).getTime();
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.findViewById(R.id.tv_tp_cancel).setOnClickListener(new View.OnClickListener() { // 点击取消的点击事件
					@Override
					public void onClick(View paramView) {
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.show();
	}

	@OnClick(R.id.bacchus_order_info_time_layout)
	public void selectTime(View v) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.timepickernew, null); // 创建一个dialog的view对象
		ScreenInfo screenInfo = new ScreenInfo(BacchusAskItActivity.this);
		final WheelMain wheelMain = new WheelMain(context, timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day, 11, 12);

		// Only the hour wheel stays visible, so the same picker layout serves as a duration
		// chooser.
		timepickerview.findViewById(R.id.year).setVisibility(View.GONE);

		timepickerview.findViewById(R.id.month).setVisibility(View.GONE);
		timepickerview.findViewById(R.id.day).setVisibility(View.GONE);
		timepickerview.findViewById(R.id.min).setVisibility(View.GONE);

		WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
		// The wheel offers the values 1 to 8, while getCurrentItem is zero-based; this is why the
		// confirm handler adds 1.
		wv_hours.setAdapter(new NumericWheelAdapter(1, 8));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("小时");
		wv_hours.setCurrentItem(0);

		final Dialog mBirthDialog = new Dialog(this, R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true); // 点击空白处让mBirthDialog消失
		Window win = mBirthDialog.getWindow();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mBirthDialog.setContentView(timepickerview);
		mBirthDialog.findViewById(R.id.timepicker_blank_lin).setOnClickListener(new View.OnClickListener() { // 点击空白处让mBirthDialog消失
					@Override
					public void onClick(View paramView) {
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.findViewById(R.id.tv_tp_confirm).setOnClickListener(new View.OnClickListener() { // 点击确定的点击事件
					@Override
					public void onClick(View paramView) {
						WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
						// For example, the third item (index 2) gives time 3; with price 50 the
						// labels read "￥50*3" and "￥150".
						time = wv_hours.getCurrentItem() + 1;
						bacchus_order_info_time_text.setText(time + "小时");
						bacchus_order_info_price_text.setText("￥" + price + "*" + time);
						bacchus_order_info_pricecnt_text.setText("￥" + (time * price));
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.findViewById(R.id.tv_tp_cancel).setOnClickListener(new View.OnClickListener() { // 点击取消的点击事件
					@Override
					public void onClick(View paramView) {
						mBirthDialog.dismiss();
					}
				});
		mBirthDialog.show();
	}

	private Map<String, Object> bar;
	private Long start;
	private Integer time;
	/**
	 * The thread is created as the activity is constructed and started in the instance initializer
	 * below. That initializer must stay after this field so that submitThread is non-null when
	 * start is called. HandlerThread.getLooper waits until the thread's looper exists.
	 */
	private HandlerThread submitThread = new HandlerThread(getClass().getName());
	private Handler submitHandler;

	public Handler uiHandler;
	{
		submitThread.start();
		// Runs on submitThread. It posts the order map carried in msg.obj, then forwards the
		// reply's status as what and its msg as obj to uiHandler. uiHandler is assigned later in
		// this block, before submit can send any message.
		submitHandler = new Handler(submitThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				String res = HttpUtil.postToServer("/bacchus/odr/normal/create", (Map<String, String>) msg.obj, true,
						userinfo.getUid());

				// Gson reads JSON numbers into a raw Map as Double, so status is read through
				// Number.intValue().
				Map<String, Object> info = new Gson().fromJson(res, Map.class);
				Message message = uiHandler.obtainMessage();
				message.what = ((Number) info.get("status")).intValue();
				message.obj = info.get("msg");
				uiHandler.sendMessage(message);
			}
		};
		// A Handler built with no looper binds to the thread constructing the activity, so this
		// handler runs on the main thread.
		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Status 200 finishes this screen and opens the orders list with a notice extra.
				// Any other status shows the server's msg text as a toast.
				if (msg.what == 200) {
					MUtils.dismissProgressDialogCancelable();
					Intent intent = new Intent(BacchusAskItActivity.this, MyOrdersListActivity.class);
					intent.putExtra("msg", "已约TA，等待TA接受...。");
					finishActivity();
					turntoActivity(intent);
				} else {
					final RechargeTipDialog dialog = new RechargeTipDialog(context) {
					};
					MUtils.toast(BacchusAskItActivity.this, String.valueOf(msg.obj));
				}
			}
		};
	}

	@OnClick(R.id.bacchus_order_info_ask_it_btn)
	public void submit(View v) {
		// The checks run in the order bar, start time, duration, and only the first missing choice
		// is reported. No request is sent until all three are set.
		if (bar == null) {
			MUtils.toast(this, "请选择陪蒲酒吧");
		} else if (start == null) {
			MUtils.toast(this, "请选择陪蒲时间");
		} else if (time == null) {
			MUtils.toast(this, "请选择陪蒲时长");
		} else {
			Message msg = submitHandler.obtainMessage();
			msg.what = 0;
			Map<String, String> params = new HashMap<String, String>();
			// The bar id is read under "barid", a different key from the "barName" used for the
			// label.
			params.put("barId", bar.get("barid").toString());
			// start is sent as epoch milliseconds in text form.
			params.put("startTime", String.valueOf(start));
			params.put("playTime", time.toString());
			params.put("playFees", String.valueOf(price));
			params.put("uid", id);
			msg.obj = params;
			submitHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result keeps the previous choice. A bar result parses the "barModel" JSON
		// extra into a map, and its "barName" labels the row.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_BAR:
				Gson barparse = new Gson();
				bar = barparse.fromJson(data.getStringExtra("barModel"), Map.class);
				bacchus_order_info_bar_text.setText(String.valueOf(bar.get("barName")));
				break;
			case START_TIME:
				break;
			case PLAY_TIME:
				break;
			default:
				break;
			}
		}
	}
}

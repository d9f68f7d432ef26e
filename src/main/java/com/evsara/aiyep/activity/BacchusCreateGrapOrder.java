/*
 * Builds a screen for creating a bar-companion order, or shows an existing order when an "id"
 * extra is passed. With no id, the user picks gender, price, bar, start time and duration; the
 * handlers store these in fields, and submit checks them. A valid form goes to a background
 * HandlerThread, which posts the fields to the server and hands the returned order id to a
 * main-thread handler. That handler swaps the form for a BacchusChooseFragment. The submit thread
 * is started as the activity is built and is quit in onDestroy.
 */
package com.evsara.aiyep.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evsara.aiyep.R;
import com.evsara.aiyep.dialog.GenderChooserDialog;
import com.evsara.aiyep.dialog.RechargeTipDialog;
import com.evsara.aiyep.fragment.BacchusChooseFragment;
import com.evsara.aiyep.ui.wheel.NumericWheelAdapter;
import com.evsara.aiyep.ui.wheel.ScreenInfo;
import com.evsara.aiyep.ui.wheel.WheelMain;
import com.evsara.aiyep.ui.wheel.WheelView;
import com.evsara.aiyep.utils.HttpUtil;
import com.evsara.aiyep.utils.L;
import com.evsara.aiyep.utils.MUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class BacchusCreateGrapOrder extends DataDetailActivity<Map<String, Object>> {
	@ViewInject(R.id.bacchus_grap_order_price_item_gv)
	private GridView bacchus_grap_order_price_item_gv;
	@ViewInject(R.id.bacchus_grap_order_gender_item_gv)
	private GridView bacchus_grap_order_gender_item_gv;
	@ViewInject(R.id.bacchus_grap_order_price_item_tv)
	private EditText bacchus_grap_order_price_item_tv;
	@ViewInject(R.id.bacchus_grap_order_time_text)
	private TextView bacchus_grap_order_time_text;
	@ViewInject(R.id.bacchus_grap_order_start_text)
	private TextView bacchus_grap_order_start_text;
	@ViewInject(R.id.bacchus_grap_order_bar_text)
	private TextView bacchus_grap_order_bar_text;
	/**
	 * Bar picked in CommonBarSelector, parsed by Gson from JSON into an untyped map; stays null
	 * until a bar is chosen, which submit rejects.
	 */
	private Map<String, Object> bar;
	/**
	 * Play duration in whole hours (1 to 8 from the wheel); 0 means not yet chosen.
	 */
	private long time;
	/**
	 * Start time in epoch milliseconds parsed from the wheel text; 0 means not yet chosen.
	 */
	private long start;
	private String[] items = { "99", "199", "299", "499", "999", "1999" };
	/**
	 * Index of the highlighted preset price, or null while the custom price box is in use; the
	 * price grid compares each cell position against it.
	 */
	private Integer selectitem = null;
	private BaseAdapter adapter;
	private String[] genders = { "不限", "美女", "帅哥" };
	private Integer selectgender = null;
	private String gender;
    /**
     * Price sent to the server, set from a preset cell or from the typed value; 0 means none,
     * which submit rejects.
     */
    private int price;
	private BaseAdapter genderadapter;
	private static final int CHOOSE_BAR = 0;

	@OnFocusChange(R.id.bacchus_grap_order_price_item_tv)
	public void focusPrice(View v, boolean hasFocus) {
		// Focusing the custom box drops the preset highlight and zeroes price, so submit rejects
		// the order until the typed text is read when focus leaves.
		if (hasFocus) {
			selectitem = null;
			adapter.notifyDataSetChanged();
            price=0;
		} else {
			String value = bacchus_grap_order_price_item_tv.getText().toString();
			// Blank text leaves price as it is; text that is not a whole number makes the Integer
			// constructor throw. For example, typing "350" and leaving the box sets price to 350.
			if(StringUtils.isNotBlank(value)){
			  price = new Integer(value).intValue();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before the superclass setup runs, and the annotated grid fields are
		// read only after that call.
		setContentView(R.layout.activity_bacchus_grap_order);
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("id");
		// A blank id means a new order and shows the form; any other id shows the chooser fragment
		// for that order instead.
		if (StringUtils.isBlank(id)) {
			findViewById(R.id.form_container).setVisibility(View.VISIBLE);
			genderadapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = null;
					String item = genders[position];
					final TextView tv;
					// An entry equal to "input" gets an editable cell whose focus resets every
					// preset cell in the price grid to the unselected look.
					if (item.equals("input")) {
						view = LayoutInflater.from(context).inflate(R.layout.item_price_input, null);
						EditText et = (EditText) view.findViewById(R.id.bacchus_grap_order_price_item_btn_input);
						et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									for (int i = 0; i < items.length; i++) {
										TextView untv = (TextView) bacchus_grap_order_price_item_gv.getChildAt(i).findViewById(R.id.bacchus_grap_order_price_item_btn);
										if (untv != null) {
											untv.setBackground(getResources().getDrawable(R.drawable.shape_order_price));
											untv.setTextColor(Color.rgb(0, 0, 0));
										}
									}
								}
							}
						});
					} else {
						// Each call inflates a fresh cell and ignores convertView, so highlighting
						// is redrawn from selectgender after every notifyDataSetChanged.
						view = LayoutInflater.from(context).inflate(R.layout.item_price_option, null);
						setViewText(view, R.id.bacchus_grap_order_price_item_btn, item);
						// Integer.equals is false while selectgender is null, so no cell is
						// highlighted before the first pick.
						if (new Integer(position).equals(selectgender)) {
							tv = (TextView) view.findViewById(R.id.bacchus_grap_order_price_item_btn);
							tv.setBackground(getResources().getDrawable(R.drawable.shape_order_price_choose));
							tv.setTextColor(Color.rgb(255, 255, 255));
						}
					}
					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return genders[position];
				}

				@Override
				public int getCount() {
					return genders.length;
				}
			};
			adapter = new BaseAdapter() {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = null;
					String item = items[position];
					final TextView tv;
					if (item.equals("input")) {
						view = LayoutInflater.from(context).inflate(R.layout.item_price_input, null);
						EditText et = (EditText) view.findViewById(R.id.bacchus_grap_order_price_item_btn_input);
						et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									for (int i = 0; i < items.length; i++) {
										TextView untv = (TextView) bacchus_grap_order_price_item_gv.getChildAt(i).findViewById(R.id.bacchus_grap_order_price_item_btn);
										if (untv != null) {
											untv.setBackground(getResources().getDrawable(R.drawable.shape_order_price));
											untv.setTextColor(Color.rgb(0, 0, 0));
										}
									}
								}
							}
						});
					} else {
						view = LayoutInflater.from(context).inflate(R.layout.item_price_option, null);
						setViewText(view, R.id.bacchus_grap_order_price_item_btn, item);
						// Same highlighting rule as the gender grid, keyed on selectitem; position
						// 2 shows "299" in the selected style once that cell is tapped.
						if (new Integer(position).equals(selectitem)) {
							tv = (TextView) view.findViewById(R.id.bacchus_grap_order_price_item_btn);
							tv.setBackground(getResources().getDrawable(R.drawable.shape_order_price_choose));
							tv.setTextColor(Color.rgb(255, 255, 255));
						}
					}

					return view;
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				@Override
				public Object getItem(int position) {
					return items[position];
				}

				@Override
				public int getCount() {
					return items.length;
				}
			};
			bacchus_grap_order_price_item_gv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			bacchus_grap_order_gender_item_gv.setAdapter(genderadapter);
			genderadapter.notifyDataSetChanged();
		} else {
			findViewById(R.id.fgm_order_choose_container).setVisibility(View.VISIBLE);
			L.e(String.valueOf(userinfo));
			// On recreation the FragmentManager restores the fragment itself, so adding it again
			// would stack a second copy.
			if (savedInstanceState == null) {
				getFragmentManager().beginTransaction().add(R.id.fgm_order_choose_container, new BacchusChooseFragment(context, id, userinfo.getUid(), this)).commit();
			}
		}
		// A recreated screen gets its order's fragment back, shown in place of the form.
		if (getFragmentManager().findFragmentById(R.id.fgm_order_choose_container) != null) {
			findViewById(R.id.form_container).setVisibility(View.GONE);
			findViewById(R.id.fgm_order_choose_container).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the submit thread's looper, so a submit message still queued is never handled.
		submitThread.quit();
	}

	@Override
	protected void initViews(Map<String, Object> datas) {

	}

	@Override
	protected Map<String, Object> loadDatas(Message msg) {
		return null;
	}

	@Override
	protected void initListener() {
	}

	@OnItemClick(R.id.bacchus_grap_order_price_item_gv)
	public void choosePrice(AdapterView<?> parent, View view, int position, long id) {
		// Clearing focus first lets focusPrice read any typed text before the preset overwrites
		// price; tapping position 4 sets price to 999.
		bacchus_grap_order_price_item_tv.clearFocus();
		selectitem = position;
		price = new Integer(items[position]).intValue();
		adapter.notifyDataSetChanged();
	}

	@OnItemClick(R.id.bacchus_grap_order_gender_item_gv)
	public void chooseGender(AdapterView<?> parent, View view, int position, long id) {
		// Stores the label text, such as the first entry; the submit thread maps it to the server
		// value.
		selectgender = position;
		gender = genders[position];
		genderadapter.notifyDataSetChanged();
	}

	@OnClick(R.id.bacchus_grap_order_bar_text_container)
	public void chooseBar(View v) {
		Intent intent = new Intent(getApplicationContext(), CommonBarSelector.class);
		startActivityForResult(intent, CHOOSE_BAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 根据上面发送过去的请求码来区别
		if (resultCode == RESULT_OK)// 如果数据返回成功
		{
			switch (requestCode) {
			case CHOOSE_BAR:
				Gson barparse = new Gson();
				// Gson turns JSON numbers in an untyped map into Double, which is why the submit
				// thread converts "barid" through Double before sending it.
				bar = barparse.fromJson(data.getStringExtra("barModel"), Map.class);
				bacchus_grap_order_bar_text.setText(String.valueOf(bar.get("barName")));
				break;
			}

		}
	}

	@OnClick(R.id.back_image)
	public void back(View v) {
		finishActivity();
	}

	@OnClick(R.id.create_bacchus_gender)
	public void chooseGender(final View v) {
		// The dialog writes gender directly, without moving the grid highlight, so the two pickers
		// can disagree on screen while the field keeps the last choice.
		new GenderChooserDialog(BacchusCreateGrapOrder.this) {
			@Override
			protected void chooseGender(String gender) {
				BacchusCreateGrapOrder.this.gender = gender;
			}
		}.show();
	}

	@OnClick(R.id.bacchus_grap_order_start_text_container)
	public void chooseStart(View v) {
		final View timepickerview = LayoutInflater.from(context).inflate(R.layout.timepickernew, null);
		ScreenInfo screenInfo = new ScreenInfo(BacchusCreateGrapOrder.this);
		final WheelMain wheelMain = new WheelMain(context, timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Sets the wheels to today's date; setEND_YEAR is static and caps the year wheel at the
		// current year.
		wheelMain.initDateTimePicker(year, month, day, 11, 12);
		WheelMain.setEND_YEAR(year);
		final Dialog mBirthDialog = new Dialog(this, R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true);
		Window win = mBirthDialog.getWindow();
		LayoutParams params = new WindowManager.LayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mBirthDialog.setContentView(timepickerview);
		mBirthDialog.findViewById(R.id.timepicker_blank_lin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.findViewById(R.id.tv_tp_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bacchus_grap_order_start_text.setText(wheelMain.getTime());
				try {
					// The wheel text must match "yyyy-MM-dd HH:mm"; a parse failure is rethrown
					// unchecked, and the dialog stays open.
					start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(wheelMain.getTime()).getTime();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.findViewById(R.id.tv_tp_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.show();
	}

	@OnClick(R.id.bacchus_grap_order_time_text_container)
	public void chooseTime(View v) {
		final View timepickerview = LayoutInflater.from(context).inflate(R.layout.timepickernew, null);
		ScreenInfo screenInfo = new ScreenInfo(BacchusCreateGrapOrder.this);
		final WheelMain wheelMain = new WheelMain(context, timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day, 11, 12);
		// Only the hour wheel stays visible, and here it picks a duration rather than a time of
		// day.
		timepickerview.findViewById(R.id.year).setVisibility(View.GONE);
		timepickerview.findViewById(R.id.month).setVisibility(View.GONE);
		timepickerview.findViewById(R.id.day).setVisibility(View.GONE);
		timepickerview.findViewById(R.id.min).setVisibility(View.GONE);
		WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
		WheelView wv_mins = (WheelView) timepickerview.findViewById(R.id.year);
		// Item index 0 is 1 hour and wraps round after 8, because the wheel is cyclic.
		wv_hours.setAdapter(new NumericWheelAdapter(1, 8));
		wv_hours.setCyclic(true);
		wv_hours.setLabel("小时");
		wv_hours.setCurrentItem(0);
		final Dialog mBirthDialog = new Dialog(this, R.style.birthdialog);
		mBirthDialog.setCanceledOnTouchOutside(true);
		Window win = mBirthDialog.getWindow();
		LayoutParams params = new WindowManager.LayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		win.setAttributes(params);
		mBirthDialog.setContentView(timepickerview);
		mBirthDialog.findViewById(R.id.timepicker_blank_lin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.findViewById(R.id.tv_tp_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WheelView wv_hours = (WheelView) timepickerview.findViewById(R.id.hour);
				// Maps the wheel index back to hours: index 2 gives 3, shown as "3" plus the hours
				// label.
				time = wv_hours.getCurrentItem() + 1;
				bacchus_grap_order_time_text.setText(time + "小时");
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.findViewById(R.id.tv_tp_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBirthDialog.dismiss();
			}
		});
		mBirthDialog.show();
	}

	/**
	 * The instance initializer runs in textual order, so the thread is started before
	 * submitHandler is built and asks for its looper.
	 */
	private HandlerThread submitThread = new HandlerThread(this.getClass().getName());
	{
		submitThread.start();
	}
	/**
	 * Messages here run on the background thread, so the network call stays off the main thread.
	 */
	private Handler submitHandler = new Handler(submitThread.getLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				Map<String, String> params = new HashMap<String, String>();
				String barId = bar.get("barid").toString();
				// Accepts both "12" and the Gson form "12.0"; either is sent as "12".
				Double double1 = Double.valueOf(barId);
				barId = String.valueOf(double1.intValue());
				params.put("barId", barId);
				// map the display labels to the server's gender values
				if (gender.equals("美女")) {
					// The mapping writes back into the gender field, so after a submit it holds
					// the server value rather than the label. Any other text is sent unchanged.
					gender = "女";
				} else if (gender.equals("帅哥")) {
					gender = "男";
				} else if (gender.equals("不限")) {
					gender = "";
				}
				params.put("gender", gender);
				// start goes as epoch milliseconds, time as whole hours and price as an integer,
				// all converted to strings.
				params.put("startTime", String.valueOf(start));
				params.put("playTime", String.valueOf(time));
				params.put("playFees", String.valueOf(price));
				String res = HttpUtil.postToServer("/bacchus/odr/strive/create", params, true,
						userinfo.getUid());
				L.e(res);
				Message message = uiHandler.obtainMessage();
				// Expects a JSON body with a "data" object holding "id". That id, often a Double
				// after Gson parsing, is handed to the main thread.
				message.obj = ((Map) new Gson().fromJson(res, Map.class).get("data")).get("id");
				uiHandler.sendMessage(message);
			} catch (Exception e) {
				new RechargeTipDialog(context) {
				};
			}
		};
	};

	/**
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * the main thread's looper and may touch views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MUtils.dismissProgressDialogCancelable();
			findViewById(R.id.form_container).setVisibility(View.GONE);
			findViewById(R.id.fgm_order_choose_container).setVisibility(View.VISIBLE);
			// commitAllowingStateLoss lets the reply add the fragment even if it arrives after the
			// activity has saved its state.
			getFragmentManager().beginTransaction()
					.add(R.id.fgm_order_choose_container,
							new BacchusChooseFragment(context, msg.obj.toString(), userinfo.getUid(), BacchusCreateGrapOrder.this))
					.commitAllowingStateLoss();
		}
	};

	@OnClick(R.id.create_bacchus_submit)
	public void submit(View v) {
		// Forces focusPrice to read a typed price before the checks below use price.
		bacchus_grap_order_price_item_tv.clearFocus();
		// Checks run in order and only the first missing field is reported; all five must be set
		// before anything is sent.
		if (StringUtils.isBlank(gender)) {
			MUtils.toast(context, "请选择蒲神性别要求");
		} else if (price == 0) {
			MUtils.toast(context, "请确定单价");
		} else if (bar == null) {
			MUtils.toast(context, "请选择酒吧");
		} else if (start == 0) {
			MUtils.toast(context, "请选择陪蒲时间");
		} else if (time == 0) {
			MUtils.toast(context, "请选择陪蒲时长");
		} else {
			submitHandler.sendEmptyMessage(0);
		}
	}
}

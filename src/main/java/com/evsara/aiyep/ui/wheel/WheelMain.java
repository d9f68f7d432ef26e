/*
 * Builds date pickers, and optionally time pickers, from WheelView widgets found in a supplied
 * view, and reads the selection back as text. initDateTimePicker fills the year, month, day, hour
 * and minute wheels from class-wide bounds captured when the class loads. Its change listeners
 * rebuild the day range for month lengths and leap years, and snap the wheels back when a scroll
 * leaves the allowed window. initDateTimePicker1 runs that setup first, then rebinds the same view
 * ids with years counted from 1951 and different labels. getTime and getTimes read fields that
 * those methods assign, so they must be called after them.
 */
package com.evsara.aiyep.ui.wheel;

import android.content.Context;
import android.view.View;

import com.evsara.aiyep.R;
import com.evsara.aiyep.utils.L;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class WheelMain {

	/**
	 * Both bounds start as the year in which the class was loaded, and they are static, so every
	 * instance shares them. The year wheel spans START_YEAR to END_YEAR, and with the defaults it
	 * holds a single entry.
	 */
	private static int START_YEAR = Calendar.getInstance().get(
			Calendar.YEAR), END_YEAR = Calendar.getInstance().get(
			Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so the +1 makes this the 1-based month, e.g. 5 for May.
	 */
	private static int END_MONTH = Calendar.getInstance().get(
			Calendar.MONTH) + 1;
	/**
	 * END_DAY is the length of the month in which the class was loaded, e.g. 30 if that month is
	 * April.
	 */
	private static int START_DAY = Calendar.getInstance().get(
			Calendar.DAY_OF_MONTH), END_DAY = Calendar.getInstance()
			.getActualMaximum(Calendar.DAY_OF_MONTH);
	/**
	 * The hour listener treats hours strictly between END_HOUR and START_HOUR as outside the
	 * window and moves them to START_HOUR. For example, 12 becomes 20, while 22 or 3 are kept.
	 */
	private static int START_HOUR = 20;
	private static int END_HOUR = 6;
	private static int START_MIN = Calendar.getInstance().get(
			Calendar.MINUTE);
	public int screenheight;
	/**
	 * The un-suffixed wheels are assigned by initDateTimePicker and the suffixed ones by
	 * initDateTimePicker1. Both sets are looked up by the same view ids in the same view.
	 */
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	private WheelView wv_year1;
	private WheelView wv_month1;
	private WheelView wv_day1;
	private WheelView wv_hours1;
	private WheelView wv_mins1;
	private Context ctx;
	/**
	 * Decides whether the hour and minute wheels are shown, and whether getTime and getTimes
	 * append the time.
	 */
	private boolean hasSelectTime;

	private View view;

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public static int getSTART_YEAR() {
		return START_YEAR;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static int getEND_YEAR() {
		return END_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * Delegates with hasSelectTime false, which gives a date-only picker.
	 */
	public WheelMain(Context _ctx, View view) {
		this(_ctx, view, false);
	}

	public WheelMain(Context _ctx, View view, boolean hasSelectTime) {
		this.ctx = _ctx;
		this.view = view;
		this.hasSelectTime = hasSelectTime;
		setView(view);
	}

	/**
	 * year is an absolute year and month is a 0-based wheel index. The day wheel's starting item
	 * is replaced by today's index further down.
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// 添加大小月月份并将其转换为list,方便之后的判断
		Calendar c = Calendar.getInstance();

		// The current year is taken from END_YEAR, not from c, so calling setEND_YEAR moves the
		// limits that the listeners check against.
		final int curyear = END_YEAR;
		final int curmonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		final int curday = c.get(Calendar.DAY_OF_MONTH);
		final int curhour = c.get(Calendar.HOUR_OF_DAY);
		L.e("curmonth", curmonth + "");
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, curyear));
		wv_year.setCyclic(true);
		wv_year.setLabel("年");
		// The item is an offset from START_YEAR, e.g. START_YEAR 2020 and year 2022 give item 2.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		if (year == END_YEAR) {
			// For the last year the month range reaches one month past END_MONTH, e.g. END_MONTH 5
			// gives 1..6.
			wv_month.setAdapter(new NumericWheelAdapter(1, END_MONTH + 1));
		} else {
			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		}
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setLabel("日");
		wv_day.setCurrentItem(day);
		wv_day.setCyclic(true);

		// 时
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setLabel("时");
		wv_hours.setCurrentItem(START_HOUR);
		wv_hours.setCyclic(true);

		/*分*/
		wv_mins = (WheelView) view.findViewById(R.id.min);
		wv_mins.setLabel("分");

		wv_hours.setCurrentItem(Calendar.getInstance().get(Calendar.MINUTE));
		wv_mins.setCyclic(true);

		// 判断大小月及是否闰年,用来确定"日"的数据
		if (year == END_YEAR && ((month + 1) == END_MONTH))// 本年本月
		{
			// The current year and month use END_DAY. Other months use the 31-day or 30-day list,
			// and February gets 29 days in a leap year (divisible by 4 but not by 100, or by 400:
			// 2000 is a leap year, 1900 is not).
			wv_day.setAdapter(new NumericWheelAdapter(1, END_DAY));
		} else if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// The day wheel always starts on today, e.g. the 15th gives item 14, whatever day was
		// passed in.
		wv_day.setCurrentItem(curday - 1);

		//选择 HH:MM

		// 时间
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
			// The hour range starts at 0, so an item index equals the hour and START_HOUR selects
			// 20:00.
			wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours.setCyclic(true);
			wv_hours.setLabel("时");

			System.out.println(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
			wv_hours.setCurrentItem(START_HOUR);

			wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins.setCyclic(true);
			wv_mins.setLabel("分");
			wv_mins.setCurrentItem(0);
		}

		else {
			// GONE removes both wheels from the layout, not just from view.
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			// In the current year only the month range shrinks, to 1..curmonth, and the day range
			// is left as it was. In any other year the month range returns to 12, and the day
			// range follows the month shown and the leap-year rule for year_num.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (year_num == curyear) {
					wv_month.setAdapter(new NumericWheelAdapter(1, curmonth));
				} else if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						wv_month.setAdapter(new NumericWheelAdapter(1, 12));
					} else {
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						wv_month.setAdapter(new NumericWheelAdapter(1, 12));
					}
				}

			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				wv_day.getCurrentItem();
				// The == compares references, not text, so this branch runs only while the label
				// is the literal set in this method.
				if (wv_month.getLabel() == "月") {
					// 判断大小月及是否闰年,用来确定"日"的数据

					if (month_num == curmonth
							&& (wv_year.getCurrentItem() + START_YEAR) == curyear) {
						// The current month of the current year keeps END_DAY days, the same limit
						// the wheel started with.
						wv_day.setAdapter(new NumericWheelAdapter(1, END_DAY));
					} else if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((((wv_year.getCurrentItem() + START_YEAR) % 4 == 0) && ((wv_year
								.getCurrentItem() + START_YEAR) % 100 != 0))
								|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0)) {
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
							wv_month.setAdapter(new NumericWheelAdapter(1, 12));
						} else {
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}

					Calendar a = Calendar.getInstance();
					// 5 is the value of Calendar.DAY_OF_MONTH, so d is the length of the month as
					// it is now.
					int d = a.getActualMaximum(5);
					// Before the last day of the month, a later month is not allowed. For example,
					// with curmonth 5 and curday 10, scrolling to June snaps back to item 4, which
					// is May.
					if ((month_num > curmonth) && curday < d) {// 不允许循环
						wv_month.setCurrentItem(curmonth - 1);
					}
					// On the last day of the month, an earlier month snaps back to the current
					// one. In December the wheels move to item 0 of the month and day wheels, and
					// to year index curyear + 1 - START_YEAR, which is 1 when START_YEAR equals
					// the current year.
					if (curday >= d) {
						if (curmonth < 12) {
							if (month_num < curmonth) {
								wv_month.setCurrentItem(curmonth - 1);
							}
						} else {
							wv_month.setCurrentItem(0);
							wv_year.setCurrentItem(curyear + 1 - START_YEAR);// 当前年份循环，这里设置月份为1 ，年份为+1 --》当前月份则往后顺延
							wv_month.setCurrentItem(0);
							wv_day.setCurrentItem(0);
						}
					}

				}

			}
		};

		// 添加"日"监听
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
			// day_num and month_num are wheel indexes, so both count from 0, whereas curmonth and
			// curday count from 1.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int day_num = newValue;
				int month_num = wv_month.getCurrentItem();
				if (wv_day.getLabel() == "日") {
					Calendar a = Calendar.getInstance();
					int d = a.getActualMaximum(5);
					if (month_num > curmonth && curday < d) {
						wv_month.setCurrentItem(curmonth - 1);
					} else {

						// 月末最后一周
						if (curday >= d - 6) {
							if (curmonth < 12) {
								if (month_num < curmonth) {
									// A day index past 7 moves to index 1, the 2nd, before the
									// month is moved to the current one.
									if (day_num > 7) {
										wv_day.setCurrentItem(1);
									}
									wv_month.setCurrentItem(curmonth - 1);
								}
							} else {
								wv_month.setCurrentItem(0);
								wv_year.setCurrentItem(curyear + 1 - START_YEAR);// 当前年份循环，这里设置月份为1 ，年份为+1 --》当前月份则往后顺延
								wv_month.setCurrentItem(0);
								wv_day.setCurrentItem(0);
							}
						}
						// 当月，只能选择7天内
						else {
							//一个月里，只能最大选7天
							if (day_num > Calendar.getInstance().get(
									Calendar.DAY_OF_MONTH) + 6 ) {
								// At most seven days ahead: with today the 10th, any index above
								// 16 (the 17th) returns to index 9.
								wv_day.setCurrentItem(curday - 1);
							}
							//也不能往前选
							if (day_num < Calendar.getInstance().get(
									Calendar.DAY_OF_MONTH) - 1) {
								// With today the 10th, an index below 9 (the 9th or earlier) also
								// returns to today.
								wv_day.setCurrentItem(curday - 1);
							}
							if(day_num < Calendar.getInstance().get(
									Calendar.DAY_OF_MONTH) && month_num  < Calendar
									.getInstance().get(Calendar.MONTH) ){
								// When both the day and month indexes are below today's calendar
								// values, the minute wheel is set to the current minute.
								wv_mins.setCurrentItem(Calendar.getInstance().get(
										Calendar.MINUTE));
							}
						}
					}

				}
			}
		};

		// 添加"小时"监听
		OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int hour_num = newValue;
				int day_num = wv_day.getCurrentItem();
				wv_year.getCurrentItem();

					// Since this method labels the hour wheel 时, the else branch is the one that
					// runs here.
					if (wv_hours.getLabel() == "小时") {
						System.out.println("小时");
						wv_hours.setAdapter(new NumericWheelAdapter(1, 10));
					} else {
						System.out.println(hour_num);
						// This is the hour window from 20:00 to 06:00. In addition, on today's day
						// index an hour earlier than the current one is set to 20, e.g. choosing
						// 21 at 22:00 gives 20.
						if (hour_num < START_HOUR && hour_num > END_HOUR) {
							wv_hours.setCurrentItem(START_HOUR);
						} else if (hour_num < curhour
								&& day_num == (curday - 1)) {
							wv_hours.setCurrentItem(START_HOUR);
						}
					}

			}
		};
		
		// The listeners are added only after the wheels have their starting items, so the setup
		// steps above run without them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		wv_day.addChangingListener(wheelListener_day);
		wv_hours.addChangingListener(wheelListener_hour);
		
		int textSize;
		if (hasSelectTime) {
			textSize = ctx.getResources().getDimensionPixelSize(R.dimen.wheel_size);
		} else {
			textSize = ctx.getResources().getDimensionPixelSize(R.dimen.wheel_size);
		}
		// Both branches read the same dimension, so all five wheels get one pixel size.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;
		wv_hours.TEXT_SIZE = textSize;
		wv_mins.TEXT_SIZE = textSize;
		

	}

	/**
	 * Items are indexes, so the month and day get +1 and the hour and minute are printed as-is,
	 * unpadded, e.g. "2024-5-3 20:0". The label 号 is set by initDateTimePicker1 and switches the
	 * year base to 1951.
	 */
	public String getTime() {
		StringBuffer sb = new StringBuffer();
		if (!hasSelectTime) {
			if (wv_day.getLabel().equals("号")) {
				sb.append((wv_year.getCurrentItem() + 1951))
						.append("-").append((wv_month.getCurrentItem() + 1))
						.append("-").append((wv_day.getCurrentItem() + 1));
			} else {
				sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
						.append((wv_month.getCurrentItem() + 1)).append("-")
						.append((wv_day.getCurrentItem() + 1));
			}

		} else {
			sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
					.append((wv_month.getCurrentItem() + 1)).append("-")
					.append((wv_day.getCurrentItem() + 1)).append(" ")
					.append(wv_hours.getCurrentItem()).append(":")
					.append(wv_mins.getCurrentItem());
		}
		return sb.toString();
	}

	/**
	 * month is a 0-based index, but day counts from 1 here, unlike in initDateTimePicker. Because
	 * the first call already attached listeners to the same widgets, both sets of listeners are
	 * added to them.
	 */
	public void initDateTimePicker1(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
		// 添加大小月月份并将其转换为list,方便之后的判断
		Calendar c = Calendar.getInstance();

		final int curyear = END_YEAR;
		final int curmonth = c.get(Calendar.MONTH) + 1;// 通过Calendar算出的月数要+1
		final int curday = c.get(Calendar.DAY_OF_MONTH);
		L.e("curmonth", curmonth + "");
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year1 = (WheelView) view.findViewById(R.id.year);
		// Years run from 1951 to curyear, and the item is an offset from 1951, e.g. 1990 gives
		// item 39.
		wv_year1.setAdapter(new NumericWheelAdapter(1951, curyear));
		wv_year1.setCyclic(true);// 可循环滚动
		wv_year1.setLabel("年");// 添加文字
		wv_year1.setCurrentItem(year - 1951);// 初始化时显示的数据

		// 月
		wv_month1 = (WheelView) view.findViewById(R.id.month);
		if (year == END_YEAR)// 如果是今年,则只能选到当前月份往前
		{
			// Here the current year stops at END_MONTH itself, one month short of the range set by
			// initDateTimePicker.
			wv_month1.setAdapter(new NumericWheelAdapter(1, END_MONTH));
		} else {
			wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
		}
		wv_month1.setCyclic(true);// 可循环滚动
		// Relabelling to 月份 and 号 makes the label checks in the listeners from initDateTimePicker
		// (which compare against 月 and 日) stop matching, so those listeners skip their checks. 号
		// also switches getTime and getTimes to the years of this wheel, which start at 1951.
		wv_month1.setLabel("月份");
		wv_month1.setCurrentItem(month);

		// 日
		wv_day1 = (WheelView) view.findViewById(R.id.day);
		wv_day1.setLabel("号");
		wv_day1.setCyclic(true);// 可循环滚动

		// 判断大小月及是否闰年,用来确定"日"的数据
		if (year == END_YEAR && ((month + 1) == END_MONTH))// 本年本月
		{
			wv_day1.setAdapter(new NumericWheelAdapter(1, END_DAY));
		} else if (list_big.contains(String.valueOf(month + 1))) {
			wv_day1.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day1.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))
				wv_day1.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day1.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// day counts from 1, so the 15th gives item 14.
		wv_day1.setCurrentItem(day - 1);

		// 时间
		wv_hours1 = (WheelView) view.findViewById(R.id.hour);
		wv_mins1 = (WheelView) view.findViewById(R.id.min);
		if (hasSelectTime) {
			wv_hours1.setVisibility(View.VISIBLE);
			wv_mins1.setVisibility(View.VISIBLE);
			wv_hours1.setAdapter(new NumericWheelAdapter(0, 23));
			wv_hours1.setCyclic(true);
			wv_hours1.setLabel("时");
			// When the time is shown, it starts at 00:00.
			wv_hours1.setCurrentItem(0);
			wv_mins1.setAdapter(new NumericWheelAdapter(0, 59));
			wv_mins1.setCyclic(true);
			wv_mins1.setLabel("分");
			wv_mins1.setCurrentItem(0);
		} else {
			wv_hours1.setVisibility(View.GONE);
			wv_mins1.setVisibility(View.GONE);
		}

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// This has the same rules as the first year listener, but with the index counted
				// from 1951.
				int year_num = newValue + 1951;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (year_num == curyear) {
					wv_month1.setAdapter(new NumericWheelAdapter(1, curmonth));
				} else if (list_big.contains(String.valueOf(wv_month1.getCurrentItem() + 1))) {
					wv_day1.setAdapter(new NumericWheelAdapter(1, 31));
					wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
				} else if (list_little.contains(String.valueOf(wv_month1.getCurrentItem() + 1))) {
					wv_day1.setAdapter(new NumericWheelAdapter(1, 30));
					wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0)) {
						wv_day1.setAdapter(new NumericWheelAdapter(1, 29));
						wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
					} else {
						wv_day1.setAdapter(new NumericWheelAdapter(1, 28));
						wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
					}
				}

			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				System.out.println(wv_day1.getLabel() + "q");
				System.out.println(wv_day.getLabel() + "w");
				if (wv_day1.getLabel() == "号") {
					if (month_num == curmonth
							&& (wv_year1.getCurrentItem() + 1951) == curyear) {
						// In the current year and month, the day range stops at today, e.g. 1..15
						// on the 15th, so no future day can be picked.
						wv_day1.setAdapter(new NumericWheelAdapter(1, curday));
					} else if (list_big.contains(String.valueOf(month_num))) {
						wv_day1.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day1.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((((wv_year1.getCurrentItem() + 1951) % 4 == 0) && ((wv_year1
								.getCurrentItem() + 1951) % 100 != 0))
								|| ((wv_year1.getCurrentItem() + 1951) % 400 == 0)) {
							wv_day1.setAdapter(new NumericWheelAdapter(1, 29));
							wv_month1.setAdapter(new NumericWheelAdapter(1, 12));
						} else {
							wv_day1.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				}
			}
		};

		// 添加"日"监听
		OnWheelChangedListener wheelListener_day1 = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_month1.getCurrentItem();
			}
		};

		wv_year1.addChangingListener(wheelListener_year1);
		wv_month1.addChangingListener(wheelListener_month1);
		wv_day1.addChangingListener(wheelListener_day1);

		// 根据资源中的尺寸来指定选择器字体的大小
		int textSize;
		if (hasSelectTime) {
			textSize = ctx.getResources().getDimensionPixelSize(R.dimen.wheel_size);
		} else {
			textSize = ctx.getResources().getDimensionPixelSize(R.dimen.wheel_size);
		}
		wv_day1.TEXT_SIZE = textSize;
		wv_month1.TEXT_SIZE = textSize;
		wv_year1.TEXT_SIZE = textSize;
		wv_hours1.TEXT_SIZE = textSize;
		wv_mins1.TEXT_SIZE = textSize;

	}

	/**
	 * initDateTimePicker1 labels the day wheel 号, so after it the 1951 base is used. START_YEAR
	 * applies only if the label has been changed since. With the time shown, the 1951 base is
	 * always used.
	 */
	public String getTimes() {
		StringBuffer sb1 = new StringBuffer();
		if (!hasSelectTime) {

			if (wv_day1.getLabel().equals("号")) {
				sb1.append((wv_year1.getCurrentItem() + 1951))
						.append("-").append((wv_month1.getCurrentItem() + 1))
						.append("-").append((wv_day1.getCurrentItem() + 1));
			} else {
				sb1.append((wv_year1.getCurrentItem() + START_YEAR)).append("-")
						.append((wv_month1.getCurrentItem() + 1)).append("-")
						.append((wv_day1.getCurrentItem() + 1));
			}
		} else {
			sb1.append((wv_year1.getCurrentItem() + 1951)).append("-")
					.append((wv_month1.getCurrentItem() + 1)).append("-")
					.append((wv_day1.getCurrentItem() + 1)).append(" ")
					.append(wv_hours1.getCurrentItem()).append(":")
					.append(wv_mins1.getCurrentItem());
		}
		return sb1.toString();
	}
}

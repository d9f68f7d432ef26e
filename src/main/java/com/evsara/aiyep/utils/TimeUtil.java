package com.evsara.aiyep.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times of chat messages, notices and orders. Message times travel as the text of epoch
 * milliseconds ("times" of a chat message, which is also its id).
 */
public class TimeUtil {

	/**
	 * The current time as the text of epoch milliseconds.
	 */
	public static String getCurrentTime() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Reads a message time: the text of epoch milliseconds, or "yyyy-MM-dd HH:mm:ss". Null or
	 * unreadable text gives the current time.
	 */
	public static long getLongDate(String time) {
		if (time != null) {
			String t = time.trim();
			if (t.matches("\\d+")) {
				return Long.parseLong(t);
			}
			try {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return System.currentTimeMillis();
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm", e.g. an order's start time.
	 */
	public static String getTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Epoch milliseconds as "yyyy-MM-dd HH:mm:ss", e.g. when a red packet was sent.
	 */
	public static String getTime2(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/**
	 * A time read in a conversation: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm"
	 * earlier this year, "yyyy-MM-dd HH:mm" before.
	 */
	public static String getChatTime(long time) {
		Date date = new Date(time);
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(now, then)) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		if (sameDay(yesterday, then)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * Epoch milliseconds as "MM月dd日 HH:mm", read inside a sentence ("…于03月05日 21:30点赞了你").
	 */
	public static String getTimes(long time) {
		return new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(time));
	}

	/**
	 * Time of the latest message in a list row: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd"
	 * earlier this year, "yyyy-MM-dd" before. A null date gives "".
	 */
	public static String getShowStrTime(Date date) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(now, then)) {
			return new SimpleDateFormat("HH:mm").format(date);
		}
		if (sameDay(yesterday, then)) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd").format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}

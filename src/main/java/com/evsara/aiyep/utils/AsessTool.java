package com.evsara.aiyep.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks of server text and the time texts of lists (times are epoch milliseconds).
 */
public class AsessTool {

	/**
	 * True for null, blank text, or the text "null" that the server sends for a missing value.
	 */
	public static boolean judgeStrNull(String str) {
		return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
	}

	/**
	 * The int in the text, or def when the text is missing or no int.
	 */
	public static int parseInt(String str, int def) {
		if (str == null) {
			return def;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** "HH:mm:ss" */
	public static String ConvertLongtoHHmmssString(long time) {
		return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
	}

	/** "yyyy-MM-dd" */
	public static String ConvertLongtoStringDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String ConvertLongtoStringDateFromTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * Time of a dynamic (photo post) as the time since then, e.g. "5分钟前" (DateUtils.formateTime).
	 */
	public static String DymTime(long time) {
		try {
			return DateUtils.formateTime(new Date(time));
		} catch (Exception e) {
			return ConvertLongtoStringDateFromTime(time);
		}
	}

	/**
	 * Time of a footprint: "MM-dd HH:mm".
	 */
	public static String ZujiTime(long time) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}
}

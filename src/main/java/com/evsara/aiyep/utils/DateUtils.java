/*
 * Formats dates for display in two ways. formateTimes picks a full, month-day or time-only
 * pattern, adding Chinese day words for the next two days. formateTime renders the time elapsed
 * since a past date as whole years, months, days, hours, minutes or seconds with Chinese suffixes.
 */
package com.evsara.aiyep.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    public static final SimpleDateFormat TIME_DAY_ONLY = new SimpleDateFormat(
            "MM-dd HH:mm");

    public static final SimpleDateFormat TIME_TIME_ONLY = new SimpleDateFormat(
            "HH:mm");

    public static final SimpleDateFormat TIME_YEAR = new SimpleDateFormat(
            "yyyy");

    public static String formateTimes(Date date) throws Exception {
        long ls = System.currentTimeMillis();
        long l = date.getTime();
        long k = l - ls;
        // Reads the gap between the date and now as if it were a date after the epoch and takes
        // its year. A year above 1970 means the gap is about a year or more in either direction,
        // so a 400-day gap gives 1971 and the full pattern.
        int i = Integer
                .parseInt(TIME_YEAR.format(new Date(Math.abs(k))));
        if (i > 1970) {
            return TIME_FORMAT.format(date);
        } else {
            String s;
            Calendar cNow = Calendar.getInstance();
            Calendar cTime = Calendar.getInstance();
            cTime.setTime(date);
            int iNowM = cNow.get(Calendar.MONTH);
            int iTimeM = cTime.get(Calendar.MONTH);
            // A different year or month gives MM-dd HH:mm.
            if (cTime.get(Calendar.YEAR) != cNow.get(Calendar.YEAR) || iTimeM != iNowM) {
                return TIME_DAY_ONLY.format(date);
            } else {
                // Within the same month, only the day-of-month difference matters. A difference of
                // 0 shows the time alone, 1 and 2 add a day prefix, and past days or days more
                // than two ahead fall back to MM-dd HH:mm.
                int iNowD = cNow.get(Calendar.DAY_OF_MONTH);
                int iTimeD = cTime.get(Calendar.DAY_OF_MONTH);
                int j = iTimeD - iNowD;
                if (j < 0) {
                    s = TIME_DAY_ONLY.format(date);
                } else if (j > 2) {
                    s = TIME_DAY_ONLY.format(date);
                } else if (j == 2) {
                    s = "后天" + TIME_TIME_ONLY.format(date);
                } else if (j == 1) {
                    s = "明天" + TIME_TIME_ONLY.format(date);
                } else {
                    s = TIME_TIME_ONLY.format(date);
                }
                return s;
            }
        }
    }

    public static String formateTime(Date date) throws Exception {
        long ls = System.currentTimeMillis();
        long l = date.getTime();
        // Elapsed whole seconds. A future date gives a negative count that fails every check and
        // reaches the seconds branch.
        long k = (ls - l) / 1000;
        if (k / (3600L * 24 * 365) >= 1) {
            return k / (3600L * 24 * 365) + "年前";
        }
        if (k / (3600L * 24 * 30) >= 1) {
            // Months count in 30-day blocks plus one, so 45 days shows 2. A gap of 400 days is
            // caught earlier as 1 year.
            return k / (3600L * 24 * 30) + 1 + "月前";
        }
        if (k / (3600L * 24) >= 1) {
            return k / (3600L * 24) + "天前";
        }
        if (k / 3600 >= 1) {
            return k / 3600 + "小时前";
        }
        if (k / 60 >= 1) {
            return k / 60 + "分钟前";
        }
        return k + "秒前";
    }
}

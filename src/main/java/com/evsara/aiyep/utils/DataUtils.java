/*
 * Reads typed values out of a String-keyed map, converting between strings, numbers and booleans
 * and falling back to a default when a key is absent. Dates come from strings in DATE_FORMAT,
 * epoch milliseconds or Date objects, and getDateFormat passes the resulting date to
 * DateUtils.formateTimes for display.
 */
package com.evsara.aiyep.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class DataUtils {
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    public static final DateFormat DATE_FORMAT_SHOW = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");

    /**
     * A missing key or a null value yields an empty string rather than null.
     */
    public static String getString(Map<String, Object> data, String name) {
        Object val = data.get(name);
        return val == null ? "" : val.toString();

    }

    public static String getString(Map<String, Object> data, String name, String def) {
        Object val = data.get(name);
        return val == null ? def : val.toString();
    }

    public static Double getDouble(Map<String, Object> data, String name, double def) {
        Object val = data.get(name);
        // Numbers convert directly; any other value is parsed from its text, so "3.5" becomes 3.5
        // and unparsable text throws NumberFormatException.
        return val == null ? def : val instanceof Number ? ((Number) val).doubleValue()
                : NumberUtils.createDouble(val.toString());
    }

    public static Long getLong(Map<String, Object> data, String name, long def) {
        Object val = data.get(name);
        // Number values are truncated by longValue, so 2.9 becomes 2.
        return val == null ? def : val instanceof Number ? ((Number) val).longValue()
                : NumberUtils.createLong(val.toString());
    }

    public static Boolean getBoolean(Map<String, Object> data, String name) {
        Object val = data.get(name);
        // Booleans pass through, and numbers are true unless their int value is 0, so 0.5 gives
        // false. Anything else is judged by BooleanUtils.toBoolean on its text, and a missing key
        // becomes the text "null", which gives false.
        if (val instanceof Boolean) {
            val = (Boolean) val;
        } else if (val instanceof Number) {
            val = ((Number) val).intValue() == 0 ? false : true;
        } else {
            val = BooleanUtils.toBoolean(String.valueOf(data.get(name)));
        }
        return (Boolean) val;
    }

    public static Date getDate(Map<String, Object> data, String name, Date def) throws Exception {
        Object result = def;
        Object val = data.get(name);
        // Values of any other type leave the default in place.
        if (val != null) {
            if (val instanceof String) {
                // Strings must match yyyy-MM-dd HH:mm:ss or parse throws ParseException.
                result = DATE_FORMAT.parse(val.toString());
            } else if (val instanceof Number) {
                result = new Date(((Number) val).longValue());
            } else if (val instanceof Date) {
                val = (Date) val;
                result = val;
            }
        }
        return (Date) result;
    }

    public static String getDateFormat(Map<String, Object> data, String name, Date def) throws Exception {
        return DateUtils.formateTimes(getDate(data, name, def));
    }

}

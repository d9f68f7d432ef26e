package com.evsara.aiyep.ui.wheel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date text checks for the date pickers.
 */
public class JudgeDate {

    /**
     * True when the whole text is a real date in the given SimpleDateFormat pattern, e.g.
     * "1990-03-15" for "yyyy-MM-dd"; "1990-02-30", "" and null are not.
     */
    public static boolean isDate(String text, String pattern) {
        if (text == null || pattern == null || text.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        return format.parse(text, position) != null && position.getIndex() == text.length();
    }
}

package com.evsara.aiyep.utils;

import java.math.BigDecimal;

/**
 * Numbers from values of any kind: a Number converts directly, anything else is read from its
 * text. Null or text that is no number gives null.
 */
public class DataConvert {

	public static Long toLong(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		BigDecimal d = toDecimal(value);
		return d == null ? null : d.longValue();
	}

	public static Double toDouble(Object value) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		BigDecimal d = toDecimal(value);
		return d == null ? null : d.doubleValue();
	}

	private static BigDecimal toDecimal(Object value) {
		if (value == null) {
			return null;
		}
		try {
			return new BigDecimal(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}

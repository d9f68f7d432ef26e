/*
 * Accepts text that parses as an integer or a dotted decimal lying within optional inclusive
 * bounds. On failure it shows a short toast with emptyMsg or msg and returns false. Empty text
 * passes unless required.
 */
package com.jalralor.validation.validations;

import android.content.Context;

import com.evsara.aiyep.activity.BaseActivity;
import com.evsara.aiyep.utils.DataConvert;
import com.evsara.aiyep.validation.ValidationExecutor;

/**
 * 数字校验器. <br/> 
 */
public class NumberValidation extends ValidationExecutor {
	/**
	 * Inclusive bounds; null means that side has no limit.
	 */
	private Long min;
	private Long max;
	private String emptyMsg = "该项不能为空";
	private String msg = "输入数据错误";
	private boolean required;
	
	/**
	 * 构造函数
	 * @param min 最小值，null表示没有限制
	 * @param max 最大值，null表示没有限制。
	 * @param msg 校验失败提示信息
	 */
	public NumberValidation(Long min, Long max, String emptyMsg, String msg, boolean required){
		this.min = min;
		this.max = max;
		if(emptyMsg!=null)
			this.emptyMsg = emptyMsg;
		if(msg!=null)
			this.msg = msg;
		this.required = required;
	}

	private boolean isTextEmpty(String text) {
		// Whitespace-only text counts as empty.
		return text == null || text.isEmpty() || text.trim().isEmpty();
	}
	
	private static boolean isLong(String value) {
		boolean result = false;
		try {
			Long.parseLong(value);
			result = true;
		} catch (NumberFormatException e) {
		}
		return result;
	}

	private static boolean isDouble(String value) {
		boolean result = false;
		try {
			Double.parseDouble(value);
			// A '.' is required, so "2.5" counts but "1e3" does not, even though it parses.
			result = value.contains(".");
		} catch (NumberFormatException e) {
		}
		return result;
	}
	
	public static boolean isNumber(String value) {
		return isLong(value) || isDouble(value);
	}

	@Override
	public boolean doValidate(Context context, String text) {
		// Empty and required shows emptyMsg and falls through to return false.
		if (isTextEmpty(text)) {
			if (required) {
				BaseActivity.showShortToast(context, emptyMsg);
			} else {
				return true;
			}
		} else {
			// Integers are checked first so they are compared exactly. With min 1 and max 10, "10"
			// passes, "11" fails, and "9.5" passes through the decimal branch.
			if (isLong(text)) {
				Long value = DataConvert.toLong(text);
				if (min != null && value < min) {
					BaseActivity.showShortToast(context, msg);
				} else if (max != null && value > max) {
					BaseActivity.showShortToast(context, msg);
				} else {
					return true;
				}
			} else if (isDouble(text)) {
				Double value = DataConvert.toDouble(text);
				if (min != null && value < min) {
					BaseActivity.showShortToast(context, msg);
				} else if (max != null && value > max) {
					BaseActivity.showShortToast(context, msg);
				} else {
					return true;
				}
			} else {
				BaseActivity.showShortToast(context, msg);
			}
		}
		return false;
	}
}

/*
 * Validates text by emptiness and then by an optional regular expression. Empty text fails with
 * emptyMsg only when required. A null regex accepts any non-empty text, and a mismatch toasts
 * invalidMsg and returns false.
 */
package com.jalralor.validation.validations;

import android.content.Context;

import com.evsara.aiyep.activity.BaseActivity;
import com.evsara.aiyep.validation.ValidationExecutor;

import java.util.regex.Pattern;

public class RegexValidation extends ValidationExecutor {
	private String regex = null;
	private String emptyMsg = "该项不能为空";// 该项不能为空
	private String invalidMsg = "输入数据错误";// 输入数据错误
	/**
	 * The constructor always overwrites this default.
	 */
	private boolean required = true;

	/**
	 * These constants are anchored with ^ and $, so find() must match the whole text. The mobile
	 * pattern takes 11 digits starting with 1 then 3 to 9; the ID pattern takes 18 characters
	 * ending in a digit or X.
	 */
	public static final String REGEX_EMAIL = "^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)$";
	public static final String REGEX_ID_NUMBER = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([0-9]|X)$";
	public static final String REGEX_MOBILE = "^[1][3-9]\\d{9}$";

	/**
	 * 构造函数
	 * 
	 * @param regex 正则表达式，若为null，则不校验格式
	 * @param emptyMsg 输入为空的提示信息
	 * @param invalidMsg 输入无效的提示信息
	 * @param required 是否必需
	 */
	public RegexValidation(String regex, String emptyMsg, String invalidMsg, boolean required) {
		this.regex = regex;
		// Unlike the number validator, a null message here replaces the default.
		this.emptyMsg = emptyMsg;
		this.invalidMsg = invalidMsg;
		this.required = required;
	}

	private boolean isTextEmpty(String text) {
		return text == null || text.isEmpty() || text.trim().isEmpty();
	}

	@Override
	public boolean doValidate(Context context, String text) {
		if (isTextEmpty(text)) {
			if (required) {
				BaseActivity.showShortToast(context, emptyMsg);
			} else {
				return true;
			}
		} else if (regex == null) {
			return true;
		} else {
			// find() accepts a match anywhere unless the pattern is anchored. The pattern is
			// recompiled on every call.
			boolean result = Pattern.compile(regex).matcher(text).find();
			if (result) {
				return true;
			} else {
				BaseActivity.showShortToast(context, invalidMsg);
			}
		}
		return false;
	}
}

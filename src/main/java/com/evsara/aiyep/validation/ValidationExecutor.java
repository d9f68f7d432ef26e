package com.evsara.aiyep.validation;

import android.content.Context;

/**
 * One check of a field's text. doValidate shows its own message when the text fails.
 */
public abstract class ValidationExecutor {

	/**
	 * @return true when the text passes
	 */
	public abstract boolean doValidate(Context context, String text);
}

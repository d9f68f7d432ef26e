/*
 * Checks that the entered text equals another TextView's current text, showing a short toast with
 * msg on mismatch. This is useful for confirmation fields.
 */
package com.jalralor.validation.validations;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.evsara.aiyep.validation.ValidationExecutor;

public class EqualOtherValidation extends ValidationExecutor {
	private TextView other = null;
	private String msg = "输入不一致";
	
	/**
	 * 构造函数
	 * @param msg 校验失败提示信息
	 */
	public EqualOtherValidation(TextView other, String msg){
		this.other = other;
		if(msg != null){
			this.msg = msg;
		} 
	}

	@Override
	public boolean doValidate(Context context, String text) {
		// Null input passes without comparison.
		if (text == null)	
			return true;
		// The other field is read at validation time, so later edits to it count. The comparison
		// is exact and case-sensitive, with no trimming.
		String otherText = other.getText().toString();
		boolean result = text.equals(otherText);
		if (!result) 
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		return result;
	}

}

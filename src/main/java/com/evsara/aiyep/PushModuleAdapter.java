/*
 * Defines the action run when a notification of one module is clicked.
 */
package com.evsara.aiyep;

import android.content.Context;

import java.util.Map;

public interface PushModuleAdapter {
	public void doclick(Context context, Map<String, Object> ext);
}

/*
 * Two-method contract for reading an unread-message count and requesting its refresh.
 */
package com.evsara.aiyep.fragment;

public interface FragmentCallBackI {

	int getUnreadMessage();

	void refreshUnreadMessage();
}

package com.evsara.aiyep.activity;

/**
 * Why a data list or grid is (re)loaded; passed to reflash and handed on in the Message to
 * loadDatas (obj) and reflashView.
 */
public enum ListDataReflashType {
	/**
	 * A new list: the first load, or a load after the query changed (a tab, a sort). The rows
	 * shown are dropped at once, and the answer fills the list.
	 */
	INIT,
	/**
	 * A reload asked for by a pull: the rows stay until the answer replaces them.
	 */
	FRESH,
	/**
	 * The same reload as FRESH, asked for by a pull for newer rows. The screens load their whole
	 * list in one answer, so it replaces the rows as well.
	 */
	MORE
}

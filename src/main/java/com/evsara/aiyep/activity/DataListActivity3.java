package com.evsara.aiyep.activity;

/**
 * A DataListActivity2 for a list that shows one of several kinds of rows: when the kind changes
 * the screen reloads with ListDataReflashType.INIT, which drops the rows and the row views of
 * the old kind before the new ones arrive.
 */
public abstract class DataListActivity3 extends DataListActivity2 {
}

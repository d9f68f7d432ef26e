package com.evsara.aiyep.db;

import java.util.List;

import com.evsara.aiyep.application.MainApplication;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

public class BaseDB {
	private DbUtils dbUtils;
	
	public BaseDB () {
		// The DbUtils instance is taken from the application when this object is constructed.
		// Subclasses that build their singleton in a static field therefore need MainApplication
		// ready before their class is first used.
		this.dbUtils = MainApplication.getInstance().getDbUtils();
	}

	public DbUtils getDbUtils() {
		return dbUtils;
	}

	public void setDbUtils(DbUtils dbUtils) {
		this.dbUtils = dbUtils;
	}

	/**
	 * Deletes the rows of entityType that where picks (all of them for null) and saves items in
	 * their place, in one transaction, so a failed save keeps the old rows. The DbUtils lock is
	 * taken before the transaction, in the order DbUtils' own calls take them.
	 */
	protected void replaceRows(Class<?> entityType, WhereBuilder where, List<?> items) throws DbException {
		synchronized (dbUtils) {
			dbUtils.getDatabase().beginTransaction();
			try {
				dbUtils.delete(entityType, where);
				dbUtils.configAllowTransaction(true);
				dbUtils.saveAll(items);
				dbUtils.getDatabase().setTransactionSuccessful();
			} finally {
				dbUtils.configAllowTransaction(false);
				dbUtils.getDatabase().endTransaction();
			}
		}
	}
	
}

package com.evsara.aiyep.db;

import com.evsara.aiyep.application.MainApplication;
import com.lidroid.xutils.DbUtils;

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
	
}

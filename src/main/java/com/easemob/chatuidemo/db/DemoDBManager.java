/*
 * Keeps the chat's friends and its system and order notices in one SQLite database, behind a
 * single eagerly created instance whose methods all lock on that instance. Reads walk a cursor and
 * copy each row into a new bean; writes turn a bean into ContentValues and insert it. No row is
 * ever checked for an earlier copy, so each save adds a row. Notices are read newest first and
 * addressed afterwards by the generated id that queryLogs puts into each record.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.MyFriendBeann;
import com.easemob.chatuidemo.domain.Sys_log_record;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat side's local store: the friends known to the chat (MyFriendBeanDao's table) and the
 * system and order notices (Sys_log_recordDao's table), in one SQLite database. onInit must run
 * once before any other call; the DAOs do it in their constructors.
 */
public class DemoDBManager {
	private static final String DB_NAME = "aiyep_chat.db";
	/**
	 * onCreate runs only for a new database file. An existing file gets changed tables only
	 * through onUpgrade, which runs when this number goes above the version stored in the file.
	 */
	private static final int DB_VERSION = 1;

	private static DemoDBManager instance = new DemoDBManager();
	/**
	 * Null until onInit, so any other call made before it fails with a NullPointerException.
	 */
	private DbOpenHelper dbHelper;

	private DemoDBManager() {
	}

	public static synchronized DemoDBManager getInstance() {
		return instance;
	}

	/**
	 * A second call keeps the first helper and ignores the new context.
	 */
	public synchronized void onInit(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(context.getApplicationContext());
		}
	}

	/** All stored friends, in the order they were saved. */
	public synchronized List<MyFriendBeann> getMyFriendBeann() {
		List<MyFriendBeann> list = new ArrayList<MyFriendBeann>();
		// The id column is AUTOINCREMENT, so ordering by it gives the order of insertion.
		Cursor c = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM "
				+ MyFriendBeanDao.table_name + " ORDER BY " + MyFriendBeanDao.tb_l_id, null);
		try {
			while (c.moveToNext()) {
				MyFriendBeann fb = new MyFriendBeann();
				fb.setHxId(c.getString(c.getColumnIndex(MyFriendBeanDao.tb_hxId)));
				fb.setUsername(c.getString(c.getColumnIndex(MyFriendBeanDao.tb_userName)));
				fb.setNick(c.getString(c.getColumnIndex(MyFriendBeanDao.tb_userNick)));
				fb.setAvatar(c.getString(c.getColumnIndex(MyFriendBeanDao.tb_avatar)));
				list.add(fb);
			}
		} finally {
			// Closed in finally, so the cursor is released even when reading a row throws.
			c.close();
		}
		return list;
	}

	public synchronized void saveMyFriendBeann(MyFriendBeann fb) {
		// There is no unique constraint on the chat id, so saving a friend already stored adds a
		// second row for it.
		dbHelper.getWritableDatabase().insert(MyFriendBeanDao.table_name, null, friendValues(fb));
	}

	/** Saves all friends in one transaction. */
	public synchronized void saveMyFriendBeannList(List<MyFriendBeann> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Until setTransactionSuccessful runs, ending the transaction rolls it back. If the loop
		// throws, none of the list's rows are kept. An empty list commits nothing.
		db.beginTransaction();
		try {
			for (MyFriendBeann fb : list) {
				db.insert(MyFriendBeanDao.table_name, null, friendValues(fb));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public synchronized void saveSys_log_record(Sys_log_record r) {
		// The id column is left out, so SQLite assigns the next one.
		ContentValues values = new ContentValues();
		values.put(Sys_log_recordDao.tb_send_to, r.getTb_send_to());
		values.put(Sys_log_recordDao.tb_send_context, r.getTb_send_context());
		values.put(Sys_log_recordDao.tb_send_time, r.getTb_send_time());
		values.put(Sys_log_recordDao.tb_send_avatar, r.getTb_send_avatar());
		values.put(Sys_log_recordDao.tb_type, r.getTb_type());
		values.put(Sys_log_recordDao.tb_send_nickName, r.getTb_send_nickName());
		values.put(Sys_log_recordDao.tb_send_from, r.getTb_send_from());
		values.put(Sys_log_recordDao.tb_isFriend, r.getTb_isFriend());
		values.put(Sys_log_recordDao.tb_orderId, r.getTb_orderId());
		values.put(Sys_log_recordDao.tb_bacchusType, r.getTb_bacchusType());
		dbHelper.getWritableDatabase().insert(Sys_log_recordDao.table_name, null, values);
	}

	/** The system notices (every type but "order"), newest first. */
	public synchronized List<Sys_log_record> getSys_log_recordList() {
		// The IS NULL test is needed because in SQL, NULL <> 'order' is not true. For example,
		// rows typed null, "sys" and "order" give the first two; without the test only "sys" would
		// come back.
		return queryLogs(Sys_log_recordDao.tb_type + " IS NULL OR " + Sys_log_recordDao.tb_type
				+ " <> ?", new String[] { "order" });
	}

	/** The notices of one type, newest first. */
	public synchronized List<Sys_log_record> getSys_log_recordListByType(String type) {
		// Rows with no type never match, since = never holds against NULL.
		return queryLogs(Sys_log_recordDao.tb_type + " = ?", new String[] { type });
	}

	public synchronized void deleteSys_log_record(String id) {
		// id is the value queryLogs set as tb_l_id. An id that matches nothing deletes nothing.
		dbHelper.getWritableDatabase().delete(Sys_log_recordDao.table_name,
				Sys_log_recordDao.tb_l_id + " = ?", new String[] { id });
	}

	/** Writes the given columns into the notice whose id is msgId. */
	public synchronized void updateSys_log_record(String msgId, ContentValues values) {
		// The keys of values must be column names of the notice table. Only the columns given are
		// changed, and an unknown msgId updates no row.
		dbHelper.getWritableDatabase().update(Sys_log_recordDao.table_name, values,
				Sys_log_recordDao.tb_l_id + " = ?", new String[] { msgId });
	}

	private List<Sys_log_record> queryLogs(String where, String[] args) {
		List<Sys_log_record> list = new ArrayList<Sys_log_record>();
		// A null column list returns every column, and DESC on the autoincrement id puts the last
		// inserted first.
		Cursor c = dbHelper.getReadableDatabase().query(Sys_log_recordDao.table_name, null,
				where, args, null, null, Sys_log_recordDao.tb_l_id + " DESC");
		try {
			while (c.moveToNext()) {
				Sys_log_record r = new Sys_log_record();
				r.setTb_l_id(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_l_id)));
				r.setTb_send_to(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_to)));
				r.setTb_send_context(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_context)));
				r.setTb_send_time(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_time)));
				r.setTb_send_avatar(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_avatar)));
				r.setTb_type(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_type)));
				r.setTb_send_nickName(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_nickName)));
				r.setTb_send_from(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_send_from)));
				r.setTb_isFriend(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_isFriend)));
				r.setTb_orderId(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_orderId)));
				r.setTb_bacchusType(c.getString(c.getColumnIndex(Sys_log_recordDao.tb_bacchusType)));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Leaves out the id so the insert gets a fresh one; the four text columns may be null.
	 */
	private static ContentValues friendValues(MyFriendBeann fb) {
		ContentValues values = new ContentValues();
		values.put(MyFriendBeanDao.tb_hxId, fb.getHxId());
		values.put(MyFriendBeanDao.tb_userName, fb.getUsername());
		values.put(MyFriendBeanDao.tb_userNick, fb.getNick());
		values.put(MyFriendBeanDao.tb_avatar, fb.getAvatar());
		return values;
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The friend table's columns match those read in getMyFriendBeann and written by
			// friendValues. Renaming one here means changing both of them.
			db.execSQL("CREATE TABLE " + MyFriendBeanDao.table_name + " ("
					+ MyFriendBeanDao.tb_l_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ MyFriendBeanDao.tb_hxId + " TEXT, "
					+ MyFriendBeanDao.tb_userName + " TEXT, "
					+ MyFriendBeanDao.tb_userNick + " TEXT, "
					+ MyFriendBeanDao.tb_avatar + " TEXT)");
			db.execSQL("CREATE TABLE " + Sys_log_recordDao.table_name + " ("
					+ Sys_log_recordDao.tb_l_id + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Sys_log_recordDao.tb_send_to + " TEXT, "
					+ Sys_log_recordDao.tb_send_context + " TEXT, "
					+ Sys_log_recordDao.tb_send_time + " TEXT, "
					+ Sys_log_recordDao.tb_send_avatar + " TEXT, "
					+ Sys_log_recordDao.tb_type + " TEXT, "
					+ Sys_log_recordDao.tb_send_nickName + " TEXT, "
					+ Sys_log_recordDao.tb_send_from + " TEXT, "
					+ Sys_log_recordDao.tb_isFriend + " TEXT, "
					+ Sys_log_recordDao.tb_orderId + " TEXT, "
					+ Sys_log_recordDao.tb_bacchusType + " TEXT)");
		}

		/**
		 * As it stands, raising DB_VERSION runs this and changes no table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}

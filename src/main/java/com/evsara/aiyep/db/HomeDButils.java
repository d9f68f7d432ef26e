package com.evsara.aiyep.db;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.NewsMainEntity;
import com.evsara.aiyep.model.NoticeEntity;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class HomeDButils extends BaseDB {

	private static HomeDButils instance;

	/**
	 * Created on the first call and reused afterwards.
	 */
	public static HomeDButils getInstance() {

		if (null == instance) {
			instance = new HomeDButils();
		}
		return instance;
	}

	public NewsMainEntity getFHomeEntity(String fname) {
		// Rows are matched against the uid of the current user read from preferences, so other
		// users' rows are never returned.
		String uid = MainApplication.getInstance().getSharPrence().getUid();
		NewsMainEntity nei = null;
		try {
			nei = getDbUtils().findFirst(
					Selector.from(NewsMainEntity.class)
							.where("userid", "=", uid)
							.and("fuserid", "=", fname));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return nei;
	}

	/**
	 * Runs the same query as getFHomeEntity.
	 */
	public NewsMainEntity getFHomeWhichId(String fname) {
		String uid = MainApplication.getInstance().getSharPrence().getUid();
		NewsMainEntity nei = null;
		try {
			nei = getDbUtils().findFirst(
					Selector.from(NewsMainEntity.class)
							.where("userid", "=", uid)
							.and("fuserid", "=", fname));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return nei;
	}

	public void clearEntityCount(String fname) {
		String uid = MainApplication.getInstance().getSharPrence().getUid();
		try {
			NewsMainEntity nei = getDbUtils().findFirst(
					Selector.from(NewsMainEntity.class)
							.where("userid", "=", uid)
							.and("fuserid", "=", fname));
			nei.setNewMsgCount(0);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public NoticeEntity getFHomeNoticeMessage() {
		NoticeEntity nei = null;
		try {
			// Returns the first stored notice, with no filter applied.
			nei = getDbUtils().findFirst(Selector.from(NoticeEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return nei;
	}

}

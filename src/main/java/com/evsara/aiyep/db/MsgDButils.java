/*
 * Stores chat messages and notices through the shared database handle. A message is saved only
 * when it has a non-blank msgId and getMsgById finds no matching stored copy. Notices are saved
 * without checks. Chat lookups are limited to the current user's uid, read from the app's
 * preferences.
 */
package com.evsara.aiyep.db;

import android.text.TextUtils;

import com.evsara.aiyep.application.MainApplication;
import com.evsara.aiyep.model.MessageItem;
import com.evsara.aiyep.model.NoticeEntity;
import com.evsara.aiyep.model.NoticeListEntity;
import com.evsara.aiyep.utils.AsessTool;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MsgDButils extends BaseDB{

	private static MsgDButils instance;

	public static MsgDButils getInstance() {
		if (null == instance) {
			instance = new MsgDButils();
		}
		return instance;
	}

	/**
	 * Returns true when a stored row with the same msgId counts as the same message. For a message
	 * with text, both the text and isComMeg must match. For a message without text, a stored copy
	 * whose isComMeg is false is enough. For example, a textless message whose stored copy has
	 * isComMeg true returns false, so save stores it again.
	 */
	public boolean getMsgById(MessageItem newItem) {
		boolean isSuccess = false;
		try {
			MessageItem item = getDbUtils().findFirst(
					Selector.from(MessageItem.class).where("msgId", "=",
							newItem.getMsgId()));
			if (item != null) {
				if (!TextUtils.isEmpty(newItem.getText())) {
					if (newItem.getText().equals(item.getText())) {
						if (newItem.isComMeg() == item.isComMeg()) {
							isSuccess = true;
						}
					}
				} else {
					if (item != null) {
						if (!item.isComMeg()) {
							isSuccess = true;
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

	public boolean save(MessageItem item) {
		boolean isSuccess = false;
		if (!StringUtils.isBlank(item.getMsgId())) {
			if (getMsgById(item) == false) {
				try {
					getDbUtils().save(item);
					isSuccess = true;
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	public boolean save(NoticeListEntity item) {
		boolean isSuccess = true;
		try {
			getDbUtils().save(item);
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	public boolean save(NoticeEntity item) {
		boolean isSuccess = true;
		try {
			getDbUtils().save(item);
		} catch (DbException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * Returns every stored notice-list row, or null if the query throws.
	 */
	public List<NoticeListEntity> deleteAllNotice() {
		List<NoticeListEntity> dataList = null;
		try {
			dataList = getDbUtils()
					.findAll(Selector.from(NoticeListEntity.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	/**
	 * 更新聊天的图片Path
	 */
	public void updateMsgPath(MessageItem msg, String path) {
		if (msg != null && !AsessTool.judgeStrNull(path)) {
			msg.setPath(path);
			// An allid above zero is taken as a row that is already stored; otherwise only the
			// in-memory path changes.
			if(msg.getAllid()>0) {
				try {
					getDbUtils().update(msg);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public List<MessageItem> getFItemWhichId(String fname) {
		// Only messages between the current uid and fname are returned, so a uid must be held in
		// the preferences first.
		String uid = MainApplication.getInstance().getSharPrence().getUid();
		List<MessageItem> friend_list = null;
		try {
			friend_list = getDbUtils().findAll(
					Selector.from(MessageItem.class)
							.where("userid", "=", uid)
							.and("fuserid", "=", fname));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return friend_list;
	}
	
}

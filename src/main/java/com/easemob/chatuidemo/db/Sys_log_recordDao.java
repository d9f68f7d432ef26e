/*
 * A thin access layer for log records: the constructor initialises the shared DemoDBManager with
 * the context, and each method hands its work straight to that manager. The string constants name
 * the table and its columns, and the update method here uses one of them as a ContentValues key.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;

import com.easemob.chatuidemo.domain.Sys_log_record;

import java.util.List;

public class Sys_log_recordDao {
	public static final String table_name = "CREATE_SYS_LOG_TB";
	public static final String tb_l_id = "l_id";
	public static final String tb_send_to = "send_to";
	public static final String tb_send_context = "send_context";
	public static final String tb_send_time = "send_time";
	public static final String tb_send_avatar = "send_avatar";
	public static final String tb_type = "send_type";
	public static final String tb_send_nickName = "send_nickName";
	public static final String tb_send_from = "send_from";
	public static final String tb_isFriend = "send_isFriend";
	public static final String tb_orderId="send_orderId";
	public static final String tb_bacchusType="send_bacchusType";
	
	
	public Sys_log_recordDao(Context context){
		// 初始化DBManager
		DemoDBManager.getInstance().onInit(context);
	}
	
	public void saveLog_record(Sys_log_record _log_re){
		DemoDBManager.getInstance().saveSys_log_record(_log_re);
	}
	
	public List<Sys_log_record>getSys_log_recordList(){
		
		return DemoDBManager.getInstance().getSys_log_recordList();
		
	}
	
	public List<Sys_log_record>getSys_log_recordListByType(String type){
		
		return DemoDBManager.getInstance().getSys_log_recordListByType(type);
		
	}
	
	public void removeItemById(String id){
		
		DemoDBManager.getInstance().deleteSys_log_record(id);
		
	}
	
	/**
	 * 更新消息记录
	 * @param msgId
	 */
	public void updateSys_log_recordStatus(String msgId) {
			// Only the isFriend column is written, with the string "1"; which row msgId selects is
			// decided by the manager's updateSys_log_record.
			ContentValues values = new ContentValues();
			values.put(Sys_log_recordDao.tb_isFriend, "1");
			DemoDBManager.getInstance().updateSys_log_record(msgId, values);
	}
	
}

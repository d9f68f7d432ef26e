/*
 * A plain data holder for one log record, with one string field for each column named in
 * Sys_log_recordDao. Its getters and setters store and return values unchanged. getTempAll builds
 * a fixed list of three sample order records without reading any storage, and it creates new
 * objects instead of using the instance it is called on.
 */
package com.easemob.chatuidemo.domain;

import java.util.ArrayList;
import java.util.List;

public class Sys_log_record {
	
	/**
	 * Every field, including the time, id and isFriend flag, is a string and stays null until its
	 * setter is called.
	 */
	private String tb_l_id;
	private String tb_send_to;
	private String tb_send_context;
	private String tb_send_time;
	private String tb_send_avatar;
	private String tb_type;
	private String tb_send_nickName;
	private String tb_send_from;
	private String tb_isFriend;
	private String tb_orderId;
	private String tb_bacchusType;
	
	public Sys_log_record(){
		
	}
	
	public String getTb_l_id() {
		return tb_l_id;
	}
	public void setTb_l_id(String tb_l_id) {
		this.tb_l_id = tb_l_id;
	}
	public String getTb_send_to() {
		return tb_send_to;
	}
	public void setTb_send_to(String tb_send_to) {
		this.tb_send_to = tb_send_to;
	}
	public String getTb_send_context() {
		return tb_send_context;
	}
	public void setTb_send_context(String tb_send_context) {
		this.tb_send_context = tb_send_context;
	}
	public String getTb_send_time() {
		return tb_send_time;
	}
	public void setTb_send_time(String tb_send_time) {
		this.tb_send_time = tb_send_time;
	}
	public String getTb_send_avatar() {
		return tb_send_avatar;
	}
	public void setTb_send_avatar(String tb_send_avatar) {
		this.tb_send_avatar = tb_send_avatar;
	}
	public String getTb_type() {
		return tb_type;
	}
	public void setTb_type(String tb_type) {
		this.tb_type = tb_type;
	}
	public String getTb_send_nickName() {
		return tb_send_nickName;
	}
	public void setTb_send_nickName(String tb_send_nickName) {
		this.tb_send_nickName = tb_send_nickName;
	}
	public String getTb_send_from() {
		return tb_send_from;
	}
	public void setTb_send_from(String tb_send_from) {
		this.tb_send_from = tb_send_from;
	}
	public String getTb_isFriend() {
		return tb_isFriend;
	}
	public void setTb_isFriend(String tb_isFriend) {
		this.tb_isFriend = tb_isFriend;
	}

	public String getTb_orderId() {
		return tb_orderId;
	}

	public void setTb_orderId(String tb_orderId) {
		this.tb_orderId = tb_orderId;
	}

	public String getTb_bacchusType() {
		return tb_bacchusType;
	}

	public void setTb_bacchusType(String tb_bacchusType) {
		this.tb_bacchusType = tb_bacchusType;
	}
	
	public List<Sys_log_record> getTempAll(){
		
		// Each sample record sets only orderId, bacchusType and type; every other field stays
		// null.
		List<Sys_log_record> re = new ArrayList<Sys_log_record>();
		
		Sys_log_record ss = new Sys_log_record();
		ss.setTb_orderId("61");
		ss.setTb_bacchusType("grap");
		ss.setTb_type("order");
		re.add(ss);
		
		
		Sys_log_record ss1 = new Sys_log_record();
		ss1.setTb_orderId("62");
		ss1.setTb_bacchusType("grap");
		ss1.setTb_type("order");
		re.add(ss1);
		
		// The third record repeats orderId "62" from the second, so the returned list holds two
		// entries with the same order id.
		Sys_log_record ss2 = new Sys_log_record();
		ss2.setTb_orderId("62");
		ss2.setTb_bacchusType("grap");
		ss2.setTb_type("order");
		re.add(ss2);
		
		return re;
		
	}
	
	
	
	}

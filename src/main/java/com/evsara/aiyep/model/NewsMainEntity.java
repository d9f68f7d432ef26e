/*
 * Holds one conversation row: the friend's nickname, ids, phone, last text, time and an unread
 * counter. The two argument constructors fill different subsets, the first setting the int icon
 * and the second storing its String icon in url. toString returns the whole object as Gson JSON.
 * The unread counter is changed through the synchronized clearCount and plusCount, which share the
 * instance's lock.
 */
package com.evsara.aiyep.model;

import com.google.gson.Gson;

import java.util.Date;

/**
 * 首页 - 聊天好友列表里的一项
 *
 */
public class NewsMainEntity extends BaseEntity {
	/**
	 * 是否为通知，默认false
	 */
	private boolean isNotice = false;
	/**
	 * Holds the String icon given to the eight-argument constructor; the int icon field is left at
	 * 0 in that case.
	 */
	private String url;
	private String ftel;
	private String userid;
	private String fuserid;
	private String fNick;
	private int uid;
    private int newMsgCount;
    private String uname;
    private int icon;
    private Date time;
    private String desc;
    
    public NewsMainEntity() {
    }

    /**
     * Sets only the int icon, nickname, text and time; url, the ids and the phone stay null and
     * the counter stays 0.
     */
    public NewsMainEntity(int icon, String fNick, String desc, Date time) {
        this.fNick = fNick;
        this.desc = desc;
        this.time = time;
        this.icon = icon;
    }
    public NewsMainEntity(String icon, String fNick, String desc, Date time,
    		String ftel,String userid,String fuserid,int newMsgCount) {
        this.url = icon;
        this.fNick = fNick;
        this.desc = desc;
        this.time = time;
        this.ftel=ftel;
        this.userid=userid;
        this.fuserid=fuserid;
        this.newMsgCount=newMsgCount;
    }
    
    @Override
    public String toString() {
    	// Builds a new Gson on each call and serialises every non-transient field, isNotice and
    	// the Date included.
    	return new Gson().toJson(this);
    }

    public boolean isNotice() {
		return isNotice;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}
	public String getFtel() {
		return ftel;
	}

	public void setFtel(String ftel) {
		this.ftel = ftel;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getFuserid() {
		return fuserid;
	}

	public void setFuserid(String fuserid) {
		this.fuserid = fuserid;
	}

	public String getfNick() {
		return fNick;
	}

	public void setfNick(String fNick) {
		this.fNick = fNick;
	}

	public int getNewMsgCount() {
		return newMsgCount;
	}

	public void setNewMsgCount(int newMsgCount) {
		this.newMsgCount = newMsgCount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public synchronized void clearCount() {
        this.newMsgCount = 0;
    }

    /**
     * The ++ is a read, add and write, so the lock keeps two concurrent calls from losing an
     * increment.
     */
    public synchronized void plusCount() {
        this.newMsgCount++;
    }

}

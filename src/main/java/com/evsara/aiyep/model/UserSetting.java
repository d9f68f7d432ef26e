/*
 * Per-user switches for new-message voice and vibration alerts, re-login behaviour and automatic
 * amr change, plus the change interval upday.
 */
package com.evsara.aiyep.model;

/**
 * 用户设置实体
 * 
 */
public class UserSetting extends BaseEntity {
	
    private String name; // 用户系统名称
    private boolean voice; // 新消息 语音提醒
    private boolean shock; // 新消息 震动提醒
    private boolean resys; // 重新登录系统
    private boolean retalk; // 重新登录会话
    private boolean autochange;//自动更换使用的amr
    private int upday;//多长时间更换一次Amr
    
    /**
     * Leaves every flag false, upday 0 and name null, unlike the named constructor.
     */
    public UserSetting() {}

    /**
     * Turns all five flags on and sets upday to 7, so a setting built with a name starts with
     * every alert and automatic option enabled.
     */
    public UserSetting(String name) {
        this.name = name;
        this.voice = true;
        this.shock = true;
        this.resys=true;
        this.retalk=true;
        this.autochange=true;
        this.upday=7;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVoice() {
		return voice;
	}

	public void setVoice(boolean voice) {
		this.voice = voice;
	}

	public boolean isShock() {
		return shock;
	}

	public void setShock(boolean shock) {
		this.shock = shock;
	}

	public boolean isResys() {
		return resys;
	}

	public void setResys(boolean resys) {
		this.resys = resys;
	}

	public boolean isRetalk() {
		return retalk;
	}

	public void setRetalk(boolean retalk) {
		this.retalk = retalk;
	}

	public boolean isAutochange() {
		return autochange;
	}

	public void setAutochange(boolean autochange) {
		this.autochange = autochange;
	}

	public int getUpday() {
		return upday;
	}

	public void setUpday(int upday) {
		this.upday = upday;
	}

}

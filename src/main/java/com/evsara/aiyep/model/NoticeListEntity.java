package com.evsara.aiyep.model;

/**
 * One system notice (friend request, friend added, car message).
 */
public class NoticeListEntity extends BaseEntity {

    /** "addfriend", "confirmadd" or "carMessage". */
    private String action;
    /** Id of the user the notice is about. */
    private String user;
    private String image;
    private String desc;
    /** Epoch milliseconds. */
    private long time;
    private String nickname;
    /** True when nothing is left to confirm (no add-friend button). */
    private boolean comfirm;
    /** Set once the friend request was accepted here. */
    private boolean add;

    public NoticeListEntity() {
    }

    public NoticeListEntity(String action, String user, String image, String desc, long time,
            String nickname, boolean comfirm) {
        this.action = action;
        this.user = user;
        this.image = image;
        this.desc = desc;
        this.time = time;
        this.nickname = nickname;
        this.comfirm = comfirm;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isComfirm() {
        return comfirm;
    }

    public void setComfirm(boolean comfirm) {
        this.comfirm = comfirm;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}

package com.evsara.aiyep.model;

/**
 * Summary of the latest system notice, shown as the one notice row on the home message list.
 */
public class NoticeEntity extends BaseEntity {

    private String action;
    private String user;
    private String image;
    /** Icon of the notice row on the home list; empty shows the system icon. */
    private String url;
    private String desc;
    /** Epoch milliseconds. */
    private long time;
    private String nick;
    /** Number of notices received since the summary was created. */
    private int count;

    public NoticeEntity() {
    }

    public NoticeEntity(String action, String user, String image, String desc, long time, String nick) {
        this.action = action;
        this.user = user;
        this.image = image;
        this.desc = desc;
        this.time = time;
        this.nick = nick;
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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public synchronized void plusCount() {
        this.count++;
    }
}

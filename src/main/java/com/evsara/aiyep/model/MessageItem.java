package com.evsara.aiyep.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One chat message, kept in the local database and handed to the chat screen in broadcasts.
 */
public class MessageItem extends BaseEntity {

    /** Column named by the history queries of ChatHandler. */
    private int id;
    /** The own side of the conversation (sender of own messages, receiver of friend messages). */
    private String uname;
    /** The friend side of the conversation; same value as fuserid. */
    private String funame;
    /** Own user id. */
    private String userid;
    /** The friend's user id. */
    private String fuserid;
    /** Group id; empty for one-to-one chat. */
    private String gid;
    /** Send time text of the socket message, used to find duplicates. */
    private String msgId;
    /** MessageMess.TEXT, IMG or VOICE. */
    private int msgType;
    /** Epoch milliseconds. */
    private long time;
    private String text;
    /** Voice file or local picture path. */
    private String path;
    /** Picture of an image message (photo, photo_thumb). */
    private FriendBean url;
    /** Voice play state: MessageMess.STATUS_PALYING or STATUS_NORMAL. */
    private int status;
    /** MessageMess.MESSAGE_SEND_ING, _OK or _FAILE. */
    private int sendStatus;
    /** Avatar shown beside the bubble. */
    private String headImg;
    /** True for a message from the friend, false for an own message. */
    private boolean isComMeg;
    /** Voice length in seconds. */
    private int voiceLen;
    /** Telephone passed in when the item is made (the friend's for friend messages). */
    private String tel;
    /** Nick passed in when the item is made (the friend's for friend messages). */
    private String funick;
    private String photo;
    private String photo_thumb;
    /** Friend's nick, fAvatar and ftel: set on own messages for the home list entry. */
    private String fNick;
    private String fAvatar;
    private String ftel;

    public MessageItem() {
    }

    public MessageItem(String uname, String fuserid, String funick, int msgType, long time,
            String text, String path, FriendBean url, int status, int sendStatus, String headImg,
            boolean isComMeg, int voiceLen, String userid, String tel) {
        this.uname = uname;
        this.funame = fuserid;
        this.fuserid = fuserid;
        this.funick = funick;
        this.msgType = msgType;
        this.time = time;
        this.text = text;
        this.path = path;
        this.url = url;
        this.status = status;
        this.sendStatus = sendStatus;
        this.headImg = headImg;
        this.isComMeg = isComMeg;
        this.voiceLen = voiceLen;
        this.userid = userid;
        this.tel = tel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getFuname() {
        return funame;
    }

    public void setFuname(String funame) {
        this.funame = funame;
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

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public FriendBean getUrl() {
        return url;
    }

    public void setUrl(FriendBean url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public boolean isComMeg() {
        return isComMeg;
    }

    public void setComMeg(boolean isComMeg) {
        this.isComMeg = isComMeg;
    }

    public int getVoiceLen() {
        return voiceLen;
    }

    public void setVoiceLen(int voiceLen) {
        this.voiceLen = voiceLen;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getFunick() {
        return funick;
    }

    public void setFunick(String funick) {
        this.funick = funick;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public void setPhoto_thumb(String photo_thumb) {
        this.photo_thumb = photo_thumb;
    }

    public String getfNick() {
        return fNick;
    }

    public void setfNick(String fNick) {
        this.fNick = fNick;
    }

    public String getfAvatar() {
        return fAvatar;
    }

    public void setfAvatar(String fAvatar) {
        this.fAvatar = fAvatar;
    }

    public String getFtel() {
        return ftel;
    }

    public void setFtel(String ftel) {
        this.ftel = ftel;
    }

    /**
     * The message time as the chat list shows it, e.g. "2015-03-05 21:07".
     */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}

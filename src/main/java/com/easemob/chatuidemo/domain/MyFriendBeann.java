/*
 * Carries one friend row between DemoDBManager and the screens. It holds the chat id, user name,
 * nick and avatar, but not the row's generated id, so a bean read back can't be told from a
 * duplicate. Being Serializable lets it go into an Intent extra.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * A chat friend kept in the local friend table (TB_MY_FRIEND): chat id, user name, nick, avatar.
 */
public class MyFriendBeann implements Serializable {

    /**
     * Each field stays null until its setter runs, and the database stores a null as an empty
     * column.
     */
    private String hxId;
    private String username;
    private String nick;
    private String avatar;

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}

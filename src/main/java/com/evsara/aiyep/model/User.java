/*
 * Extends BaseEntity with twelve text fields of an account, set all at once by the long
 * constructor or one by one by setters. Three read-only aliases map other names onto these fields:
 * getUserId returns uid, while getNickname and getAccount both return name. Changing name
 * therefore changes the nickname and the chat login name together.
 */
package com.evsara.aiyep.model;

/**
 * An account signed in on this device, kept in the local database for switching accounts.
 */
public class User extends BaseEntity {

    private String uid;
    private String name;
    private String avatar;
    /**
     * Stored and returned exactly as given to the constructor or setter.
     */
    private String pwd;
    private String phone;
    private String sex;
    private String constellation;
    private String bigAvatar;
    private String hobby;
    private String status;
    private String birthday;
    private String background;

    /**
     * Leaves every field null until setters fill them.
     */
    public User() {
    }

    /**
     * The argument order is not the field order: avatar comes first, then name, pwd and uid, and
     * phone comes after status. Since all twelve are String, swapping two of them compiles
     * silently.
     */
    public User(String avatar, String name, String pwd, String uid, String sex, String constellation,
            String bigAvatar, String hobby, String status, String phone, String birthday, String background) {
        this.avatar = avatar;
        this.name = name;
        this.pwd = pwd;
        this.uid = uid;
        this.sex = sex;
        this.constellation = constellation;
        this.bigAvatar = bigAvatar;
        this.hobby = hobby;
        this.status = status;
        this.phone = phone;
        this.birthday = birthday;
        this.background = background;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /** The user id (same as uid), as the chat screen names it. */
    public String getUserId() {
        return uid;
    }

    /**
     * Has no setter of its own; setName changes what it returns.
     */
    public String getNickname() {
        return name;
    }

    /**
     * The chat login name: IMService.sendLogin is given the nickname as user_name, and it becomes
     * the own side (uname) of every message.
     */
    public String getAccount() {
        return name;
    }
}

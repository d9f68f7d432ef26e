/*
 * Holds one JSON-shaped record as private fields, each with a plain getter and setter, so one type
 * serves as the reply wrapper (status, returnMsg, data), as the entries inside data and as the
 * sign-up record. No method validates or copies its argument. Every field reads null until set,
 * except check, which reads false. Implementing Serializable lets an instance go through Java
 * serialization, which also needs every value held in its fields to be serializable.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the legacy user calls (status, returnMsg, rand = SMS code), a tag (id, tag_name, check)
 * and the registration data carried between the sign-up steps (nickname, photo_url, sex, birth,
 * mTag).
 */
public class UserBean implements Serializable {

    private String status;
    private String returnMsg;
    private String okcode;
    /**
     * Entries are UserBean as well, so an entry carries the tag or user fields of this same class.
     */
    private List<UserBean> data;
    private String rand;
    private String id;
    private String tag_name;
    /**
     * A primitive, so it reads false until setcheck is called, while the String fields read null.
     */
    private boolean check;
    private String nickname;
    private String photo_url;
    private String sex;
    private String birth;
    private String mTag;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getOkcode() {
        return okcode;
    }

    public void setOkcode(String okcode) {
        this.okcode = okcode;
    }

    public List<UserBean> getData() {
        return data;
    }

    public void setData(List<UserBean> data) {
        this.data = data;
    }

    public String getRand() {
        return rand;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    /**
     * The accessor pair keeps the lower-case names ischeck and setcheck as they stand.
     */
    public boolean ischeck() {
        return check;
    }

    public void setcheck(boolean check) {
        this.check = check;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }
}

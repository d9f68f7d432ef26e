/*
 * One type serves as both the outer reply and the profile nested in it: read getStatus,
 * getReturnMsg and getOkcode on the outer object, then the profile getters on getData(). Every
 * field is text except bacchus, a Boolean, and auth, an int. Because data is itself a DeFriBean,
 * serializing a reply also writes the nested profile.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * A user's profile as the server returns it (login, register, detail); also the reply wrapper
 * (status, okcode, returnMsg, data).
 */
public class DeFriBean implements Serializable {

    private String status;
    private String returnMsg;
    private String okcode;
    /**
     * Same type as the outer object, so a reply nests exactly one profile here. It is null until
     * set, and on the inner profile it is usually left unset.
     */
    private DeFriBean data;
    /**
     * id and userid are separate fields, and neither getter falls back to the other.
     */
    private String id;
    private String userid;
    /** Read through both getNickName() and getNickname(). */
    private String nickName;
    private String avatar;
    /**
     * The underscore name matches getBig_avatar and setBig_avatar, so the bean property is
     * big_avatar, not bigAvatar.
     */
    private String big_avatar;
    private String sex;
    /**
     * Kept as text, so a caller must parse it before using it as a number.
     */
    private String age;
    private String birthday;
    private String constellation;
    /** Three sizes as "bust-waist-hip" text. */
    private String dimensional;
    private String height;
    private String hobby;
    private String tel;
    private String background;
    /**
     * Latitude and longitude are kept as text as given, and need parsing before any distance
     * arithmetic.
     */
    private String latitude;
    private String longitude;
    private String imid;
    private String impass;
    /**
     * A boxed Boolean stays null when never set. Passing it where a boolean is expected unboxes it
     * and throws NullPointerException.
     */
    private Boolean bacchus;
    /**
     * A primitive defaults to 0 when never set, so an unset value cannot be told apart from a real
     * 0.
     */
    private int auth;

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

    public DeFriBean getData() {
        return data;
    }

    public void setData(DeFriBean data) {
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getDimensional() {
        return dimensional;
    }

    public void setDimensional(String dimensional) {
        this.dimensional = dimensional;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getImid() {
        return imid;
    }

    public void setImid(String imid) {
        this.imid = imid;
    }

    public String getImpass() {
        return impass;
    }

    public void setImpass(String impass) {
        this.impass = impass;
    }

    public Boolean getBacchus() {
        return bacchus;
    }

    public void setBacchus(Boolean bacchus) {
        this.bacchus = bacchus;
    }

    public int getAuth() {
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * getNickname and getNickName are aliases of one field, so whichever setter was called last
     * decides the value.
     */
    public String getNickname() {
        return nickName;
    }

    public void setNickname(String nickname) {
        this.nickName = nickname;
    }
}

/*
 * Holds one user record from server replies: profile, bar, car, photo, chat and relationship
 * values. Nearly all of them are strings; id, barid and age are ints. The data field carries
 * nested records of the same type when a reply holds many, and returnMsg carries the reply's
 * message. The class also acts as a Comparator that orders records by id text, highest first. It
 * extends BaseEntity as a raw type, so each record also has the allid key.
 */
package com.evsara.aiyep.model;

import java.util.Comparator;
import java.util.List;

/**
 * 网络所获数据
 */
public class FriendBean extends BaseEntity implements Comparator<FriendBean> {

    private String action;

    /**
     * Nested records of the same type, for replies that hold a list.
     */
    private List<FriendBean> data;

    /**
     * Separate from tag_name below; setting one leaves the other untouched.
     */
    private String tagName;
    // 距离
    private String distance;
    private String userid;

    private String nickName;

    private String avatar;

    private String sex;

    /**
     * Kept as text, like isTargetBlack and isFriend, so callers compare strings rather than
     * booleans.
     */
    private String isBlack;

    private String city;

    private String show;

    private String active_member;

    private String area;

    private String audio;

    /**
     * f_auth, f_brand, f_brand_logo and f_cartype are plain strings with ordinary accessors and
     * are independent of carLogo and carname.
     */
    private String f_auth;

    private String f_brand;
    private String f_brand_logo;
    private String f_cartype;

    public String getF_auth() {
        return f_auth;
    }

    public void setF_auth(String f_auth) {
        this.f_auth = f_auth;
    }

    public String getF_brand_logo() {
        return f_brand_logo;
    }

    public void setF_brand_logo(String f_brand_logo) {
        this.f_brand_logo = f_brand_logo;
    }

    private String returnMsg;

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getF_brand() {
        return f_brand;
    }

    public void setF_brand(String f_brand) {
        this.f_brand = f_brand;
    }

    public String getF_cartype() {
        return f_cartype;
    }

    public void setF_cartype(String f_cartype) {
        this.f_cartype = f_cartype;
    }

    private String module;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    private String visited_member_id;

    public String getVisited_member_id() {
        return visited_member_id;
    }

    public void setVisited_member_id(String visited_member_id) {
        this.visited_member_id = visited_member_id;
    }

    private String isTargetBlack;

    public String getIsTargetBlack() {
        return isTargetBlack;
    }

    public void setIsTargetBlack(String isTargetBlack) {
        this.isTargetBlack = isTargetBlack;
    }

    public String getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(String isBlack) {
        this.isBlack = isBlack;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public String getActive_member() {
        return active_member;
    }

    public void setActive_member(String active_member) {
        this.active_member = active_member;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    private String isFriend;

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * bar_name and barName are distinct fields, as are bar_logo and barLogo; each accessor reaches
     * only its own field.
     */
    private String bar_name;

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }

    private String bar_logo;

    public String getBar_logo() {
        return bar_logo;
    }

    public void setBar_logo(String bar_logo) {
        this.bar_logo = bar_logo;
    }

    private String tag_name;

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    private String targetuserid;

    public String getTargetuserid() {
        return targetuserid;
    }

    public void setTargetuserid(String targetuserid) {
        this.targetuserid = targetuserid;
    }

    private String photo;

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    private String photo_thumb;

    public String getPhoto_thumb() {
        return photo_thumb;
    }

    public void setPhoto_thumb(String photo_thumb) {
        this.photo_thumb = photo_thumb;
    }

    /**
     * Text id that is not linked to the int barid; setBar_id never changes barid, and setBarid
     * never changes this.
     */
    private String bar_id;

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    private String created;

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String big_avatar;

    public String getBig_avatar() {
        return big_avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    private String constellation;

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    /**
     * The field name is kept as spelled, and its accessors use the same spelling.
     */
    private String brithday;

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public List<FriendBean> getData() {
        return data;
    }

    public void setData(List<FriendBean> data) {
        this.data = data;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * id is an int, so an id that was never set returns "0" rather than null.
     */
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * Integer.valueOf parses decimal text: "007" stores 7, so getId later returns "7". Null, blank
     * or non-numeric text throws NumberFormatException, and " 42" throws because spaces are not
     * trimmed.
     */
    public void setId(String id) {
        this.id = Integer.valueOf(id);
    }

    /**
     * The accessor pair spells the property nickname, while the field is nickName.
     */
    public String getNickname() {
        return nickName;
    }

    public void setNickname(String nickname) {
        this.nickName = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getOkcode() {
        return okcode;
    }

    public void setOkcode(String okcode) {
        this.okcode = okcode;
    }

    /**
     * Int bar id; it stays 0 until set.
     */
    public int getBarid() {
        return barid;
    }

    public void setBarid(int barid) {
        this.barid = barid;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getUserPicture() {
        return userPicture;
    }

    public void setUserPicture(String userPicture) {
        this.userPicture = userPicture;
    }

    public String getBarLogo() {
        return barLogo;
    }

    public void setBarLogo(String barLogo) {
        this.barLogo = barLogo;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOrderMobile() {
        return orderMobile;
    }

    public void setOrderMobile(String orderMobile) {
        this.orderMobile = orderMobile;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getActiveStar() {
        return activeStar;
    }

    public void setActiveStar(String activeStar) {
        this.activeStar = activeStar;
    }

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getBacchus() {
        return bacchus;
    }

    public void setBacchus(String bacchus) {
        this.bacchus = bacchus;
    }

    public String getBarUserPhoto() {
        return barUserPhoto;
    }

    public void setBarUserPhoto(String barUserPhoto) {
        this.barUserPhoto = barUserPhoto;
    }

    /**
     * Backing int for getId and setId; it defaults to 0.
     */
    private int id;

    private String okcode;

    private int barid;

    /**
     * Read and written only as an int, unlike the text fields around it.
     */
    private int age;

    private String userPhoto;

    private String userPicture;

    private String barLogo;

    private String barName;

    private String address;

    private String orderMobile;

    private String businessHours;

    private String activeStar;

    private String carLogo;

    private String carname;

    private String bacchus;

    private String barUserPhoto;

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Uses none of this instance's fields, so any instance can serve as the comparator. Ids are
     * compared as text in reverse, not as numbers: ids 9, 100 and 10 sort as "9", "100", "10",
     * because '9' is greater than '1' and "100" is longer than "10". Equal ids give 0.
     */
    @Override
    public int compare(FriendBean lhs, FriendBean rhs) {
        // getId already returns a String, so appending "" leaves the value as it is.
        String l = lhs.getId() + "";
        String r = rhs.getId() + "";
        return r.compareTo(l);
    }

    /**
     * userName is separate from nickName; each has its own accessors.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getHxuserid() {
        return hxuserid;
    }

    public void setHxuserid(String hxuserid) {
        this.hxuserid = hxuserid;
    }

    public String getPraises() {
        return praises;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    /**
     * These five text fields are declared after their accessors and default to null until set.
     */
    private String sortLetters;

    private String userName;

    private String hxuserid;

    private String photoid;

    private String praises;
}

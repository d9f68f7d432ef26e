/*
 * Extends BaseEntity and nests a list of its own type, so one parsed reply holds many bars and
 * each element is read through the same getters. The pairs barName/bar_name, barLogo/bar_logo,
 * businessHours/business_hours and orderMobile/order_mobile are separate fields. No getter falls
 * back from one spelling to the other, so a reader must use the spelling filled by the source that
 * produced the object.
 */
package com.evsara.aiyep.model;

import java.util.List;

/**
 * A bar. The path-style list (/bar/barlist) fills barid, barName, barLogo, address, businessHours,
 * orderMobile, activeStar, distance, latitude, longitude; the legacy calls and the local cache use
 * id, bar_name, bar_logo, list_image, business_hours, order_mobile, mStarMember and city.
 * As a reply wrapper it carries barlist and maxmember.
 */
public class DetailBarBean extends BaseEntity {

    /**
     * Status is text here, unlike the int status of HttpReParams.
     */
    private String status;
    private String returnMsg;
    /**
     * Null until set, not an empty list, so check it before iterating.
     */
    private List<DetailBarBean> barlist;
    /**
     * Kept as text, and must be parsed before it can be compared as a count.
     */
    private String maxmember;
    /**
     * Both ids are ints that default to 0, so 0 means unset. When one source fills barid, getId
     * still returns 0.
     */
    private int id;
    private int barid;
    private String barName;
    private String bar_name;
    private String barLogo;
    private String bar_logo;
    private String list_image;
    private String address;
    private String businessHours;
    private String business_hours;
    private String orderMobile;
    private String order_mobile;
    /**
     * Coordinates are kept as text, as with distance below.
     */
    private String latitude;
    private String longitude;
    /**
     * Taken as given; nothing here computes it from latitude and longitude.
     */
    private String distance;
    private String activeStar;
    /**
     * The accessors are getmStarMember and setmStarMember, so the bean property name keeps the
     * leading lowercase m.
     */
    private String mStarMember;
    /**
     * Filled only on the legacy and cache side, so a bar from the path-style list leaves it null.
     */
    private String city;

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

    public List<DetailBarBean> getBarlist() {
        return barlist;
    }

    public void setBarlist(List<DetailBarBean> barlist) {
        this.barlist = barlist;
    }

    public String getMaxmember() {
        return maxmember;
    }

    public void setMaxmember(String maxmember) {
        this.maxmember = maxmember;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBarid() {
        return barid;
    }

    public void setBarid(int barid) {
        this.barid = barid;
    }

    public String getBarName() {
        return barName;
    }

    public void setBarName(String barName) {
        this.barName = barName;
    }

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }

    public String getBarLogo() {
        return barLogo;
    }

    public void setBarLogo(String barLogo) {
        this.barLogo = barLogo;
    }

    public String getBar_logo() {
        return bar_logo;
    }

    public void setBar_logo(String bar_logo) {
        this.bar_logo = bar_logo;
    }

    public String getList_image() {
        return list_image;
    }

    public void setList_image(String list_image) {
        this.list_image = list_image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public String getBusiness_hours() {
        return business_hours;
    }

    public void setBusiness_hours(String business_hours) {
        this.business_hours = business_hours;
    }

    public String getOrderMobile() {
        return orderMobile;
    }

    public void setOrderMobile(String orderMobile) {
        this.orderMobile = orderMobile;
    }

    public String getOrder_mobile() {
        return order_mobile;
    }

    public void setOrder_mobile(String order_mobile) {
        this.order_mobile = order_mobile;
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

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getActiveStar() {
        return activeStar;
    }

    public void setActiveStar(String activeStar) {
        this.activeStar = activeStar;
    }

    public String getmStarMember() {
        return mStarMember;
    }

    public void setmStarMember(String mStarMember) {
        this.mStarMember = mStarMember;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}

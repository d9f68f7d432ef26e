/*
 * Holds one JSON-shaped record as private fields, each with a plain getter and setter, on top of
 * what BaseEntity provides. One class stands for the reply, its list entries and both kinds of
 * entry. No method parses, validates or copies a value. A field the reply lacks stays null.
 */
package com.evsara.aiyep.model;

import java.util.List;

/**
 * A place around a bar (name, address, telephone, distance in metres, star count) or a bar photo
 * (photo, bar_id); as a reply wrapper it carries data.
 */
public class ZhouBianBean extends BaseEntity {

    private String status;
    private String returnMsg;
    /**
     * Entries are ZhouBianBean as well. An entry normally fills either the place fields or the
     * photo fields.
     */
    private List<ZhouBianBean> data;
    private String bar_id;
    private String name;
    private String address;
    private String telephone;
    /**
     * Text, so sorting by distance needs a numeric parse first; as plain strings, "900" sorts
     * after "1200".
     */
    private String distance;
    private String around_logo;
    /**
     * Star count kept as text; parse it before using it as a number.
     */
    private String star;
    /**
     * Latitude and longitude are kept as text. Map or distance code must parse them, for example
     * with Double.parseDouble, which throws NumberFormatException on malformed text.
     */
    private String latitude;
    private String longitude;
    private String photo;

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

    public List<ZhouBianBean> getData() {
        return data;
    }

    public void setData(List<ZhouBianBean> data) {
        this.data = data;
    }

    public String getBar_id() {
        return bar_id;
    }

    public void setBar_id(String bar_id) {
        this.bar_id = bar_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAround_logo() {
        return around_logo;
    }

    public void setAround_logo(String around_logo) {
        this.around_logo = around_logo;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}

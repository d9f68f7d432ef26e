/*
 * Serializable city bean. A reply carries the list in data, and each element fills the city
 * fields.
 */
package com.evsara.aiyep.model;

import java.util.List;

/**
 * City entry (city key, show = display name, pinyin for sorting); a reply carries the list in data.
 */
public class CityBean extends BaseEntity {

    private String city;
    private String show;
    /**
     * A separate field from city and show, so the three can hold different texts.
     */
    private String cityName;
    /**
     * Pinyin text that callers can sort or index cities by.
     */
    private String pinyin;
    private List<CityBean> data;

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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<CityBean> getData() {
        return data;
    }

    public void setData(List<CityBean> data) {
        this.data = data;
    }
}

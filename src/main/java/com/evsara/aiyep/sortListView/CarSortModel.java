/*
 * A Serializable holder with one getter and setter per field and no logic. One class stands for
 * the list reply and for each car entry. The reply returns either allCarData as unparsed JSON text
 * or carTypeDatas as already-built entries. sortLetters drives ordering and grouping:
 * PinyinComparator sorts by it and SortAdapter groups rows by it.
 */
package com.evsara.aiyep.sortListView;

import java.io.Serializable;
import java.util.List;

/**
 * A car series or type (carid, carName, carLogo) or a user's car with its authentication state
 * (auth); the reply of the car lists carries allCarData (raw JSON text) or carTypeDatas.
 */
public class CarSortModel implements Serializable {

    private String status;
    private String returnMsg;
    /**
     * Raw JSON text; it has to be parsed into entries before it can be listed.
     */
    private String allCarData;
    private List<CarSortModel> carTypeDatas;
    private String carid;
    private String carName;
    private String carLogo;
    /**
     * Authentication state kept as text, with no values defined here.
     */
    private String auth;
    /**
     * PinyinComparator treats null or empty as "#" and sorts it last. SortAdapter starts a new
     * group only where this string differs exactly from the previous row's. Its section lookup
     * compares only the upper-cased first character.
     */
    private String sortLetters;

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

    public String getAllCarData() {
        return allCarData;
    }

    public void setAllCarData(String allCarData) {
        this.allCarData = allCarData;
    }

    public List<CarSortModel> getCarTypeDatas() {
        return carTypeDatas;
    }

    public void setCarTypeDatas(List<CarSortModel> carTypeDatas) {
        this.carTypeDatas = carTypeDatas;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

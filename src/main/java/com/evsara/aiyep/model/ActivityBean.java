/*
 * Serializable bean holding an activity-call reply. Its data field is a list of the same class, so
 * one type reads both the envelope and each listed item.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;
import java.util.List;

/**
 * Result of the activity (event) calls: statu is the call outcome ("1", "2"), praiseCount the raw
 * "data" text of a like.
 */
public class ActivityBean implements Serializable {

    /**
     * status and statu are separate fields mapped from keys that differ by one letter; check which
     * one a call fills before reading it.
     */
    private String status;
    private String statu;
    private String returnMsg;
    private String praiseCount;
    private List<ActivityBean> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public List<ActivityBean> getData() {
        return data;
    }

    public void setData(List<ActivityBean> data) {
        this.data = data;
    }
}

/*
 * Serializable bean used for both the wallet reply and each record. As a reply it fills status,
 * returnMsg and data; as a record it fills user, oper, operMoney, operDate and memo. All values
 * are kept as text, so callers parse amounts and dates themselves.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;
import java.util.List;

/**
 * One wallet account record; the reply bean carries the records in data.
 * operDate is epoch milliseconds as text.
 */
public class AccountBean implements Serializable {

    private String status;
    private String returnMsg;
    /**
     * Nested list of the same class; each element is one record.
     */
    private List<AccountBean> data;
    private DeFriBean user;
    private String oper;
    private String operMoney;
    /**
     * Must be parsed, for example with Long.parseLong, before formatting as a date; a non-numeric
     * value makes that throw.
     */
    private String operDate;
    private String memo;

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

    public List<AccountBean> getData() {
        return data;
    }

    public void setData(List<AccountBean> data) {
        this.data = data;
    }

    public DeFriBean getUser() {
        return user;
    }

    public void setUser(DeFriBean user) {
        this.user = user;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }

    public String getOperMoney() {
        return operMoney;
    }

    public void setOperMoney(String operMoney) {
        this.operMoney = operMoney;
    }

    public String getOperDate() {
        return operDate;
    }

    public void setOperDate(String operDate) {
        this.operDate = operDate;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}

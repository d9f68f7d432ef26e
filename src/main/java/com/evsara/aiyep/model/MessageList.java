/*
 * The same type is both the reply wrapper and each entry. The top object carries status, returnMsg
 * and the list in data, and each element fills user, praisedUser, createTime, money and carLogo.
 * Because user and praisedUser are DeFriBean profiles, names and avatars are read from those.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;
import java.util.List;

/**
 * A praise or reward message: user is the one who praised/rewarded, praisedUser the one praised;
 * createTime is epoch milliseconds as text.
 */
public class MessageList implements Serializable {

    private String status;
    private String returnMsg;
    /**
     * Null when absent, so check it before iterating.
     */
    private List<MessageList> data;
    private DeFriBean user;
    private DeFriBean praisedUser;
    /**
     * Text, so it must be parsed before use as a date, for example new
     * Date(Long.parseLong(createTime)). A non-numeric value throws NumberFormatException.
     */
    private String createTime;
    /**
     * Kept as text exactly as sent; nothing here parses or rounds it.
     */
    private String money;
    private String carLogo;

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

    public List<MessageList> getData() {
        return data;
    }

    public void setData(List<MessageList> data) {
        this.data = data;
    }

    public DeFriBean getUser() {
        return user;
    }

    public void setUser(DeFriBean user) {
        this.user = user;
    }

    public DeFriBean getPraisedUser() {
        return praisedUser;
    }

    public void setPraisedUser(DeFriBean praisedUser) {
        this.praisedUser = praisedUser;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCarLogo() {
        return carLogo;
    }

    public void setCarLogo(String carLogo) {
        this.carLogo = carLogo;
    }
}

/*
 * Read in two layers. The outer object carries status, returnMsg and datas, and datas is a
 * RedBagBean whose id, title, price, receiver, received and times describe the packet. Every field
 * is text, so the caller parses before comparing or computing.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * A red packet; the reply bean carries it in datas. received is "true"/"false", times are epoch
 * milliseconds as text.
 */
public class RedBagBean implements Serializable {

    private String status;
    private String returnMsg;
    /**
     * Null until set. Read the packet fields from this nested instance, not from the outer one.
     */
    private RedBagBean datas;
    private String id;
    private String title;
    /**
     * Kept as text exactly as sent; no rounding or parsing is done here.
     */
    private String price;
    private String receiver;
    /**
     * Test with "true".equals(received), which gives false for null. Boolean.parseBoolean also
     * accepts "TRUE".
     */
    private String received;
    private String createTime;
    /**
     * Parse before comparing with createTime. String order matches numeric order only for equal
     * lengths, for example "999" sorts after "1000".
     */
    private String receiveTime;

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

    public RedBagBean getDatas() {
        return datas;
    }

    public void setDatas(RedBagBean datas) {
        this.datas = datas;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }
}

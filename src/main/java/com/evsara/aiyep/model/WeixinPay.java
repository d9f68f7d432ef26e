/*
 * A reply wrapper with status, message and a nested data of the same type, so the nested object
 * can again hold only these three fields.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * Has no accessors of its own beyond the three pairs below.
 */
public class WeixinPay implements Serializable {

    private String status;
    private String returnMsg;
    private WeixinPay data;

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

    public WeixinPay getData() {
        return data;
    }

    public void setData(WeixinPay data) {
        this.data = data;
    }
}

/*
 * Serializable reply holding only a status and a message text, for calls that return no payload.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

public class ChatBean implements Serializable {

    private String status;
    private String returnMsg;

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
}

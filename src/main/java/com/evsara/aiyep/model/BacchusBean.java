/*
 * Serializable reply envelope whose data is a single nested BacchusBean, not a list. Each level
 * holds only status, returnMsg and data.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

public class BacchusBean implements Serializable {

    private String status;
    private String returnMsg;
    private BacchusBean data;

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

    public BacchusBean getData() {
        return data;
    }

    public void setData(BacchusBean data) {
        this.data = data;
    }
}

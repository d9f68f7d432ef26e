/*
 * Carries the grab-order reply as three text fields. Test isgrap with "true".equals(getIsgrap()),
 * which yields false both for "false" and for null.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * Grab-order switch: isgrap is the text "true" or "false".
 */
public class GrapBean implements Serializable {

    private String status;
    private String returnMsg;
    private String isgrap;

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

    public String getIsgrap() {
        return isgrap;
    }

    public void setIsgrap(String isgrap) {
        this.isgrap = isgrap;
    }
}

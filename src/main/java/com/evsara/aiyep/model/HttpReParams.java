package com.evsara.aiyep.model;

/**
 * Envelope of the path-style replies: status 200 means success, msg is the server text and
 * data is the raw JSON text of the "data" member (object, array or plain value).
 */
public class HttpReParams  {

    private int status;
    private String msg;
    private String data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * Reply of the legacy bar calls: data holds the bar list (barlist) and maxmember.
 */
public class BarBean implements Serializable {

    private String status;
    private DetailBarBean data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DetailBarBean getData() {
        return data;
    }

    public void setData(DetailBarBean data) {
        this.data = data;
    }
}

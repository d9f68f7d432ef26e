package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * Reply of the update check: needUpdate when a newer version exists at url, forceUpdate when the
 * current version must not be used any more.
 */
public class NewUpdateBean implements Serializable {

    private String url;
    private String update_desc;
    private boolean needUpdate;
    private boolean forceUpdate;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_desc() {
        return update_desc;
    }

    public void setUpdate_desc(String update_desc) {
        this.update_desc = update_desc;
    }

    public boolean needUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}

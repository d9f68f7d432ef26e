/*
 * A plain Serializable holder with one getter and setter per field and no logic. The same class is
 * both the reply and, through datas, the nested version record. Read versionCode and updateInfo on
 * the object that getDatas returns.
 */
package com.evsara.aiyep.model;

import java.io.Serializable;

/**
 * Reply of the SMS code and version calls: data is the raw "data" JSON text, datas the parsed
 * version info.
 */
public class ValidateModelBean implements Serializable {

    private String status;
    private String returnMsg;
    /**
     * Unparsed text; reading its contents needs a separate JSON parse.
     */
    private String data;
    private ValidateModelBean datas;
    /**
     * Version held as text; compare it as a number only after parsing it.
     */
    private String versionCode;
    private String updateInfo;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ValidateModelBean getDatas() {
        return datas;
    }

    public void setDatas(ValidateModelBean datas) {
        this.datas = datas;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }
}

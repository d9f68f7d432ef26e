/*
 * Holds a bar id and one photo value, plus, for a server reply, a list of the same type and a
 * return message. The public fields can also be reached through the getters and setters, and
 * BaseEntity adds the allid key.
 */
package com.evsara.aiyep.model;

import java.util.List;

/**
 * 酒吧图片信息
 */
public class BarPhotoBean extends BaseEntity {
    /**
     * 酒吧id
     */
    public int barid;
    /**
     * 酒吧图片
     */
    public String barPhoto;
    /**
     * 返回结果
     */
    public List<BarPhotoBean> barPhotos;
    /**
     * 返回数据
     */
    private String returnMsg;

    public int getBarid() {
        return barid;
    }

    public void setBarid(int barid) {
        this.barid = barid;
    }

    public String getBarPhoto() {
        return barPhoto;
    }

    public void setBarPhoto(String barPhoto) {
        this.barPhoto = barPhoto;
    }

    public List<BarPhotoBean> getBarPhotos() {
        return barPhotos;
    }

    public void setBarPhotos(List<BarPhotoBean> barPhotos) {
        this.barPhotos = barPhotos;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}

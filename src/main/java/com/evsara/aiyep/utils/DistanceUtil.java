package com.evsara.aiyep.utils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

public class DistanceUtil {

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Same computation as getDis. LatLng takes latitude first, and AMapUtils returns the
     * straight-line distance in meters.
     */
    public static double getDistance(double longitude1,double latitude1,double longitude2,double latitude2){
        LatLng startLatlng=new LatLng(latitude1,longitude1);
        LatLng endLatlng=new LatLng(latitude2,longitude2);
        return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
    }

    private static double rad(double d){
        return d*Math.PI/180.0;
    }

    /**
     * 根据两点间的经纬度坐标（double值），计算两点间距离，
     * @param lng1 点1 经度
     * @param lat1 点1 纬度
     * @param lng2 点2 经度
     * @param lat2 点2 纬度
     * @return 距离：单位为米
     */
    public static double getDis(double lng1,double lat1,double lng2,double lat2){
        LatLng startLatlng=new LatLng(lat1,lng1);
        LatLng endLatlng=new LatLng(lat2,lng2);
        return AMapUtils.calculateLineDistance(startLatlng, endLatlng);
    }

}

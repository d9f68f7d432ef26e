/* Stand-in for the AMap location SDK (not served): reports the location read from the system properties aiyep.location.* to the listener on the main looper, at once and then every minTime ms. */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {
    public static final String PROP_LAT = "aiyep.location.lat";
    public static final String PROP_LNG = "aiyep.location.lng";
    public static final String PROP_CITY = "aiyep.location.city";
    public static final String PROP_DISTRICT = "aiyep.location.district";
    public static final String PROP_PROVINCE = "aiyep.location.province";
    public static final String PROP_ADDRESS = "aiyep.location.address";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();
    private boolean gpsEnable;

    private LocationManagerProxy() {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    /**
     * Reports the location of the setting at once and then every minTime ms, as a device does,
     * until removeUpdates or destroy; minDistance is not used, since the setting does not move.
     */
    public void requestLocationData(final String provider, final long minTime, float minDistance,
            final AMapLocationListener listener) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                if (pending.get(listener) != this) {
                    return;
                }
                if (minTime > 0) {
                    handler.postDelayed(this, minTime);
                } else {
                    pending.remove(listener);
                }
                listener.onLocationChanged(readLocation(provider));
            }
        };
        Runnable old = pending.put(listener, report);
        if (old != null) {
            handler.removeCallbacks(old);
        }
        handler.post(report);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable report = pending.remove(listener);
        if (report != null) {
            handler.removeCallbacks(report);
        }
    }

    public void destroy() {
        for (Runnable report : pending.values()) {
            handler.removeCallbacks(report);
        }
        pending.clear();
    }

    /** The SDK's older spelling of destroy(). */
    public void destory() {
        destroy();
    }

    private static AMapLocation readLocation(String provider) {
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(Double.parseDouble(System.getProperty(PROP_LAT, "31.2304")));
        location.setLongitude(Double.parseDouble(System.getProperty(PROP_LNG, "121.4737")));
        location.setTime(System.currentTimeMillis());
        String city = System.getProperty(PROP_CITY, "上海市");
        String district = System.getProperty(PROP_DISTRICT, "黄浦区");
        location.setProvince(System.getProperty(PROP_PROVINCE, "上海市"));
        location.setCity(city);
        location.setDistrict(district);
        location.setAddress(System.getProperty(PROP_ADDRESS, city + district));
        return location;
    }
}

/* Stand-in for the AMap location SDK (not served): the listener that receives a location. */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}

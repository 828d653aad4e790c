package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stands in for AMap's AMapLocationListener (com.amap.api.location, not served by any registry):
 * receives the fixes that LocationManagerProxy hands on.
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}

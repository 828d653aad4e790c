package com.amap.api.location;

import android.location.Location;

/**
 * Stands in for AMap's AMapLocation (com.amap.api.location, not served by any registry): a
 * position fix; here a copy of the platform's android.location.Location.
 */
public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }
}

package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stands in for AMap's RegeocodeQuery (com.amap.api.services, not served by any registry): the
 * point to describe. The platform's Geocoder takes no search radius or coordinate system, so those
 * are not kept.
 */
public class RegeocodeQuery {

    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}

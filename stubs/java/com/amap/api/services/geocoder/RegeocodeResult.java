package com.amap.api.services.geocoder;

/**
 * Stands in for AMap's RegeocodeResult (com.amap.api.services, not served by any registry): the
 * address a reverse lookup found (null when none).
 */
public class RegeocodeResult {

    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}

package com.amap.api.services.geocoder;

/**
 * Stands in for AMap's RegeocodeResult (com.amap.api.services, not served by any registry): a
 * reverse lookup's query and the address found (null when none).
 */
public class RegeocodeResult {

    private final RegeocodeQuery query;
    private final RegeocodeAddress address;

    public RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        this.query = query;
        this.address = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return query;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}

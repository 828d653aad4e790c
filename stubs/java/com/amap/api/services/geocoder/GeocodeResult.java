package com.amap.api.services.geocoder;

import java.util.List;

/**
 * Stands in for AMap's GeocodeResult (com.amap.api.services, not served by any registry): the
 * places found for an address text. The app only receives it through
 * GeocodeSearch.OnGeocodeSearchListener, which it must implement.
 */
public class GeocodeResult {

    private final List<GeocodeAddress> geocodeAddressList;

    public GeocodeResult(List<GeocodeAddress> geocodeAddressList) {
        this.geocodeAddressList = geocodeAddressList;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return geocodeAddressList;
    }
}

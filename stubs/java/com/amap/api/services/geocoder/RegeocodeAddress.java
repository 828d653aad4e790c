package com.amap.api.services.geocoder;

/**
 * Stands in for AMap's RegeocodeAddress (com.amap.api.services, not served by any registry): the
 * address found for a point.
 */
public class RegeocodeAddress {

    private final String formatAddress;

    public RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /** The whole address as one line. */
    public String getFormatAddress() {
        return formatAddress;
    }
}

package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for AMap's LocationManagerProxy (com.amap.api.location, not served by any registry):
 * hands location requests on to the platform's android.location.LocationManager. The mixed
 * provider "lbs" is the platform's network provider, plus GPS after setGpsEnable(true). Fixes
 * arrive on the main thread as AMapLocation.
 */
public class LocationManagerProxy {

    private static LocationManagerProxy instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Map<AMapLocationListener, List<LocationListener>> listeners =
            new HashMap<AMapLocationListener, List<LocationListener>>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new LocationManagerProxy(appContext);
        }
        return instance;
    }

    public void setGpsEnable(boolean enable) {
        this.gpsEnable = enable;
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        List<String> providers = new ArrayList<String>();
        if ("lbs".equals(provider)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
            if (gpsEnable) {
                providers.add(LocationManager.GPS_PROVIDER);
            }
        } else {
            providers.add(provider);
        }
        List<String> present = locationManager.getAllProviders();
        List<LocationListener> bridges = listeners.get(listener);
        if (bridges == null) {
            bridges = new ArrayList<LocationListener>();
            listeners.put(listener, bridges);
        }
        for (String p : providers) {
            if (!present.contains(p)) {
                continue;
            }
            LocationListener bridge = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // The platform fix passes on with its coordinates unchanged, whereas AMap
                    // itself reports positions in its own GCJ-02 system, so points here can differ
                    // from the ones AMap would give for the same place.
                    listener.onLocationChanged(new AMapLocation(location));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    listener.onStatusChanged(provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    listener.onProviderEnabled(provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    listener.onProviderDisabled(provider);
                }
            };
            // a negative minTime (asked for by callers as "no interval") is 0 for the platform
            locationManager.requestLocationUpdates(p, Math.max(0, minTime), minDistance, bridge,
                    Looper.getMainLooper());
            bridges.add(bridge);
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        List<LocationListener> bridges = listeners.remove(listener);
        if (bridges != null) {
            for (LocationListener bridge : bridges) {
                locationManager.removeUpdates(bridge);
            }
        }
    }

    /** Stops every request and lets the next getInstance start afresh. */
    public void destory() {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(listeners.keySet())) {
            removeUpdates(listener);
        }
        synchronized (LocationManagerProxy.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

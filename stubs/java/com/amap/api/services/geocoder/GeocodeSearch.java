package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

/**
 * Stands in for AMap's GeocodeSearch (com.amap.api.services, not served by any registry): hands a
 * reverse lookup on to the platform's android.location.Geocoder, off the main thread, and answers
 * on the main thread. rCode 0 is success (the address is null when nothing was found); 27 is a
 * network/service failure (the Geocoder's IOException); 1 is a point the Geocoder refuses.
 */
public class GeocodeSearch {

    /** The coordinate system of AMap's own points. */
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private final Context context;
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new AsyncTask<Void, Void, Object[]>() {
            @Override
            protected Object[] doInBackground(Void... params) {
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(
                            query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                    RegeocodeAddress address = null;
                    if (addresses != null && !addresses.isEmpty()) {
                        String text = formatAddress(addresses.get(0));
                        address = text == null ? null : new RegeocodeAddress(text);
                    }
                    return new Object[]{new RegeocodeResult(address), 0};
                } catch (IOException e) {
                    return new Object[]{null, 27};
                } catch (IllegalArgumentException e) {
                    return new Object[]{null, 1};
                }
            }

            @Override
            protected void onPostExecute(Object[] answer) {
                if (listener != null) {
                    listener.onRegeocodeSearched((RegeocodeResult) answer[0], (Integer) answer[1]);
                }
            }
        }.execute();
    }

    /** The address lines joined, else its named parts from province down; null when it has none. */
    private static String formatAddress(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (address.getAddressLine(i) != null) {
                sb.append(address.getAddressLine(i));
            }
        }
        if (sb.length() == 0) {
            String[] parts = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                    address.getThoroughfare(), address.getSubThoroughfare(), address.getFeatureName()};
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }
}

package com.lanvazo.platform.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.lanvazo.platform.LanvazoException;

/**
 * Obtains one current location of the device for a location filter.
 */
public class LocationHelper {

    /**
     * Receives the location obtained, or the error that prevented it.
     */
    public interface LocationHelperListener {

        void onGetCurrentLocation(Location location);

        void onError(LanvazoException ex);
    }

    private final Context mContext;
    private final LocationHelperListener mListener;

    public LocationHelper(final Context context, final LocationHelperListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Asks the most accurate enabled provider for one fix, reported on the main thread.
     */
    public void obtainAccurateLocation() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }
        if (provider == null) {
            mListener.onError(new LanvazoException("No location provider is enabled."));
            return;
        }
        try {
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    mListener.onGetCurrentLocation(location);
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {
                }

                @Override
                public void onProviderEnabled(final String provider) {
                }

                @Override
                public void onProviderDisabled(final String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            mListener.onError(new LanvazoException("No location permission.", null, e));
        }
    }

    /**
     * Tells whether the current location lies within the filter's radius, which the filter
     * location carries as its accuracy.
     */
    public static boolean locationsMatch(final Location current, final Location filter) {
        return current.distanceTo(filter) <= filter.getAccuracy();
    }
}

/*
 * Records device locations in the NPLocation table and answers whether a recorded location falls
 * inside a circle during a time window. The constructor registers a listener on the passive
 * provider, so fixes requested by other apps or components are stored as they arrive, each row
 * carrying the fix's own time. hasBeenInLocation later queries those rows by timestamp. Only
 * locations reported after construction are kept.
 */
package com.lanvazo.platform.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.lanvazo.platform.LanvazoLogger;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPLocation;
import com.lanvazo.platform.db.NPLocationDao;

import java.util.Date;

/**
 * Keeps the locations the device reports, from its creation on, so that past-location filters can
 * be resolved.
 */
public final class LanvazoLocationManager {

    private static final String TAG = "LanvazoLocationManager";

    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            // A null id lets the DAO insert a new row; the stored time is the time of the fix, not
            // the time it was received.
            DatabaseHelper.getLocationDao().insert(new NPLocation(null, location.getLatitude(),
                    location.getLongitude(), new Date(location.getTime())));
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
    };

    /**
     * Starts keeping the locations that any provider reports. Without the location permission
     * nothing is kept.
     */
    public LanvazoLocationManager(final Context context) {
        // Either fine or coarse permission is enough; the constructor returns without registering
        // only when both are missing.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LanvazoLogger.logGenericError(TAG, "No location permission: locations will not be kept.");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With minimum time and distance 0, the passive provider reports every fix without
        // starting any location source itself. Callbacks run on the main looper, so each insert
        // runs on the main thread.
        locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, mListener, Looper.getMainLooper());
    }

    /**
     * Tells whether a location kept between begin and end lies within radius metres of the point.
     */
    public boolean hasBeenInLocation(final LatLng point, final float radius, final Date begin, final Date end) {
        // distanceBetween writes the distance in metres into element 0 of this array, which is
        // reused for every row.
        float[] distance = new float[1];
        // Both bounds are inclusive, so a fix exactly at begin or end counts.
        for (NPLocation location : DatabaseHelper.getLocationDao().queryBuilder()
                .where(NPLocationDao.Properties.Timestamp.ge(begin), NPLocationDao.Properties.Timestamp.le(end)).list()) {
            Location.distanceBetween(point.latitude, point.longitude, location.getLatitude(), location.getLongitude(), distance);
            // The loop stops at the first row within the radius; for example, a fix 80 m away
            // matches a radius of 100. If no row in the window is in range, or the window holds no
            // rows, the result is false.
            if (distance[0] <= radius) {
                return true;
            }
        }
        return false;
    }
}

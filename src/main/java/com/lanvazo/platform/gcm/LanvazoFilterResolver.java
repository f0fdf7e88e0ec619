/*
 * Decides whether a received push payload passes its device-side filters, and hands the combined
 * verdict to a listener. init must succeed first, because it captures the context and location
 * manager that every later resolution uses. resolveFilters then counts the filters marked MOBILE,
 * evaluates each one, ANDs their results and reports when the count drops to zero. Past-location
 * filters are answered synchronously from the location manager. Current-location filters are
 * answered asynchronously through a LocationHelper callback.
 */
package com.lanvazo.platform.gcm;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.lanvazo.platform.LanvazoClient;
import com.lanvazo.platform.LanvazoException;
import com.lanvazo.platform.location.LocationHelper;
import com.lanvazo.platform.location.LanvazoLocationManager;

import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
import es.gloin.lanvazo.common.beans.notifications.filters.LocationFilter;
import es.gloin.lanvazo.common.beans.notifications.filters.PastLocationFilter;

/**
 * Evaluates the MOBILE filters of a payload and reports once through the listener. Each call keeps
 * its own result flag and counter, so late callbacks of an earlier payload leave a newer one alone.
 */
abstract class LanvazoFilterResolver {
    
    ///////////////////////////////
    // Resolution Listener
    ///////////////////////////////
    
    /**
     * An interface that provides callback methods to be invoked when the
     * filters are resolved for the message
     */
    public interface LanvazoFilterResolutionListener {
        
        /**
         * Receives the AND of all MOBILE filter results, or true when the payload has no MOBILE
         * filters.
         */
        void onFilterResolved(Payload payload, boolean filterPassed);
        
        /**
         * Called instead of onFilterResolved when resolveFilters runs before init has succeeded.
         */
        void onError(LanvazoException error);
    }
    
    /** The result flag and counter of one payload. */
    private static final class Resolution {
        /**
         * Starts true as the neutral value for AND; once a failing filter or a location error sets
         * it to false, it stays false.
         */
        boolean mFilterResponse = true;
        /**
         * Number of MOBILE filters not yet answered; the listener fires on the decrement that
         * reaches zero.
         */
        int mNumPendingFilters;
    }
    
    /**
     * Once set, init returns at once, so the first context and manager are kept.
     */
    private static boolean sInitialized = false;
    private static LanvazoLocationManager sLocationManager;
    
    /**
     * Passed to each LocationHelper that is created for a LOCATION filter.
     */
    private static Context sContext;
    
    /**
     * Init the Filter Resolver
     * @param context The current application context
     * @throws LanvazoException If the location manager cannot be obtained
     */
    public static void init(Context context) throws LanvazoException {
        
        if (sInitialized) {
            return;
        }
        
        sContext = context;
        
        // If this throws, sInitialized stays false, so the next init call tries again and
        // resolveFilters keeps reporting onError until then.
        sLocationManager = LanvazoClient.getLocationManager();
        
        sInitialized = true;
    }
    
    /**
     * Resolves the filters stored in the notification
     * @param payload The received notification.
     * @param listener The listener that will be triggered when all the filter have been computed
     */
    public static final void resolveFilters(final Payload payload, final LanvazoFilterResolutionListener listener) {
        
        // Without init there is no location manager, so the payload is rejected through onError.
        if (!sInitialized) {
            listener.onError(new LanvazoException("LanvazoFilterResolver not initialized"));
            return;
        }
        
        final Resolution resolution = new Resolution();
        
        // The full count is taken before any filter is evaluated. A PAST_LOCATION filter
        // decrements synchronously, so with two MOBILE filters a running count would go 1 → 0
        // after the first and report too early.
        for (Filter filter : payload.getFilters()) {
            
            if (filter.getSolvertype() == Filter.FilterSolverType.MOBILE) {
                resolution.mNumPendingFilters++;
            }
        }
        
        // With no MOBILE filters the initial true is reported straight away.
        if (resolution.mNumPendingFilters == 0) {
            listener.onFilterResolved(payload, resolution.mFilterResponse);
        }
        else {
        
            for (Filter filter : payload.getFilters()) {
            
                // SERVER filters are neither counted nor evaluated here.
                if (filter.getSolvertype() == Filter.FilterSolverType.SERVER) {
                    continue;
                }
            
                switch (filter.getType()) {
                
                    case PAST_LOCATION: {
                    
                        PastLocationFilter pastLocationFilter = (PastLocationFilter) filter;
                        // Answered on the calling thread; the radius is narrowed to float for the
                        // location manager.
                        boolean pastLocationResponse = sLocationManager.hasBeenInLocation(
                            new LatLng(pastLocationFilter.getLatitude(), pastLocationFilter.getLongitude()), pastLocationFilter.getRadius().floatValue(),
                            pastLocationFilter.getBeginDate(), pastLocationFilter.getEndDate());
                        
                        // The lock is the class object, which every resolution shares, so the
                        // update and the zero check cannot interleave with a location callback
                        // that runs at the same time.
                        synchronized (LanvazoFilterResolver.class) {
                        
                            // Example: results true then false give true & false = false, and the
                            // counter goes 2 → 1 → 0, so the listener fires once, on the second
                            // filter, with false.
                            resolution.mFilterResponse &= pastLocationResponse;
                            resolution.mNumPendingFilters--;
                            
                            if (resolution.mNumPendingFilters == 0) {
                                listener.onFilterResolved(payload, resolution.mFilterResponse);
                            }
                        }
                    
                    } break;
                    
                    case LOCATION: {
                    
                        final LocationFilter locationFilter = (LocationFilter) filter;
                        
                        // The filter centre and radius are packed into a Location, with the radius
                        // carried in the accuracy field, and handed to locationsMatch together
                        // with the device fix.
                        final Location filterLocation = new Location("filter");
                        filterLocation.setLatitude(locationFilter.getLatitude());
                        filterLocation.setLongitude(locationFilter.getLongitude());
                        filterLocation.setAccuracy(locationFilter.getRadius().floatValue());
                        
                        LocationHelper locationHelper = new LocationHelper(sContext, 
                            new LocationHelper.LocationHelperListener() {
                            
                            @Override
                            public void onGetCurrentLocation(Location location) {
                                
                                boolean locationResponse = LocationHelper.locationsMatch(location, filterLocation);
                                
                                synchronized (LanvazoFilterResolver.class) {
                                
                                    resolution.mFilterResponse &= locationResponse;
                                    resolution.mNumPendingFilters--;
                                    
                                    if (resolution.mNumPendingFilters == 0) {
                                        listener.onFilterResolved(payload, resolution.mFilterResponse);
                                    }
                                }
                            }
                            
                            @Override
                            public void onError(LanvazoException ex) {
                            
                                synchronized (LanvazoFilterResolver.class) {
                                    
                                    // A failed location fix counts as a failed filter, so the
                                    // payload is reported as not passed rather than left pending.
                                    resolution.mFilterResponse = false;
                                    resolution.mNumPendingFilters--;
                                        
                                    if (resolution.mNumPendingFilters == 0) {
                                        listener.onFilterResolved(payload, resolution.mFilterResponse);
                                    }
                                }
                            }
                        });
                        
                        // Starts the asynchronous fix; this filter's part of the resolution is
                        // finished from one of the two callbacks above.
                        locationHelper.obtainAccurateLocation();
                    
                    } break;
                }
            }
        }
    }
}

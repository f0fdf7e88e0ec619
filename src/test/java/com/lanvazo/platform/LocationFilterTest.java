/*
 * Exercises how location filters set the filterPassed flag of a notification ack under
 * Robolectric's location manager. Each case pushes a MESSAGE with one filter through deliver,
 * optionally simulates a GPS fix afterwards, then polls the server's acks by push id in ack.
 * Past-location filters check kept fixes against a circle and a date span; live location filters
 * wait for the next fix. The last test checks that one fix answers two waiting pushes and that
 * both of their wake locks are released.
 */
package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.await;
import static com.lanvazo.platform.LanvazoTestSupport.deliver;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.push;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;

import com.google.android.gms.common.ConnectionResult;
import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
import es.gloin.lanvazo.common.beans.notifications.filters.LocationFilter;
import es.gloin.lanvazo.common.beans.notifications.filters.PastLocationFilter;
import es.gloin.lanvazo.common.requests.notification.NotificationAckRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LocationFilterTest {

    /**
     * Center of every filter, and an hour in milliseconds for the date windows.
     */
    private static final double LAT = 40.4168;
    private static final double LNG = -3.7038;
    private static final long HOUR = 3600000L;

    @Test
    public void pastLocationFilterPassesOnlyForAKeptLocationInsideTheCircleWithinTheDates() throws Exception {
        initialized();
        ConfigurationHelper.saveUserData(new LanvazoUser("past-location", "i", "t"));
        long now = System.currentTimeMillis();
        locations().simulateLocation(fix(LAT, LNG));
        // initialized() grants no location permission, so the fix just simulated must not be kept
        // and the past filter fails.
        assertFalse("kept without permission", ack(701L, past(LAT, now - HOUR, now + HOUR), null));

        // Re-init with the permission granted so the next fix is kept.
        initPermitted();
        locations().simulateLocation(fix(LAT, LNG));
        assertTrue(ack(702L, past(LAT, now - HOUR, now + HOUR), null));
        // Moving the center 0.01 degrees north is expected to put the kept fix outside the 500
        // radius.
        assertFalse("outside the circle", ack(703L, past(LAT + 0.01, now - HOUR, now + HOUR), null));
        // The window ends an hour before the fix was taken.
        assertFalse("outside the dates", ack(704L, past(LAT, now - 3 * HOUR, now - 2 * HOUR), null));
    }

    @Test
    public void locationFilterResolvesOnTheNextFixAndFailsWithoutAProvider() throws Exception {
        initPermitted();
        ConfigurationHelper.saveUserData(new LanvazoUser("location", "i", "t"));
        Filter here = new LocationFilter(Filter.FilterSolverType.MOBILE, LAT, LNG, 500d);

        // The fix is simulated after the push so it answers the filter that is waiting for it.
        assertTrue(ack(711L, here, fix(LAT, LNG)));
        assertFalse(ack(712L, here, fix(LAT + 0.01, LNG)));
        // With both providers off no fix can come, so the filter must fail rather than wait
        // forever.
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(ack(713L, here, null));
    }

    @Test
    public void twoPushesWaitingForTheSameFixAreBothAckedAndBothReleaseTheirWakeLocks() throws Exception {
        initPermitted();
        ConfigurationHelper.saveUserData(new LanvazoUser("two-pushes", "i", "t"));
        Filter here = new LocationFilter(Filter.FilterSolverType.MOBILE, LAT, LNG, 500d);
        deliver(push(LanvazoTestSupport.SENDER, new Payload(721L,
                new MessageContent(MessageContent.NotificationType.MESSAGE, "First"), Collections.singletonList(here))));
        // Each deliver takes a new wake lock, so the latest one is captured right after each push.
        final PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        deliver(push(LanvazoTestSupport.SENDER, new Payload(722L,
                new MessageContent(MessageContent.NotificationType.MESSAGE, "Second"), Collections.singletonList(here))));
        final PowerManager.WakeLock second = ShadowPowerManager.getLatestWakeLock();

        // A single fix must answer both pending filters.
        locations().simulateLocation(fix(LAT, LNG));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Set<Integer> passed = new HashSet<Integer>();
                for (NotificationAckRequest ack : server().acks()) {
                    if (ack.isFilterPassed()) {
                        passed.add(ack.getIdNotification());
                    }
                }
                // Both ids must be acked as passed and both wake locks let go before the wait
                // ends.
                return passed.contains(721) && passed.contains(722) && !first.isHeld() && !second.isHeld();
            }
        });
    }

    /** The device grants the location permission before the host app inits the library. */
    private static void initPermitted() throws Exception {
        Application app = LanvazoTestSupport.host(null, server().url(), ConnectionResult.SUCCESS);
        // Permission is granted before init, so the library starts with location access.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LanvazoClient.init(app);
    }

    private static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private static Location fix(final double lat, final double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamped with the current time, so the fix counts as fresh and falls inside windows built
        // around now.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static Filter past(final double lat, final long begin, final long end) {
        // The longitude is always LNG; only latitude and the window vary.
        return new PastLocationFilter(Filter.FilterSolverType.MOBILE, lat, LNG, 500d, new Date(begin), new Date(end));
    }

    /** Pushes a message with the filter, reports the fix if any, and returns what the ack says. */
    private static boolean ack(final long id, final Filter filter, final Location fix) throws Exception {
        deliver(push(LanvazoTestSupport.SENDER, new Payload(id,
                new MessageContent(MessageContent.NotificationType.MESSAGE, "Near"), Collections.singletonList(filter))));
        // The fix is simulated only after delivery, so a live filter is already waiting for it.
        if (fix != null) {
            locations().simulateLocation(fix);
        }
        final NotificationAckRequest[] found = new NotificationAckRequest[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                for (NotificationAckRequest ack : server().acks()) {
                    if (ack.getIdNotification() == id) {
                        // Keeps the last ack found for the id, and stops polling once one exists.
                        found[0] = ack;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0].isFilterPassed();
    }
}

/*
 * One server, created on the first server() call, is shared by every test, while host clears
 * static fields of LanvazoClient, DatabaseHelper, LanvazoFilterResolver, RestClient and
 * InstallationHelper by reflection before writing manifest meta-data, so each test must call host,
 * directly or through initialized, before touching the library. deliver replays Android's
 * broadcast-then-service path on the calling thread, and await, which Result.get also uses, polls
 * while pumping the main looper.
 */
package com.lanvazo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.gson.GsonBuilder;
import com.lanvazo.platform.callbacks.LanvazoCallback;
import com.lanvazo.platform.gcm.LanvazoGcmService;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.standin.LanvazoStandInServer;

import de.greenrobot.event.EventBus;

import es.gloin.lanvazo.common.beans.notifications.Payload;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil.GooglePlayServicesUtilImpl;

/**
 * Plays the host app for the tests: writes its settings, resets the library's static state
 * between tests, and waits for asynchronous answers.
 */
public final class LanvazoTestSupport {

    /**
     * GCM sender id; host stores it as an int meta-data value, so it must parse as an int.
     */
    public static final String SENDER = "123456789";

    private static LanvazoStandInServer sServer;

    private LanvazoTestSupport() {
    }

    /**
     * Synchronized on the class so the server is created once and then reused for the whole run.
     */
    public static synchronized LanvazoStandInServer server() throws IOException {
        if (sServer == null) {
            sServer = LanvazoStandInServer.start(0);
        }
        return sServer;
    }

    /**
     * Forgets the previous test's library state, then writes the host settings and what Play
     * Services answers.
     */
    public static Application host(final String notificationManager, final String serverUrl, final int playServices)
            throws Exception {
        Object userManager = get(LanvazoClient.class, "sUserManager");
        // The previous user manager stays registered on the default EventBus, so it is
        // unregistered before its field is cleared; otherwise it would keep getting events in the
        // next test.
        if (userManager != null && EventBus.getDefault().isRegistered(userManager)) {
            EventBus.getDefault().unregister(userManager);
        }
        set(LanvazoClient.class, "sInitialized", false);
        set(LanvazoClient.class, "sNotificationManager", null);
        set(LanvazoClient.class, "sUserManager", null);
        set(LanvazoClient.class, "sDebugMode", null);
        set(com.lanvazo.platform.database.DatabaseHelper.class, "mDatabase", null);
        set(com.lanvazo.platform.database.DatabaseHelper.class, "mDaoMaster", null);
        set(com.lanvazo.platform.database.DatabaseHelper.class, "mDaoSession", null);
        set(Class.forName("com.lanvazo.platform.gcm.LanvazoFilterResolver"), "sInitialized", false);
        set(com.lanvazo.platform.ws.RestClient.class, "sApi", null);
        set(com.lanvazo.platform.helpers.InstallationHelper.class, "sId", null);

        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        // Meta-data goes into Robolectric's package info, so the library reads it as if from the
        // app's manifest.
        metaData.putInt(ConfigurationHelper.KEY_GCM_SENDER, Integer.parseInt(SENDER));
        // The server URL key is stored with PRODUCTION appended.
        metaData.putString(ConfigurationHelper.KEY_SERVER_URL + "PRODUCTION", serverUrl);
        // A null class name is what gives the default LanvazoNotificationManager in the tests.
        metaData.putString(ConfigurationHelper.KEY_NOTIFICATION_MANAGER, notificationManager);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData = metaData;

        // Every later Play Services check answers the given result code.
        ShadowGooglePlayServicesUtil.provideImpl(new GooglePlayServicesUtilImpl() {
            @Override
            public int isGooglePlayServicesAvailable(final android.content.Context context) {
                return playServices;
            }
        });
        return app;
    }

    /** The usual host: default notification manager, the stand-in server, Play Services present. */
    public static Application initialized() throws Exception {
        Application app = host(null, server().url(), ConnectionResult.SUCCESS);
        LanvazoClient.init(app);
        return app;
    }

    /** A GCM push from the sender, carrying the payload as the service reads it. */
    public static Intent push(final String from, final Payload payload) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        intent.putExtra("from", from);
        // The payload travels as JSON in the msg extra, with dates in this pattern.
        intent.putExtra("msg", new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create().toJson(payload));
        return intent;
    }

    /**
     * Plays Android: broadcasts the intent to the manifest's receiver, then runs the service with
     * the intent the receiver started.
     */
    public static void deliver(final Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent);
        // Idling the main looper lets the broadcast reach the manifest receiver, which starts the
        // service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must have started LanvazoGcmService; if it started no service, started is
        // null and this line throws.
        assertEquals(LanvazoGcmService.class.getName(), started.getComponent().getClassName());
        // The started service isn't run by Robolectric here, so onHandleIntent is called directly
        // through reflection because it isn't public, and it runs on the calling thread.
        LanvazoGcmService service = Robolectric.buildService(LanvazoGcmService.class, started).create().get();
        Method onHandleIntent = LanvazoGcmService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, started);
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(final Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Fails once the ten-second deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Drains the main looper so callbacks posted to it run, then sleeps 10 ms to give
            // background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Keeps what a LanvazoCallback got. */
    public static final class Result<T> implements LanvazoCallback<T> {
        /**
         * Volatile fields written by the callbacks are read by get's polling loop; done is set
         * last, so a reader that sees done also sees value or error.
         */
        public volatile T value;
        public volatile LanvazoException error;
        public volatile boolean done;

        @Override
        public void onSuccess(final T result) {
            value = result;
            done = true;
        }

        @Override
        public void onFailure(final LanvazoException exception) {
            error = exception;
            done = true;
        }

        /** Waits for the answer and returns this. */
        public Result<T> get() throws Exception {
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }
    }

    /**
     * A null receiver means only static fields can be read this way, private ones included.
     */
    static Object get(final Class<?> type, final String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Writes a static field, private or not; set is used to clear the library's state in host.
     */
    static void set(final Class<?> type, final String name, final Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

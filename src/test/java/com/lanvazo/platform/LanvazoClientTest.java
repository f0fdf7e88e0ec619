/*
 * Checks LanvazoClient.init and configure against host settings written by
 * LanvazoTestSupport.host: which notification manager class gets built, how an unusable class or
 * missing Play Services leaves the client uninitialized, and that a refused customization keeps
 * the previous one. assertNotInitialized is the shared probe, since getMessageManager must throw
 * ILLEGAL_STATE whenever init has not succeeded.
 */
package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.deliver;
import static com.lanvazo.platform.LanvazoTestSupport.host;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.push;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.google.android.gms.common.ConnectionResult;
import com.lanvazo.platform.beans.LanvazoConfiguration;
import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LanvazoClientTest {

    /** A host app's own notification manager, which keeps its context and the custom messages it is handed. */
    public static class CustomNotificationManager extends LanvazoNotificationManager {
        /**
         * Texts handed to handleCustomMessage, in arrival order.
         */
        final List<String> custom = new ArrayList<String>();
        /**
         * The context the library passed in, compared with the test's Application.
         */
        final Context context;

        public CustomNotificationManager(final Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void handleCustomMessage(final long idNotification, final String message) {
            custom.add(message);
        }
    }

    /** A class whose constructor can't be used by init. */
    public static class NoContextConstructor extends LanvazoNotificationManager {
        /**
         * Has only a no-argument constructor, which init is expected to refuse.
         */
        public NoContextConstructor() {
            super(null);
        }
    }

    @Test
    public void initCreatesEveryManagerWithTheDefaultNotificationManager() throws Exception {
        initialized();

        assertEquals(LanvazoNotificationManager.class, LanvazoClient.getNotificationManager().getClass());
        assertNotNull(LanvazoClient.getMessageManager());
        assertNotNull(LanvazoClient.getUserManager());
        assertNotNull(LanvazoClient.getTagManager());
        assertNotNull(LanvazoClient.getLocationManager());
        assertNotNull(LanvazoClient.getAppCatalogManager());
        assertEquals(LanvazoTestSupport.SENDER, ConfigurationHelper.getAppData().getGcmSender());
    }

    @Test
    public void theCustomNotificationManagerOfTheSettingsHandlesCustomPushesAndKeepsNoActivity() throws Exception {
        Application app = host(CustomNotificationManager.class.getName(), server().url(), ConnectionResult.SUCCESS);
        // Init gets an Activity, yet the manager must receive the Application from host, so it
        // holds no activity.
        LanvazoClient.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertSame(app, ((CustomNotificationManager) LanvazoClient.getNotificationManager()).context);
        ConfigurationHelper.saveUserData(new LanvazoUser("custom-alias", "i", "t"));

        // A CUSTOM push must go to handleCustomMessage with its text rather than be shown.
        deliver(push(LanvazoTestSupport.SENDER, new Payload(5001L,
                new MessageContent(MessageContent.NotificationType.CUSTOM, "Custom"), new ArrayList<Filter>())));

        assertEquals(Arrays.asList("Custom"), ((CustomNotificationManager) LanvazoClient.getNotificationManager()).custom);
    }

    @Test
    public void aCustomNotificationManagerThatCantBeMadeStopsInit() throws Exception {
        // Two failing cases: a class name that can't be loaded, and a class without the
        // constructor init needs; both must raise CUSTOM_NOTIFICATION_MANAGER_ERROR and leave the
        // getters throwing.
        for (String name : new String[] {"com.example.Missing", NoContextConstructor.class.getName()}) {
            Application app = host(name, server().url(), ConnectionResult.SUCCESS);
            try {
                LanvazoClient.init(app);
                // Reaching this means init accepted the class; the name tells which case failed.
                fail(name);
            } catch (LanvazoException expected) {
                assertEquals(LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR, expected.getErrorType());
            }
            assertNotInitialized();
        }
    }

    @Test
    public void gettersThrowBeforeInit() throws Exception {
        // host resets the static state, so no earlier test leaves the client initialized.
        host(null, server().url(), ConnectionResult.SUCCESS);

        assertNotInitialized();
    }

    @Test
    public void missingPlayServicesShowsADialogFromAnActivityAndInitCanBeRetried() throws Exception {
        // SERVICE_MISSING makes init fail with GOOGLE_PLAY_SERVICES_ERROR, and because init got an
        // Activity a dialog must be showing.
        host(null, server().url(), ConnectionResult.SERVICE_MISSING);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            LanvazoClient.init(activity);
            fail();
        } catch (LanvazoException expected) {
            assertEquals(LanvazoException.ErrorType.GOOGLE_PLAY_SERVICES_ERROR, expected.getErrorType());
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotInitialized();

        // With Play Services now reported present, init on the same activity must succeed, so the
        // failed attempt leaves nothing that blocks a retry.
        host(null, server().url(), ConnectionResult.SUCCESS);
        LanvazoClient.init(activity);
        assertNotNull(LanvazoClient.getMessageManager());
    }

    @Test
    public void configureAppliesAValidCustomizationAndRefusesAnUnusableOne() throws Exception {
        initialized();
        LanvazoConfiguration configuration = new LanvazoConfiguration();
        configuration.setNotificationTitle("News");
        configuration.setDialogTitleColor(Color.RED);

        LanvazoClient.configure(configuration);
        // configure keeps the very object passed in, not a copy.
        assertSame(configuration, ConfigurationHelper.getAppData().getCustomization());

        LanvazoConfiguration silentSound = new LanvazoConfiguration();
        // A customization with sound set to true is expected to be refused, and the earlier one
        // must stay in place after the exception.
        silentSound.setSound(true);
        try {
            LanvazoClient.configure(silentSound);
            fail();
        } catch (LanvazoException expected) {
            assertSame(configuration, ConfigurationHelper.getAppData().getCustomization());
        }
    }

    private static void assertNotInitialized() {
        try {
            // Any getter would do; getMessageManager is the one the tests use to tell whether init
            // succeeded.
            LanvazoClient.getMessageManager();
            fail();
        } catch (LanvazoRuntimeException expected) {
            assertEquals(LanvazoRuntimeException.RuntimeErrorType.ILLEGAL_STATE, expected.getErrorType());
        }
    }
}

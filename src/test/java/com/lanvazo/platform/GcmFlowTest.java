/*
 * Drives the library's GCM path end to end under Robolectric: each test sets up a host through
 * LanvazoTestSupport, hands intents to the manifest receiver with deliver, then checks what
 * reached server(), the local message history, the posted notifications and the activities
 * started. Registration tests pair the library's outgoing REGISTER service intent, checked by
 * gcmRequest, with a REGISTRATION reply built by registration. Push tests go through receive,
 * which builds a Payload with optional extra content and filters; ack, tapIntent and released then
 * poll or read the outcome. Tests share library state only through the static fields that host
 * resets.
 */
package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.SENDER;
import static com.lanvazo.platform.LanvazoTestSupport.await;
import static com.lanvazo.platform.LanvazoTestSupport.deliver;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.push;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static es.gloin.lanvazo.common.beans.notifications.MessageContent.NotificationType.GROUP_REQUEST;
import static es.gloin.lanvazo.common.beans.notifications.MessageContent.NotificationType.MESSAGE;
import static es.gloin.lanvazo.common.beans.notifications.MessageContent.NotificationType.SCREEN_TRANSITION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.lanvazo.platform.beans.LanvazoConfiguration;
import com.lanvazo.platform.beans.LanvazoMessage;
import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.callbacks.LanvazoRegistrationCallback;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
import es.gloin.lanvazo.common.beans.notifications.filters.PastLocationFilter;
import es.gloin.lanvazo.common.requests.group.GroupFilterAckRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationAckRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationOpenedRequest;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmFlowTest {

    /** A host app's screen that a SCREEN_TRANSITION push names. */
    public static class Screen extends Activity {
    }

    /** Keeps how a registration ended: true, false, or null while it runs. */
    static final class Registration implements LanvazoRegistrationCallback {
        /**
         * Stays null until a callback runs; volatile so a value written by a callback on another
         * thread is seen by the polling loop in get.
         */
        volatile Boolean ok;

        @Override
        public void onSuccess() {
            ok = true;
        }

        @Override
        public void onFailure(final LanvazoException exception) {
            ok = false;
        }

        boolean get() throws Exception {
            // Pumps the main looper until either callback has run, failing after await's ten
            // seconds, then unboxes the outcome.
            await(() -> ok != null);
            return ok;
        }
    }

    @Test
    public void registerAsksGcmAndSavesTheUserOnceGcmGivesAToken() throws Exception {
        Application app = initialized();
        LanvazoUserManager users = LanvazoClient.getUserManager();
        Registration first = new Registration();
        Registration second = new Registration();
        // Two registrations for the same alias before GCM answers: the second is expected to fail
        // at once while the first stays pending.
        users.register("gcm-alias", first);
        users.register("gcm-alias", second);
        assertFalse(second.get());
        // Consumes the single REGISTER request; the assertNull below proves the second register
        // sent none.
        gcmRequest(app);
        assertNull(shadowOf(app).getNextStartedService());

        // A reply without a token carries GCM's error, which must fail the pending first
        // registration and leave no user saved.
        deliver(registration(null));
        assertFalse(first.get());
        assertNull(users.getUserData());

        // After the failure a new register must send a fresh request; answered with token-1, the
        // token reaches both the server's user record and the local user data.
        Registration third = new Registration();
        users.register("gcm-alias", third);
        gcmRequest(app);
        deliver(registration("token-1"));
        assertTrue(third.get());
        assertEquals("token-1", server().user("gcm-alias").getToken());
        assertEquals("gcm-alias", users.getUserData().getAlias());
        assertEquals("token-1", users.getUserData().getToken());
    }

    @Test
    public void aMessageFromTheSenderIsSavedShownAndAckedAndOneFromAnotherSenderIsDropped() throws Exception {
        Application app = user("push-alias");
        // 6001 comes from a sender other than SENDER, so it must be dropped before any save,
        // display or ack; only 6002 is from SENDER.
        receive("987654321", 6001, MESSAGE, "Spam", null, null);
        receive(SENDER, 6002, MESSAGE, "Hello", null, null);

        List<LanvazoMessage> history = history();
        assertEquals(1, history.size());
        assertEquals("Hello", history.get(0).getContent());
        // The notification is looked up by the local message id, not the push id 6002; its title
        // is the notification title that user() configured.
        Notification shown = notification(app, history.get(0).getId());
        assertEquals("News", shadowOf(shown).getContentTitle().toString());
        assertEquals("Hello", shadowOf(shown).getContentText().toString());
        NotificationAckRequest ack = ack(6002);
        assertEquals("push-alias", ack.getAlias());
        assertTrue(ack.isFilterPassed());
        // The dropped push from the other sender must never be acked.
        assertFalse(server().acks().stream().anyMatch(a -> a.getIdNotification() == 6001));
    }

    @Test
    public void aMessageFailingItsFilterIsKeptWithoutTextOnlyInDebugModeAndAckedAsNotPassed() throws Exception {
        Application app = user("filter-alias");
        // The same failing filter arrives twice, first with debug mode off and then on; only the
        // second is kept, with empty content and filterPassed false.
        receive(SENDER, 6011, MESSAGE, "Secret", null, null, notHere());
        LanvazoClient.setDebugMode(true);
        receive(SENDER, 6012, MESSAGE, "Secret", null, null, notHere());

        List<LanvazoMessage> history = history();
        assertEquals(1, history.size());
        assertEquals("", history.get(0).getContent());
        assertFalse(history.get(0).getFilterPassed());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Neither push is shown, yet both are acked with filterPassed false.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertFalse(ack(6011).isFilterPassed());
        assertFalse(ack(6012).isFilterPassed());
    }

    @Test
    public void aGroupRequestIsAckedWithItsFilterResultUnlessItsGroupIdIsEmpty() throws Exception {
        user("group-alias");
        // Group acks from earlier tests stay on the shared server, so only those after this count
        // are checked.
        final int before = server().groupAcks().size();
        // 6021 has an empty idGroup value and must give no group ack; 6022 names group 42 and
        // fails its filter.
        receive(SENDER, 6021, GROUP_REQUEST, "", "idGroup", "");
        receive(SENDER, 6022, GROUP_REQUEST, "", "idGroup", "42", notHere());

        await(() -> server().groupAcks().size() > before);
        List<GroupFilterAckRequest> acks = server().groupAcks();
        // Exactly one new ack arrived, so the empty idGroup really produced none.
        assertEquals(before + 1, acks.size());
        assertEquals(Integer.valueOf(42), acks.get(before).getIdGroup());
        assertEquals("group-alias", acks.get(before).getAlias());
        assertFalse(acks.get(before).isFilterPassed());
    }

    @Test
    public void aScreenTransitionNotificationOpensItsActivityAndAnUnknownOneShowsTheText() throws Exception {
        Application app = user("screen-alias");
        // The SCREEN extra names an activity class: 6031 names Screen, 6032 a class that can't be
        // found.
        receive(SENDER, 6031, SCREEN_TRANSITION, "Go", "SCREEN", Screen.class.getName());
        receive(SENDER, 6032, SCREEN_TRANSITION, "Stay", "SCREEN", "com.example.Missing");

        List<LanvazoMessage> history = history();
        // History index 0 is read as 6031's message and index 1 as 6032's.
        Intent tap = tapIntent(app, history.get(0).getId());
        assertEquals(NotificationDisplayActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(Screen.class.getName(), tap.getStringExtra(NotificationDisplayActivity.KEY_ACTIVITY_TO_LAUNCH));
        // An unknown class leaves the activity extra off, so the display activity just shows the
        // text.
        assertFalse(tapIntent(app, history.get(1).getId()).hasExtra(NotificationDisplayActivity.KEY_ACTIVITY_TO_LAUNCH));

        // Starting the display activity with 6031's tap intent must forward to Screen with the
        // message text, finish itself and mark the stored message displayed.
        NotificationDisplayActivity display =
                Robolectric.buildActivity(NotificationDisplayActivity.class, tap).setup().get();
        Intent next = shadowOf(display).getNextStartedActivity();
        assertEquals(Screen.class.getName(), next.getComponent().getClassName());
        assertEquals("Go", next.getStringExtra(NotificationDisplayActivity.KEY_NOTIFICATION_CONTENT));
        assertTrue(display.isFinishing());
        assertTrue(LanvazoClient.getMessageManager().getMessage(history.get(0).getId()).getDisplayed());
    }

    @Test
    public void bootCompletedRegistersTheStoredAliasAgain() throws Exception {
        Application app = user("boot-alias");
        // With an alias stored, boot must send a new REGISTER request; answering it with
        // boot-token updates the local user and the server record.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        gcmRequest(app);
        deliver(registration("boot-token"));

        // The token is saved asynchronously after the reply, so the test polls instead of reading
        // it once.
        await(() -> "boot-token".equals(LanvazoClient.getUserManager().getUserData().getToken()));
        assertEquals("boot-token", server().user("boot-alias").getToken());
    }

    @Test
    public void theWakeLockIsReleasedWhenBootFindsNoAliasAPushIsNoMessageOrTheGroupAckFails() throws Exception {
        // initialized() saves no user, so boot finds no alias and must still release its wake
        // lock.
        initialized();
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        released();
        // A push whose message_type is deleted_messages is not treated as a message, and its wake
        // lock must also be released.
        deliver(push(SENDER, new Payload(6051L, new MessageContent(MESSAGE, "x"), Arrays.<Filter>asList()))
                .putExtra("message_type", "deleted_messages"));
        released();

        // Re-init pointing at a /missing path on the server so the group ack request fails; the
        // wake lock must be released on that failure too.
        LanvazoClient.init(LanvazoTestSupport.host(null, server().url() + "/missing", ConnectionResult.SUCCESS));
        ConfigurationHelper.saveUserData(new LanvazoUser("lost-group", "i", "t"));
        receive(SENDER, 6052, GROUP_REQUEST, "", "idGroup", "42");
        released();
    }

    @Test
    public void tappingTheNotificationShowsTheTextUnderTheDialogTitleMarksItDisplayedAndTellsTheServer()
            throws Exception {
        Application app = user("tap-alias");
        receive(SENDER, 6041, MESSAGE, "Tap me", null, null);
        Long id = history().get(0).getId();

        NotificationDisplayActivity display =
                Robolectric.buildActivity(NotificationDisplayActivity.class, tapIntent(app, id)).setup().get();
        // The first child of the content view is the activity's layout, and that layout's first
        // child is the TextView with the message text.
        ViewGroup layout = (ViewGroup) ((ViewGroup) display.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Tap me", ((TextView) layout.getChildAt(0)).getText().toString());
        // The title comes from the dialog title that user() configured.
        assertEquals("Messages", display.getTitle().toString());
        assertTrue(LanvazoClient.getMessageManager().getMessage(id).getDisplayed());
        // The opened request is sent in the background, so the server is polled for it.
        await(() -> server().opened().stream().anyMatch(o -> o.getIdNotification() == 6041));
        NotificationOpenedRequest opened = server().opened().stream()
                .filter(o -> o.getIdNotification() == 6041).findFirst().get();
        assertEquals("tap-alias", opened.getAlias());
    }

    /** Waits until the wake lock taken for the last delivered intent is let go. */
    private static void released() throws Exception {
        // Only the latest wake lock is checked, so this must follow right after the deliver whose
        // lock it means.
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The usual host with a registered user and a customization. */
    private static Application user(final String alias) throws Exception {
        Application app = initialized();
        // Saves the user directly instead of registering, so push tests skip the GCM round trip.
        ConfigurationHelper.saveUserData(new LanvazoUser(alias, "i", "t"));
        LanvazoConfiguration configuration = new LanvazoConfiguration();
        configuration.setNotificationTitle("News");
        configuration.setDialogTitle("Messages");
        // configure runs after init, as initialized() already called init.
        LanvazoClient.configure(configuration);
        return app;
    }

    private static void receive(final String from, final long id, final MessageContent.NotificationType type,
            final String text, final String key, final String value, final Filter... filters) throws Exception {
        MessageContent content = new MessageContent(type, text);
        // A null key means no additional content; with no filters passed the payload gets an empty
        // list.
        if (key != null) {
            content.getAdditionalContent().put(key, value);
        }
        deliver(push(from, new Payload(id, content, Arrays.asList(filters))));
    }

    /** A filter that fails: no location is stored. */
    private static Filter notHere() {
        // A circle of radius 100 around 40.4, -3.7, over the span from the epoch to now.
        return new PastLocationFilter(Filter.FilterSolverType.MOBILE, 40.4, -3.7, 100.0, new Date(0), new Date());
    }

    /** GCM's answer to a registration request; without a token it carries GCM's error. */
    private static Intent registration(final String token) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        return token == null ? intent.putExtra("error", "SERVICE_NOT_AVAILABLE") : intent.putExtra("registration_id", token);
    }

    /** Takes the request the library sent to GCM and checks it. */
    private static void gcmRequest(final Application app) {
        // Consumes the next started service, so each call expects a request of its own.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
        assertEquals("com.google.android.gms", request.getPackage());
        assertEquals(SENDER, request.getStringExtra("sender"));
        // The app extra is only checked for presence.
        assertNotNull(request.getParcelableExtra("app"));
    }

    private static List<LanvazoMessage> history() {
        return LanvazoClient.getMessageManager().getMessageHistory(null, null);
    }

    private static Notification notification(final Application app, final long id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted under the local message id narrowed to int.
        return shadowOf(manager).getNotification((int) id);
    }

    /** The intent a tap on the message's notification starts. */
    private static Intent tapIntent(final Application app, final long id) {
        // The tap's pending intent saves a stack of intents; the last is the one that starts the
        // shown activity.
        Intent[] intents = shadowOf(notification(app, id).contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }

    private static NotificationAckRequest ack(final int id) throws Exception {
        // Acks arrive asynchronously, so this polls first and then returns the first ack with the
        // id; push ids are unique within each test.
        await(() -> server().acks().stream().anyMatch(a -> a.getIdNotification() == id));
        return server().acks().stream().filter(a -> a.getIdNotification() == id).findFirst().get();
    }
}

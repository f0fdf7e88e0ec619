/*
 * Drives the tag, notification and catalog managers against the test server, whose state the tests
 * read back through server(). Each test first saves a user, whose alias the server uses to keep
 * tag values apart. Each manager call gets a Result that gathers the callback's value or error.
 * get() returns that same Result, so its value or error can be read after it. The last test points
 * init at a closed port to reach the failure path.
 */
package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.host;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.ConnectionResult;
import com.lanvazo.platform.LanvazoTestSupport.Result;
import com.lanvazo.platform.beans.LanvazoTag;
import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPTag;
import com.lanvazo.platform.db.NPTagValue;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.appcatalog.PlayStoreAppBean;
import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.tag.CompleteTagBean;
import es.gloin.lanvazo.common.beans.tag.TagBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

    /**
     * Only the alias varies, and each test uses its own.
     */
    private static void user(final String alias) {
        ConfigurationHelper.saveUserData(new LanvazoUser(alias, "installation", "token"));
    }

    @Test
    public void tagValuesAreAddedListedDeletedAndCleared() throws Exception {
        initialized();
        user("tag-user");
        LanvazoTagManager tags = LanvazoClient.getTagManager();

        Result<Boolean> added = new Result<Boolean>();
        // Two values go in one call, and the listing below returns them in that order, red then
        // blue.
        tags.addServerTagValues("colour", Arrays.asList("red", "blue"), added);
        assertTrue(added.get().value);
        Result<Boolean> city = new Result<Boolean>();
        tags.addServerTagValue("city", "Madrid", city);
        // This only waits for the city call; its value is checked on the server at the end.
        city.get();
        assertEquals(Arrays.asList("red", "blue"), values(tags, "colour"));

        Result<Boolean> deleted = new Result<Boolean>();
        // Deleting red leaves blue. The full listing then holds two tags, colour first, each with
        // the values this user holds.
        tags.deleteServerTagValue("colour", "red", deleted);
        assertTrue(deleted.get().value);
        Result<List<CompleteTagBean>> all = new Result<List<CompleteTagBean>>();
        tags.getServerTagsAndValues(all);
        assertEquals(2, all.get().value.size());
        assertEquals("colour", all.value.get(0).getName());
        assertEquals(Collections.singletonList("blue"), all.value.get(0).getValues());

        Result<Boolean> cleared = new Result<Boolean>();
        // Clearing gives colour an empty list, not null, while city keeps Madrid on the server
        // under this alias.
        tags.clearServerTagValues("colour", cleared);
        assertTrue(cleared.get().value);
        assertEquals(Collections.emptyList(), values(tags, "colour"));
        assertEquals(Collections.singletonList("Madrid"), server().tagValues("tag-user", "city"));
    }

    private static List<String> values(final LanvazoTagManager tags, final String name) throws Exception {
        Result<List<String>> values = new Result<List<String>>();
        tags.getServerTagValues(name, values);
        return values.get().value;
    }

    @Test
    public void loadedTagsReplaceTheLocalTables() throws Exception {
        initialized();
        user("load-user");
        Result<Boolean> added = new Result<Boolean>();
        // Adding a value makes sport a tag the server knows. Tag 9999 and its value row exist only
        // in the local tables.
        LanvazoClient.getTagManager().addServerTagValue("sport", "tennis", added);
        added.get();
        DatabaseHelper.getTagDao().insert(new NPTag(9999L, "gone", "MOBILE", "STRING", "SINGLE", null, null));
        DatabaseHelper.getTagValueDao().insert(new NPTagValue(null, 9999L));

        Result<List<TagBean>> loaded = new Result<List<TagBean>>();
        // Loading replaces the local tag table with the server's list. The counts match, 9999 is
        // gone, and sport arrives with value type STRING. The tag value table ends up empty,
        // including the row for 9999.
        LanvazoClient.getTagManager().loadTagsFromServer(loaded);
        loaded.get();

        List<LanvazoTag> local = LanvazoClient.getTagManager().getTags();
        assertEquals(loaded.get().value.size(), local.size());
        boolean sport = false;
        for (LanvazoTag tag : local) {
            assertFalse(tag.getId() == 9999L);
            sport |= "sport".equals(tag.getName()) && "STRING".equals(tag.getValueType());
        }
        assertTrue(sport);
        assertEquals(0, DatabaseHelper.getTagValueDao().count());
    }

    @Test
    public void notificationsAreSentToggledAndRead() throws Exception {
        initialized();
        user("notify-user");
        LanvazoNotificationManager notifications = LanvazoClient.getNotificationManager();

        Result<Integer> sent = new Result<Integer>();
        // The returned id is one-based within the server's list of sent notifications, so id 1 is
        // entry 0, where the text is checked.
        notifications.sendNotification("Hi all", MessageContent.NotificationType.MESSAGE,
                Arrays.<Object>asList("u1"), sent);
        int id = sent.get().value;
        assertEquals("Hi all", server().sent().get(id - 1).getContent().getMessage());

        Result<Boolean> toggled = new Result<Boolean>();
        // Turning notifications off is read back as a false status.
        notifications.toggleNotifications(false, toggled);
        assertTrue(toggled.get().value);
        Result<Boolean> status = new Result<Boolean>();
        notifications.getUserNotificationsStatus(status);
        assertFalse(status.get().value);
    }

    @Test
    public void theCatalogAnswersTheKnownBundles() throws Exception {
        initialized();
        Result<List<PlayStoreAppBean>> apps = new Result<List<PlayStoreAppBean>>();

        // Only the first bundle is in the server's catalog; the unknown one is left out of the
        // answer, not returned as an empty entry.
        LanvazoClient.getAppCatalogManager().getPlayStoreInformation(
                Arrays.asList("com.example.weather", "com.example.unknown"), apps);

        assertEquals(1, apps.get().value.size());
        assertEquals("Example Weather", apps.value.get(0).getName());
    }

    @Test
    public void anUnreachableServerReachesOnFailure() throws Exception {
        // Nothing listens on port 1 of the loopback address, so the call fails. The callback then
        // gets a null value and a WS_INVOCATION_ERROR, and nothing is thrown to the caller.
        LanvazoClient.init(host(null, "http://127.0.0.1:1/api", ConnectionResult.SUCCESS));
        user("offline-user");
        Result<List<String>> values = new Result<List<String>>();

        LanvazoClient.getTagManager().getServerTagValues("colour", values);

        assertNull(values.get().value);
        assertEquals(LanvazoException.ErrorType.WS_INVOCATION_ERROR, values.error.getErrorType());
    }
}

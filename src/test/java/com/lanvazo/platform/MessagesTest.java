/*
 * Checks the message manager in two ways: against rows inserted straight through the message DAO,
 * and against a message table left at database version 1. The first test reads the seeded rows by
 * id, as counts, as history and after clearing. The second writes the old file before init, so
 * init must upgrade it.
 */
package com.lanvazo.platform;

import static com.lanvazo.platform.LanvazoTestSupport.host;
import static com.lanvazo.platform.LanvazoTestSupport.initialized;
import static com.lanvazo.platform.LanvazoTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.common.ConnectionResult;
import com.lanvazo.platform.beans.LanvazoMessage;
import com.lanvazo.platform.beans.LanvazoMessageStats;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPLocationDao;
import com.lanvazo.platform.db.NPMergedLocationDao;
import com.lanvazo.platform.db.NPMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * The null id lets the DAO assign one, which is returned. Times are epoch milliseconds.
     */
    private static long store(final String content, final long time, final boolean passed, final boolean displayed) {
        return DatabaseHelper.getMessageDao().insert(new NPMessage(null, 7L, null, content, new Date(time), passed, displayed, null));
    }

    /**
     * Null bounds pass through as null. Only the contents are kept, in the order the manager lists
     * them.
     */
    private static List<String> history(final Long start, final Long end) {
        List<String> contents = new ArrayList<String>();
        for (LanvazoMessage message : LanvazoClient.getMessageManager().getMessageHistory(
                start == null ? null : new Date(start), end == null ? null : new Date(end))) {
            contents.add(message.getContent());
        }
        return contents;
    }

    @Test
    public void storedMessagesAreReadCountedListedAndCleared() throws Exception {
        initialized();
        long first = store("first", 1000, true, true);
        store("filtered", 2000, false, false);
        store("third", 3000, true, false);
        LanvazoMessageManager messages = LanvazoClient.getMessageManager();

        assertEquals("first", messages.getMessage(first).getContent());
        // An id with no stored row yields null.
        assertNull(messages.getMessage(first + 100));
        LanvazoMessageStats stats = messages.getMessageStats();
        assertEquals(3L, (long) stats.getTotal());
        assertEquals(2L, (long) stats.getPassed());
        assertEquals(1L, (long) stats.getDisplayed());

        // Outside debug mode the row that failed the filter is left out. With only a start of
        // 1500, the row at 1000 still appears. With 1500 to 3000, only the row at 3000 does, so
        // the end bound is inclusive.
        assertEquals(Arrays.asList("first", "third"), history(null, null));
        assertEquals(Arrays.asList("first", "third"), history(1500L, null));
        assertEquals(Arrays.asList("third"), history(1500L, 3000L));
        // Debug mode adds the rows that failed the filter, so the same window now also yields the
        // row at 2000.
        LanvazoClient.setDebugMode(true);
        assertEquals(Arrays.asList("first", "filtered", "third"), history(null, null));
        assertEquals(Arrays.asList("filtered", "third"), history(1500L, 3000L));

        messages.clearMessageDatabase();
        assertEquals(0L, (long) messages.getMessageStats().getTotal());
    }

    @Test
    public void aVersionOneDatabaseIsUpgradedAndKeepsItsMessages() throws Exception {
        Application app = host(null, server().url(), ConnectionResult.SUCCESS);
        SQLiteDatabase old = app.openOrCreateDatabase("lanvazo-platform-db", 0, null);
        old.execSQL("CREATE TABLE NPMESSAGE (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT,"
                + " TIMESTAMP INTEGER, FILTER_PASSED INTEGER, DISPLAYED INTEGER)");
        NPLocationDao.createTable(old, false);
        NPMergedLocationDao.createTable(old, false);
        old.execSQL("INSERT INTO NPMESSAGE (_id, CONTENT, TIMESTAMP, FILTER_PASSED, DISPLAYED) VALUES (?, ?, ?, ?, ?)",
                new Object[] {42, "kept", 1000, 1, 0});
        // Setting version 1 and closing the file before init makes init open the file itself and
        // run its upgrade from that version.
        old.setVersion(1);
        old.close();

        LanvazoClient.init(app);

        // The upgraded row keeps its content and reports 42, its old _id, as its notification id.
        // The tag and beacon tables exist afterwards and are empty.
        LanvazoMessage kept = LanvazoClient.getMessageManager().getMessage(42L);
        assertEquals("kept", kept.getContent());
        assertEquals(42L, (long) kept.getIdNotification());
        assertEquals(0, LanvazoClient.getTagManager().getTags().size());
        assertEquals(0L, DatabaseHelper.getBeaconDao().count());
    }
}

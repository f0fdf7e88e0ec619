package com.lanvazo.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvazo.platform.LanvazoLogger;
import com.lanvazo.platform.db.DaoMaster;
import com.lanvazo.platform.db.NPBeaconActionDao;
import com.lanvazo.platform.db.NPBeaconDao;
import com.lanvazo.platform.db.NPBeaconMessageDao;
import com.lanvazo.platform.db.NPTagDao;
import com.lanvazo.platform.db.NPTagValueDao;

/**
 * It manages the Platform database creation and version management. On upgrade, the tables and
 * fields added by each database version are created without losing existing data.
 */
public class LanvazoDbOpenHelper extends DaoMaster.OpenHelper {

    private static final String TAG = "LanvazoDbOpenHelper";

    private static final int DATABASE_1 = 1;
    private static final int DATABASE_2_WITH_TAGS = 2; // added TAG and TAG Value tables
    /**
     * The beacon step is keyed to version 7, not 3. Any database below 7 gets the beacon tables
     * and the new message columns.
     */
    private static final int DATABASE_3_WITH_BEACONS = 7; // added Beacon tables

    public LanvazoDbOpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    private void createTagTables(final SQLiteDatabase db, final boolean ifNotExists){
        NPTagDao.createTable(db, ifNotExists);
        NPTagValueDao.createTable(db, ifNotExists);
    }

    private void createBeaconTables(final SQLiteDatabase db, final boolean ifNotExists){
        NPBeaconDao.createTable(db, ifNotExists);
        NPBeaconActionDao.createTable(db, ifNotExists);
        NPBeaconMessageDao.createTable(db, ifNotExists);
    }

    private void addIdNotificationFields(final SQLiteDatabase db){
        // ALTER TABLE ADD fails if the column already exists, so this must run only once per
        // database. Unlike the table creation, it has no if-not-exists guard.
        db.execSQL("ALTER TABLE 'NPMESSAGE' ADD 'ID_NOTIFICATION' INTEGER");
        db.execSQL("ALTER TABLE 'NPMESSAGE' ADD 'ID_USER_NOTIFICATION' INTEGER");
        // copy the id into idNotification for the old messages
        db.execSQL("UPDATE 'NPMESSAGE' SET ID_NOTIFICATION=_id WHERE ID_NOTIFICATION IS NULL");
    }

    private void addIdBeaconInMessageFields(final SQLiteDatabase db){
        db.execSQL("ALTER TABLE 'NPMESSAGE' ADD 'ID_BEACON' INTEGER");
    }

    /**
     * Upgrade the internal database.
     *
     * @param db the database reference
     * @param oldVersion the old version
     * @param newVersion the new version of the database
     */
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

        LanvazoLogger.logGeneric(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

        // Tables are created with IF NOT EXISTS, so creating a table that is already present does
        // not abort the upgrade.
        final boolean ifNotExists = true;

        // just adding the new tag tables
        if (oldVersion < DATABASE_2_WITH_TAGS) {
            // The checks are cumulative, not exclusive. From version 1, both steps run in order:
            // tags first, then beacons.
            createTagTables(db, ifNotExists);
        }

        // new version with Beacons
        if(oldVersion < DATABASE_3_WITH_BEACONS){
            // adding the new operating tables
            createBeaconTables(db, ifNotExists);

            // add new fields in the Messages table
            addIdNotificationFields(db);
            addIdBeaconInMessageFields(db);
        }
    }
}

/*
 * Opens the platform's SQLite database once per process, builds a greenDAO master and session over
 * it, and caches that session's DAOs in static fields for the rest of the code. createDbSession
 * must run before any getter; until then every getter returns null. All DAOs come from one
 * session, so they share its database connection and entity caches.
 */
package com.lanvazo.platform.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lanvazo.platform.LanvazoLogger;
import com.lanvazo.platform.db.DaoMaster;
import com.lanvazo.platform.db.DaoSession;
import com.lanvazo.platform.db.NPBeaconActionDao;
import com.lanvazo.platform.db.NPBeaconDao;
import com.lanvazo.platform.db.NPBeaconMessageDao;
import com.lanvazo.platform.db.NPLocationDao;
import com.lanvazo.platform.db.NPMergedLocationDao;
import com.lanvazo.platform.db.NPMessageDao;
import com.lanvazo.platform.db.NPTagDao;
import com.lanvazo.platform.db.NPTagValueDao;

/**
 * This class performs the connection with the Platform
 * database, providing access to its DAOs.
 */
public class DatabaseHelper {

    private static SQLiteDatabase mDatabase = null;
    private static DaoMaster mDaoMaster = null;
    private static DaoSession mDaoSession = null;

    private static final String TAG = "DatabaseHelper";

    private static NPMessageDao mMessageDao;
    private static NPLocationDao mLocationDao;
    private static NPMergedLocationDao mMergedLocationDao;
    private static NPTagDao mTagDao;
    private static NPTagValueDao mTagValueDao;
    private static NPBeaconDao mBeaconDao;
    private static NPBeaconMessageDao mBeaconMessageDao;
    private static NPBeaconActionDao mBeaconActionDao;

    /**
     * Create a database session by instantiating the master, if no session exists yet, and initialize the
     * Daos references.
     *
     * @param c a Context, whose application Context is used
     */
    public static void createDbSession(Context c) {
        // Once the session exists, repeated calls do nothing, and the Context passed on a later
        // call is ignored.
        if (mDatabase == null && mDaoMaster == null && mDaoSession == null) {
            LanvazoLogger.logGeneric(TAG, "Creating database session");

            // The application Context is used so the open helper holds no shorter-lived Context;
            // the null cursor factory keeps SQLite's default cursors.
            LanvazoDbOpenHelper helper = new LanvazoDbOpenHelper(c.getApplicationContext(),
                    "lanvazo-platform-db", null);
            // Opening for writing is what runs LanvazoDbOpenHelper's create or upgrade step when
            // the stored schema version is older, so migrations happen here, on the calling
            // thread.
            mDatabase = helper.getWritableDatabase();

            mDaoMaster = new DaoMaster(mDatabase);
            mDaoSession = mDaoMaster.newSession();
            initDaos(); // after the session init the daos references
        }
    }

    /**
     * Initialize the references for all the managed Daos.
     */
    private static void initDaos() {

        // Needs mDaoSession to be set, so it is only called from createDbSession after newSession.
        mMessageDao = mDaoSession.getNPMessageDao();
        mLocationDao = mDaoSession.getNPLocationDao();
        mMergedLocationDao = mDaoSession.getNPMergedLocationDao();
        mTagDao = mDaoSession.getNPTagDao();
        mTagValueDao = mDaoSession.getNPTagValueDao();
        mBeaconDao = mDaoSession.getNPBeaconDao();
        mBeaconMessageDao = mDaoSession.getNPBeaconMessageDao();
        mBeaconActionDao = mDaoSession.getNPBeaconActionDao();
    }

    /**
     * Returns null if createDbSession has not yet run.
     */
    public static NPMessageDao getMessageDao() {
        return mMessageDao;
    }

    public static NPLocationDao getLocationDao() {
        return mLocationDao;
    }

    public static NPMergedLocationDao getMergedLocationDao() {
        return mMergedLocationDao;
    }

    public static NPTagDao getTagDao() {
        return mTagDao;
    }

    public static NPTagValueDao getTagValueDao() {
        return mTagValueDao;
    }

    public static NPBeaconDao getBeaconDao() {
        return mBeaconDao;
    }

    public static NPBeaconMessageDao getBeaconMessageDao() {
        return mBeaconMessageDao;
    }

    public static NPBeaconActionDao getBeaconActionDao(){
        return mBeaconActionDao;
    }
}

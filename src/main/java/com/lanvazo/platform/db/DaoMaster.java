/*
 * greenDAO entry point for the local SQLite schema. The static methods create or drop all eight
 * tables, OpenHelper creates them when the database file is new, and the constructor registers the
 * same eight DAO classes so that newSession can build DaoSession objects over one SQLiteDatabase.
 * A table added to the schema has to appear in all three lists.
 */
package com.lanvazo.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 7): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base master. Raising it makes Android call
     * onUpgrade on databases created with a lower version.
     */
    public static final int SCHEMA_VERSION = 7;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        NPLocationDao.createTable(db, ifNotExists);
        NPMergedLocationDao.createTable(db, ifNotExists);
        NPMessageDao.createTable(db, ifNotExists);
        NPBeaconDao.createTable(db, ifNotExists);
        NPBeaconMessageDao.createTable(db, ifNotExists);
        NPBeaconActionDao.createTable(db, ifNotExists);
        NPTagDao.createTable(db, ifNotExists);
        NPTagValueDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        NPLocationDao.dropTable(db, ifExists);
        NPMergedLocationDao.dropTable(db, ifExists);
        NPMessageDao.dropTable(db, ifExists);
        NPBeaconDao.dropTable(db, ifExists);
        NPBeaconMessageDao.dropTable(db, ifExists);
        NPBeaconActionDao.dropTable(db, ifExists);
        NPTagDao.dropTable(db, ifExists);
        NPTagValueDao.dropTable(db, ifExists);
    }

    /**
     * Leaves onUpgrade to subclasses, since SQLiteOpenHelper declares it abstract.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because the file was just created, so no table can exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * Each registration adds a DaoConfig to daoConfigMap, which every session built by newSession
     * reads.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NPLocationDao.class);
        registerDaoClass(NPMergedLocationDao.class);
        registerDaoClass(NPMessageDao.class);
        registerDaoClass(NPBeaconDao.class);
        registerDaoClass(NPBeaconMessageDao.class);
        registerDaoClass(NPBeaconActionDao.class);
        registerDaoClass(NPTagDao.class);
        registerDaoClass(NPTagValueDao.class);
    }

    /**
     * Uses the Session identity scope: within one session, loading the same key twice returns the
     * same entity instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}

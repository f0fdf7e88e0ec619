/*
 * greenDAO mapper for NPBeacon and the NPBEACON table, which has only an autoincrement _id column.
 * createTable and dropTable manage the table, bindValues writes the id into a statement, the
 * readEntity methods read it back from a cursor, and updateKeyAfterInsert copies the generated
 * rowid onto the entity.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPBEACON.
 */
public class NPBeaconDao extends AbstractDao<NPBeacon, Long> {

    public static final String TABLENAME = "NPBEACON";

    public static class Properties {
        /**
         * Only property, at ordinal 0: bind index 1 and cursor position offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public NPBeaconDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // "IF NOT EXISTS " makes the CREATE a no-op when the table is already there; without it,
        // the CREATE fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NPBEACON\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPBEACON\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPBeacon entity) {
        // Clears values left on the reused statement, so a null id stays unbound and SQLite
        // generates one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NPBeacon readEntity(Cursor cursor, int offset) {
        return new NPBeacon(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPBeacon entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(NPBeacon entity, long rowId) {
        // The returned rowid equals _id because the column is INTEGER PRIMARY KEY, and setting it
        // lets later updates and deletes address the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPBeacon entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

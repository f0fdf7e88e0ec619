/*
 * Maps NPLocation objects to the four-column NPLOCATION table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the bindValues indexes (ordinal + 1) and the readEntity
 * positions (offset + ordinal) must all agree, so a new column has to be added in all four places.
 * Null fields are written as SQL NULL and read back as null.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPLOCATION.
 */
public class NPLocationDao extends AbstractDao<NPLocation, Long> {

    public static final String TABLENAME = "NPLOCATION";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, Double.class, "longitude", false, "LONGITUDE");
        /**
         * Date property held in an INTEGER column as epoch milliseconds.
         */
        public final static Property Timestamp = new Property(3, java.util.Date.class, "timestamp", false, "TIMESTAMP");
    }

    public NPLocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the CREATE does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NPLOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"LATITUDE\" REAL," +
                "\"LONGITUDE\" REAL," +
                "\"TIMESTAMP\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPLOCATION\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPLocation entity) {
        // Clearing the reused statement first ensures that a null field leaves its slot NULL
        // rather than holding the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(2, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(3, longitude);
        }

        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            // Stored as milliseconds since the epoch: a Date of 1500 ms is written as 1500, and
            // readEntity rebuilds it with new Date(1500).
            stmt.bindLong(4, timestamp.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NPLocation readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so with offset 0 the latitude is
        // at position 1.
        return new NPLocation(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2),
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3))
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPLocation entity, int offset) {
        // Refills an existing instance in place with the same mapping as the two-argument
        // readEntity, setting null where a column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.isNull(offset + 1) ? null : cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
    }

    @Override
    protected Long updateKeyAfterInsert(NPLocation entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so rowId is the new id. It is set on the entity so later
        // updates find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPLocation entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

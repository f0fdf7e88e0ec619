/*
 * Maps NPMessage objects to the eight-column NPMESSAGE table for greenDAO; unlike the other DAOs,
 * it keeps its DaoSession and hands it to each entity it attaches. The Properties ordinals, CREATE
 * TABLE column order, bindValues indexes (ordinal + 1) and readEntity positions (offset + ordinal)
 * must stay aligned. Every column except _id accepts NULL, and null fields are written as NULL and
 * read back as null. Dates are stored as epoch milliseconds and booleans as 1 or 0.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPMESSAGE.
 */
public class NPMessageDao extends AbstractDao<NPMessage, Long> {

    public static final String TABLENAME = "NPMESSAGE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinals 0 to 7 follow the column order of the CREATE TABLE statement.
         */
        public final static Property IdNotification = new Property(1, Long.class, "idNotification", false, "ID_NOTIFICATION");
        public final static Property IdUserNotification = new Property(2, Long.class, "idUserNotification", false, "ID_USER_NOTIFICATION");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Timestamp = new Property(4, java.util.Date.class, "timestamp", false, "TIMESTAMP");
        /**
         * Boolean property held in an INTEGER column as 1 or 0, or as NULL when the field is null.
         */
        public final static Property FilterPassed = new Property(5, Boolean.class, "filterPassed", false, "FILTER_PASSED");
        public final static Property Displayed = new Property(6, Boolean.class, "displayed", false, "DISPLAYED");
        /**
         * Plain INTEGER column; the table declares no foreign key on it.
         */
        public final static Property IdBeacon = new Property(7, Long.class, "idBeacon", false, "ID_BEACON");
    }

    /**
     * The session this DAO was built with, kept so that attachEntity can pass it on.
     */
    private DaoSession daoSession;

    public NPMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ifNotExists turns the CREATE into a no-op for an existing table instead of an error.
        db.execSQL("CREATE TABLE " + constraint + "\"NPMESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ID_NOTIFICATION\" INTEGER," +
                "\"ID_USER_NOTIFICATION\" INTEGER," +
                "\"CONTENT\" TEXT," +
                "\"TIMESTAMP\" INTEGER," +
                "\"FILTER_PASSED\" INTEGER," +
                "\"DISPLAYED\" INTEGER," +
                "\"ID_BEACON\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPMESSAGE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPMessage entity) {
        // Clears the previous entity's values from this reused statement, so each null field below
        // ends up as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idNotification = entity.getIdNotification();
        if (idNotification != null) {
            stmt.bindLong(2, idNotification);
        }

        Long idUserNotification = entity.getIdUserNotification();
        if (idUserNotification != null) {
            stmt.bindLong(3, idUserNotification);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        java.util.Date timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(5, timestamp.getTime());
        }

        Boolean filterPassed = entity.getFilterPassed();
        if (filterPassed != null) {
            // true is bound as 1 and false as 0, so filterPassed = TRUE writes 1.
            stmt.bindLong(6, filterPassed ? 1L: 0L);
        }

        Boolean displayed = entity.getDisplayed();
        if (displayed != null) {
            stmt.bindLong(7, displayed ? 1L: 0L);
        }

        Long idBeacon = entity.getIdBeacon();
        if (idBeacon != null) {
            stmt.bindLong(8, idBeacon);
        }
    }

    @Override
    protected void attachEntity(NPMessage entity) {
        super.attachEntity(entity);
        // Runs the base hook first, then gives the entity the session this DAO was built with.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NPMessage readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal, so this entity's columns can start
        // anywhere in the cursor row.
        return new NPMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)),
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0,
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdNotification(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdUserNotification(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : new java.util.Date(cursor.getLong(offset + 4)));
        // Booleans come back through getShort != 0: a stored 1 gives true, 0 gives false and NULL
        // gives null.
        entity.setFilterPassed(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setDisplayed(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIdBeacon(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(NPMessage entity, long rowId) {
        // rowId equals _id because the column is INTEGER PRIMARY KEY; setting it lets later
        // updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPMessage entity) {
        // Null-safe: a null entity yields a null key rather than throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

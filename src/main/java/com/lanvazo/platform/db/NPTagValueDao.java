/*
 * Maps NPTagValue entities to and from the NPTAG_VALUE table for greenDAO's AbstractDao, using the
 * same write path (bindValues) and read path (readKey, readEntity) as NPTagDao, over two columns.
 * Column 0 is the key and column 1 is ID_TAG, so the Properties ordinals, the createTable columns
 * and the bind indexes 1 and 2 must keep that order.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPTAG_VALUE.
 */
public class NPTagValueDao extends AbstractDao<NPTagValue, Long> {

    public static final String TABLENAME = "NPTAG_VALUE";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property IdTag = new Property(1, Long.class, "idTag", false, "ID_TAG");
    }

    public NPTagValueDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite give each new row an id larger than any id this table has
        // used, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"NPTAG_VALUE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," +
                "\"ID_TAG\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPTAG_VALUE\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPTagValue entity) {
        // Bindings are cleared first so that a null idTag is written as SQL NULL rather than a
        // value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long idTag = entity.getIdTag();
        if (idTag != null) {
            stmt.bindLong(2, idTag);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NPTagValue readEntity(Cursor cursor, int offset) {
        // Column 1 is read as a Long, which is null when the row has no ID_TAG.
        return new NPTagValue(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPTagValue entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdTag(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(NPTagValue entity, long rowId) {
        // Stores the id SQLite assigned, so the entity can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPTagValue entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

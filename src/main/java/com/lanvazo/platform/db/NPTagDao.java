/*
 * Maps NPTag entities to and from the NPTAG table for greenDAO's AbstractDao. Writes go through
 * bindValues, which fills a prepared statement by 1-based parameter index. Reads go through
 * readKey and readEntity, which take columns from a cursor starting at an offset. Both paths
 * follow the column order 0 to 6 declared in Properties and created by createTable. After an
 * insert, updateKeyAfterInsert copies the new row id back into the entity, so later updates and
 * deletes can find it by key.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPTAG.
 */
public class NPTagDao extends AbstractDao<NPTag, Long> {

    public static final String TABLENAME = "NPTAG";

    /**
     * Column metadata used by query builders: each Property's ordinal is its cursor position
     * relative to offset, and is one less than its parameter index in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Type = new Property(2, String.class, "type", false, "TYPE");
        public final static Property ValueType = new Property(3, String.class, "valueType", false, "VALUE_TYPE");
        public final static Property Multiplicity = new Property(4, String.class, "multiplicity", false, "MULTIPLICITY");
        public final static Property LastUpdate = new Property(5, java.util.Date.class, "lastUpdate", false, "LAST_UPDATE");
        public final static Property CreationDate = new Property(6, java.util.Date.class, "creationDate", false, "CREATION_DATE");
    }

    public NPTagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite fills it with a new row id when an insert
        // binds no id; the two dates go into INTEGER columns as milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"NPTAG\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"NAME\" TEXT," +
                "\"TYPE\" TEXT," +
                "\"VALUE_TYPE\" TEXT," +
                "\"MULTIPLICITY\" TEXT," +
                "\"LAST_UPDATE\" INTEGER," +
                "\"CREATION_DATE\" INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPTAG\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPTag entity) {
        // The statement may be reused across entities, so old bindings are cleared first. A field
        // skipped below because it is null is then written as SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which lets SQLite choose the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(3, type);
        }

        String valueType = entity.getValueType();
        if (valueType != null) {
            stmt.bindString(4, valueType);
        }

        String multiplicity = entity.getMultiplicity();
        if (multiplicity != null) {
            stmt.bindString(5, multiplicity);
        }

        java.util.Date lastUpdate = entity.getLastUpdate();
        if (lastUpdate != null) {
            // Dates are bound as Date.getTime() milliseconds; for example, a lastUpdate 1.5
            // seconds after the epoch is stored as 1500.
            stmt.bindLong(6, lastUpdate.getTime());
        }

        java.util.Date creationDate = entity.getCreationDate();
        if (creationDate != null) {
            stmt.bindLong(7, creationDate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at column offset + 0; the offset lets the same code read an NPTag whose
        // columns start partway through a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NPTag readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because Cursor.getLong and getString give
        // implementation-defined results for a NULL, and a missing date must come back as null.
        return new NPTag(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)),
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6))
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPTag entity, int offset) {
        // Overwrites every field of the given entity from the row, setting a field to null where
        // its column is NULL, so no value from the entity's earlier state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValueType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMultiplicity(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastUpdate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCreationDate(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
    }

    @Override
    protected Long updateKeyAfterInsert(NPTag entity, long rowId) {
        // rowId is the id SQLite returned for the insert; storing it makes getKey return non-null
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPTag entity) {
        // Both a null entity and an entity that was never inserted give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this entity.
        return true;
    }

}

/*
 * greenDAO mapper between NPBeaconAction objects and the single-column NPBEACON_ACTION table. The
 * static methods create and drop the table, bindValues fills an insert or update statement, the
 * two readEntity methods rebuild or refill an object from a cursor row, and updateKeyAfterInsert
 * writes the generated id back.
 */
package com.lanvazo.platform.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NPBEACON_ACTION.
 */
public class NPBeaconActionDao extends AbstractDao<NPBeaconAction, Long> {

    public static final String TABLENAME = "NPBEACON_ACTION";

    public static class Properties {
        /**
         * Ordinal 0 matches bind index 1 and cursor position offset + 0; "_id" is the primary key
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public NPBeaconActionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NPBEACON_ACTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NPBEACON_ACTION\"");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, NPBeaconAction entity) {
        // The statement is reused, so clearing it first leaves a null id unbound. SQLite then
        // assigns the next AUTOINCREMENT value instead of reusing the previous entity's binding.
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
    public NPBeaconAction readEntity(Cursor cursor, int offset) {
        return new NPBeaconAction(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0)
        );
    }

    @Override
    public void readEntity(Cursor cursor, NPBeaconAction entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(NPBeaconAction entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY and so aliases the rowid, which makes rowId the new id
        // itself.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NPBeaconAction entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}

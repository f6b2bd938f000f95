/*
 * Maps CallRecord to the CALL_RECORD table for greenDAO. Properties fixes each field's ordinal and
 * column, createTable and dropTable manage the schema, bindValues writes an entity into a prepared
 * statement, and readEntity rebuilds one from a cursor. Ordinals, statement indexes and cursor
 * offsets must agree: property n is bound at index n plus one and read at offset plus n. The id
 * column is an autoincrement key, so an insert with a null id gets a generated row id, which
 * updateKeyAfterInsert writes back into the entity.
 */
package com.welmelor.app.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CALL_RECORD" (greenDAO 3 form; boolean columns are stored as 0/1).
 */
public class CallRecordDao extends AbstractDao<CallRecord, Long> {

    /**
     * Table name; it matches the quoted name in the SQL below.
     */
    public static final String TABLENAME = "CALL_RECORD";

    /**
     * Properties of entity CallRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the only key property and maps to the _id column. The arguments are ordinal, type,
         * field name, key flag and column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Client = new Property(2, String.class, "client", false, "CLIENT");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property Duration = new Property(6, String.class, "duration", false, "DURATION");
        /**
         * The flags use primitive boolean, matching the NOT NULL integer columns.
         */
        public final static Property IsAnswer = new Property(7, boolean.class, "isAnswer", false, "IS_ANSWER");
        public final static Property IsCallOut = new Property(8, boolean.class, "isCallOut", false, "IS_CALL_OUT");
        public final static Property IsUnlock = new Property(9, boolean.class, "isUnlock", false, "IS_UNLOCK");
        public final static Property IsVideo = new Property(10, boolean.class, "isVideo", false, "IS_VIDEO");
    }


    /**
     * Used when the DAO works without a session.
     */
    public CallRecordDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used by DaoSession, which passes itself in.
     */
    public CallRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, a second create fails. GreenDaoManager calls this only from
        // onCreate, including right after a drop on upgrade.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"CLIENT\" TEXT," + // 2: client
                "\"NAME\" TEXT," + // 3: name
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"DURATION\" TEXT," + // 6: duration
                "\"IS_ANSWER\" INTEGER NOT NULL ," + // 7: isAnswer
                "\"IS_CALL_OUT\" INTEGER NOT NULL ," + // 8: isCallOut
                "\"IS_UNLOCK\" INTEGER NOT NULL ," + // 9: isUnlock
                "\"IS_VIDEO\" INTEGER NOT NULL );"); // 10: isVideo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error, which the upgrade path relies on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallRecord entity) {
        // Clearing first matters because statements are reused. A null field skips its bind, and
        // after the clear that index holds SQL NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Index 1 is the id. It is left unbound on insert so SQLite assigns the next row id.
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(3, client);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(7, duration);
        }
        // Flags always bind, as 1 or 0; for example, an answered call binds 1 at index 8.
        stmt.bindLong(8, entity.getIsAnswer() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsCallOut() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsUnlock() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsVideo() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallRecord entity) {
        // Same binding as the DatabaseStatement version, but for the platform SQLiteStatement, so
        // the two must change together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        String client = entity.getClient();
        if (client != null) {
            stmt.bindString(3, client);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(7, duration);
        }
        stmt.bindLong(8, entity.getIsAnswer() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsCallOut() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsUnlock() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsVideo() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset plus 0. The offset lets an entity start partway into a wider
        // row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CallRecord readEntity(Cursor cursor, int offset) {
        // Text columns become null when the cursor holds NULL. Flag columns read any nonzero short
        // as true, so 1 gives true and 0 gives false.
        CallRecord entity = new CallRecord( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // client
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // duration
                cursor.getShort(offset + 7) != 0, // isAnswer
                cursor.getShort(offset + 8) != 0, // isCallOut
                cursor.getShort(offset + 9) != 0, // isUnlock
                cursor.getShort(offset + 10) != 0 // isVideo
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallRecord entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setClient(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuration(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIsAnswer(cursor.getShort(offset + 7) != 0);
        entity.setIsCallOut(cursor.getShort(offset + 8) != 0);
        entity.setIsUnlock(cursor.getShort(offset + 9) != 0);
        entity.setIsVideo(cursor.getShort(offset + 10) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(CallRecord entity, long rowId) {
        // Puts the generated id on the entity, so it can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallRecord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallRecord entity) {
        // The entity must be non-null. A record has a key once its id is set, by insert or by
        // loading.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets update calls rewrite existing rows.
        return true;
    }

}

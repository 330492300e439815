/*
 * Maps TalkMessage objects to the eight-column TALK_MESSAGE table for greenDAO. Each field keeps
 * one position throughout: Property ordinal n, column n in createTable, statement index n+1 in
 * bindValues, and cursor offset+n in both readEntity methods. Adding or moving a column therefore
 * means editing all four places together. There is no primary key; the key methods return null,
 * and MESSAGEID is UNIQUE instead.
 */
package com.fenlalix.talk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TALK_MESSAGE".
*/
public class TalkMessageDao extends AbstractDao<TalkMessage, Void> {

    public static final String TABLENAME = "TALK_MESSAGE";

    /**
     * Properties of entity TalkMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * TalkOid is the only column declared NOT NULL; every other property may hold null.
         */
        public final static Property TalkOid = new Property(0, String.class, "talkOid", false, "TALK_OID");
        public final static Property Messageid = new Property(1, String.class, "messageid", false, "MESSAGEID");
        public final static Property Userid = new Property(2, String.class, "userid", false, "USERID");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Imageurl = new Property(4, String.class, "imageurl", false, "IMAGEURL");
        public final static Property Readcount = new Property(5, Integer.class, "readcount", false, "READCOUNT");
        public final static Property Date = new Property(6, Long.class, "date", false, "DATE");
        public final static Property System_message = new Property(7, String.class, "system_message", false, "SYSTEM_MESSAGE");
    };


    public TalkMessageDao(DaoConfig config) {
        super(config);
    }
    
    public TalkMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists true makes repeated calls harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because MESSAGEID is UNIQUE, inserting the same message id twice raises a constraint
        // error, while any number of rows may have a NULL id.
        db.execSQL("CREATE TABLE " + constraint + "'TALK_MESSAGE' (" + //
                "'TALK_OID' TEXT NOT NULL ," + // 0: talkOid
                "'MESSAGEID' TEXT UNIQUE ," + // 1: messageid
                "'USERID' TEXT," + // 2: userid
                "'MESSAGE' TEXT," + // 3: message
                "'IMAGEURL' TEXT," + // 4: imageurl
                "'READCOUNT' INTEGER," + // 5: readcount
                "'DATE' INTEGER," + // 6: date
                "'SYSTEM_MESSAGE' TEXT);"); // 7: system_message
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALK_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TalkMessage entity) {
        // The statement is reused across entities, so clearing it first stops a null field from
        // inheriting the previous entity's bound value; skipped slots are inserted as NULL.
        stmt.clearBindings();
        // There is no null check here: a null talkOid makes bindString throw
        // IllegalArgumentException before SQLite sees the NOT NULL column.
        stmt.bindString(1, entity.getTalkOid());
 
        String messageid = entity.getMessageid();
        if (messageid != null) {
            stmt.bindString(2, messageid);
        }
 
        String userid = entity.getUserid();
        if (userid != null) {
            stmt.bindString(3, userid);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }
 
        String imageurl = entity.getImageurl();
        if (imageurl != null) {
            stmt.bindString(5, imageurl);
        }
 
        Integer readcount = entity.getReadcount();
        if (readcount != null) {
            // The Integer read count is bound through bindLong and read back with getInt; for
            // example, 3 is stored as INTEGER 3 and returns as Integer 3.
            stmt.bindLong(6, readcount);
        }
 
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(7, date);
        }
 
        String system_message = entity.getSystem_message();
        if (system_message != null) {
            stmt.bindString(8, system_message);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so the key read from any row is null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TalkMessage readEntity(Cursor cursor, int offset) {
        // The offset locates the first of the eight columns in the cursor; with offset 0, message
        // comes from column 3 and system_message from column 7.
        TalkMessage entity = new TalkMessage( //
            cursor.getString(offset + 0), // talkOid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // imageurl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // readcount
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // system_message
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TalkMessage entity, int offset) {
        // Refreshes an existing object from the same offsets; talkOid is again read without an
        // isNull check because its column is NOT NULL.
        entity.setTalkOid(cursor.getString(offset + 0));
        entity.setMessageid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImageurl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReadcount(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSystem_message(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(TalkMessage entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TalkMessage entity) {
        // Returns null because TalkMessage has no key property.
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

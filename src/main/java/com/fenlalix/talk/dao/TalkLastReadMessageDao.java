/*
 * Maps TalkLastReadMessage objects to the four-column TALK_LAST_READ_MESSAGE table for greenDAO.
 * Property ordinals, CREATE TABLE column order, statement bind indexes and cursor offsets all
 * follow the same sequence, so ordinal n is bound at index n+1 and read at offset+n. The table has
 * no primary key: the key methods return null, and LAST_MESSAGE_ID carries a UNIQUE constraint
 * instead.
 */
package com.fenlalix.talk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "TALK_LAST_READ_MESSAGE".
*/
public class TalkLastReadMessageDao extends AbstractDao<TalkLastReadMessage, Void> {

    public static final String TABLENAME = "TALK_LAST_READ_MESSAGE";

    /**
     * Properties of entity TalkLastReadMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 through 3 must stay in step with createTable, bindValues and both readEntity
         * methods.
         */
        public final static Property TalkOid = new Property(0, String.class, "talkOid", false, "TALK_OID");
        public final static Property LastMessageId = new Property(1, String.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property LastMessageDate = new Property(2, Long.class, "lastMessageDate", false, "LAST_MESSAGE_DATE");
        public final static Property LastMessageText = new Property(3, String.class, "lastMessageText", false, "LAST_MESSAGE_TEXT");
    };


    public TalkLastReadMessageDao(DaoConfig config) {
        super(config);
    }
    
    public TalkLastReadMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, UNIQUE on LAST_MESSAGE_ID rejects a second row with the same non-null id but
        // allows many rows whose id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TALK_LAST_READ_MESSAGE' (" + //
                "'TALK_OID' TEXT NOT NULL ," + // 0: talkOid
                "'LAST_MESSAGE_ID' TEXT UNIQUE ," + // 1: lastMessageId
                "'LAST_MESSAGE_DATE' INTEGER," + // 2: lastMessageDate
                "'LAST_MESSAGE_TEXT' TEXT);"); // 3: lastMessageText
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALK_LAST_READ_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TalkLastReadMessage entity) {
        // The statement is reused, so clearing it first makes a null field leave its slot NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();
        // This is bound without a null check, matching the NOT NULL column; Android's bindString
        // rejects null with an IllegalArgumentException.
        stmt.bindString(1, entity.getTalkOid());
 
        String lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindString(2, lastMessageId);
        }
 
        Long lastMessageDate = entity.getLastMessageDate();
        if (lastMessageDate != null) {
            stmt.bindLong(3, lastMessageDate);
        }
 
        String lastMessageText = entity.getLastMessageText();
        if (lastMessageText != null) {
            stmt.bindString(4, lastMessageText);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so readKey and getKey both report null.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TalkLastReadMessage readEntity(Cursor cursor, int offset) {
        // The offset lets the four columns start anywhere in a wider cursor; with offset 2,
        // talkOid comes from column 2 and lastMessageText from column 5.
        TalkLastReadMessage entity = new TalkLastReadMessage( //
            cursor.getString(offset + 0), // talkOid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lastMessageId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // lastMessageDate
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // lastMessageText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TalkLastReadMessage entity, int offset) {
        // Refreshes an existing object in place, using the same column offsets as the constructor
        // path above.
        entity.setTalkOid(cursor.getString(offset + 0));
        entity.setLastMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastMessageDate(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastMessageText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(TalkLastReadMessage entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TalkLastReadMessage entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}

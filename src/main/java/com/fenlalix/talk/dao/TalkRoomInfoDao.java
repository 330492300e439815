/*
 * Maps TalkRoomInfo objects to rows of the TALK_ROOM_INFO SQLite table through greenDAO's
 * AbstractDao. createTable and dropTable manage the schema. bindValues writes an entity into a
 * prepared statement, and the two readEntity methods read a cursor row back. All of them use the
 * same column order that Properties records as ordinals 0 to 5. The key type is Void and every key
 * hook returns null, so rows have no greenDAO key, and talkOid is kept unique only by the table
 * constraint.
 */
package com.fenlalix.talk.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class TalkRoomInfoDao extends AbstractDao<TalkRoomInfo, Void> {

    public static final String TABLENAME = "TALK_ROOM_INFO";

    public TalkRoomInfoDao(DaoConfig config) {
        super(config);
    }
    
    public TalkRoomInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the statement gains IF NOT EXISTS, so running it on a database that
     * already has the table does nothing instead of failing. TALK_OID is NOT NULL UNIQUE, so
     * SQLite rejects a second row with the same talkOid and any row without one.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'TALK_ROOM_INFO' (" + //
                "'TALK_OID' TEXT NOT NULL UNIQUE ," + // 0: talkOid
                "'OPENDATE' INTEGER," + // 1: opendate
                "'PRIVATE_TALK' TEXT," + // 2: private_talk
                "'PUBLIC_TALK' TEXT," + // 3: public_talk
                "'PRIVATE_TALK_INFO' TEXT," + // 4: private_talk_info
                "'PUBLIC_TALK_INFO' TEXT);"); // 5: public_talk_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TALK_ROOM_INFO'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TalkRoomInfo entity) {
        // Clearing first matters when the statement is bound again for another entity. A null
        // field below is skipped rather than bound, so without the clear it would keep the earlier
        // entity's value instead of becoming NULL.
        stmt.clearBindings();
        // Parameter indexes are 1-based and follow the column order, so talkOid goes to 1 and
        // public_talk_info to 6. talkOid is bound without a null check, and
        // SQLiteStatement.bindString rejects null, so an entity without a talkOid fails here.
        stmt.bindString(1, entity.getTalkOid());
 
        Long opendate = entity.getOpendate();
        if (opendate != null) {
            stmt.bindLong(2, opendate);
        }
 
        String private_talk = entity.getPrivate_talk();
        if (private_talk != null) {
            stmt.bindString(3, private_talk);
        }
 
        String public_talk = entity.getPublic_talk();
        if (public_talk != null) {
            stmt.bindString(4, public_talk);
        }
 
        String private_talk_info = entity.getPrivate_talk_info();
        if (private_talk_info != null) {
            stmt.bindString(5, private_talk_info);
        }
 
        String public_talk_info = entity.getPublic_talk_info();
        if (public_talk_info != null) {
            stmt.bindString(6, public_talk_info);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is never a key to read. The same holds for getKey and
        // updateKeyAfterInsert below, which means the rowId from an insert is discarded.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public TalkRoomInfo readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the row may start anywhere in a wider cursor:
        // offset+0 is talkOid through offset+5 for public_talk_info. Nullable columns are tested
        // with isNull first, since getLong on a NULL column gives a number rather than null.
        TalkRoomInfo entity = new TalkRoomInfo( //
            cursor.getString(offset + 0), // talkOid
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // opendate
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // private_talk
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // public_talk
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // private_talk_info
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // public_talk_info
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TalkRoomInfo entity, int offset) {
        // Fills an existing object instead of creating one, using the same offsets and null
        // handling as the constructor-based readEntity above.
        entity.setTalkOid(cursor.getString(offset + 0));
        entity.setOpendate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPrivate_talk(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublic_talk(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrivate_talk_info(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPublic_talk_info(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(TalkRoomInfo entity, long rowId) {
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(TalkRoomInfo entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update methods be called for this entity type.
        return true;
    }
    
    /**
     * Each Property pairs an ordinal with the entity field name and the column name. The ordinals
     * match the column order used by createTable, bindValues and readEntity, and the false flag
     * marks none of them as the primary key. Query builders use these constants to name columns in
     * conditions.
     */
    public static class Properties {
    	
        public final static Property TalkOid = new Property(0, String.class, "talkOid", false, "TALK_OID");
        public final static Property Opendate = new Property(1, Long.class, "opendate", false, "OPENDATE");
        public final static Property Private_talk = new Property(2, String.class, "private_talk", false, "PRIVATE_TALK");
        public final static Property Public_talk = new Property(3, String.class, "public_talk", false, "PUBLIC_TALK");
        public final static Property Private_talk_info = new Property(4, String.class, "private_talk_info", false, "PRIVATE_TALK_INFO");
        public final static Property Public_talk_info = new Property(5, String.class, "public_talk_info", false, "PUBLIC_TALK_INFO");
    }

}

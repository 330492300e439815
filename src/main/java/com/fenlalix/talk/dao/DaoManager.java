/*
 * Opens the LastTalk.db SQLite database at construction and wraps it in a DaoMaster and a single
 * DaoSession, which callers fetch with getDaoSession. closeDao releases the database, and the
 * session must not be used after that.
 */
package com.fenlalix.talk.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DaoManager {
	private static final String TAG = DaoManager.class.getSimpleName();
	
    private static final String DBNAME = "LastTalk.db";
    
    private DaoMaster.DevOpenHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    
	public DaoManager(Context ctx) {
		helper = new DaoMaster.DevOpenHelper(ctx, DBNAME, null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }
    
    public void closeDao() {
    	db.close();
        helper.close();
    }
    
    public DaoSession getDaoSession() {
    	return daoSession;
    }
}

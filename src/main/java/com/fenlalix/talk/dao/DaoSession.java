/*
 * Holds one DAO per entity for a single database, each with its own identity-scope cache. The
 * constructor copies each DAO's config from the given map, attaches a scope of the requested type,
 * builds the DAO against this session and registers it by entity class. clear empties all three
 * caches.
 */
package com.fenlalix.talk.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO (with identity scope)
 */
public class DaoSession extends AbstractDaoSession {
    private final DaoConfig talkMessageDaoConfig;
    private final DaoConfig talkRoomInfoDaoConfig;
    private final DaoConfig talkLastReadMessageDaoConfig;

    private final TalkMessageDao talkMessageDao;
    private final TalkRoomInfoDao talkRoomInfoDao;
    private final TalkLastReadMessageDao talkLastReadMessageDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is not shared with other sessions
        // built from the same map; if the map has no entry for the class, this fails with a
        // NullPointerException.
        talkMessageDaoConfig = daoConfigMap.get(TalkMessageDao.class).clone();
        talkMessageDaoConfig.initIdentityScope(type);

        talkRoomInfoDaoConfig = daoConfigMap.get(TalkRoomInfoDao.class).clone();
        talkRoomInfoDaoConfig.initIdentityScope(type);

        talkLastReadMessageDaoConfig = daoConfigMap.get(TalkLastReadMessageDao.class).clone();
        talkLastReadMessageDaoConfig.initIdentityScope(type);

        talkMessageDao = new TalkMessageDao(talkMessageDaoConfig, this);
        talkRoomInfoDao = new TalkRoomInfoDao(talkRoomInfoDaoConfig, this);
        talkLastReadMessageDao = new TalkLastReadMessageDao(talkLastReadMessageDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic entity
        // methods can pick the right one.
        registerDao(TalkMessage.class, talkMessageDao);
        registerDao(TalkRoomInfo.class, talkRoomInfoDao);
        registerDao(TalkLastReadMessage.class, talkLastReadMessageDao);
    }
    
    /**
     * Dropping the cached entities makes later loads build fresh objects from the database rows.
     */
    public void clear() {
        talkMessageDaoConfig.getIdentityScope().clear();
        talkRoomInfoDaoConfig.getIdentityScope().clear();
        talkLastReadMessageDaoConfig.getIdentityScope().clear();
    }

    public TalkMessageDao getTalkMessageDao() {
        return talkMessageDao;
    }

    public TalkRoomInfoDao getTalkRoomInfoDao() {
        return talkRoomInfoDao;
    }

    public TalkLastReadMessageDao getTalkLastReadMessageDao() {
        return talkLastReadMessageDao;
    }

}

/*
 * Builds the eight platform DAOs over one SQLite database for a single session and registers each
 * one against its entity class. Each DAO gets its own copy of the shared configuration from the
 * map, with an identity scope of the requested type, so cached entities belong to this session
 * only. The constructor sets up configs first, then DAOs, then registration. clear() empties all
 * eight caches, and the getters return the same DAO instances for the life of the session.
 */
package com.lanvazo.platform.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of DAOs: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * These are session-owned clones of the map's configs; their identity scopes hold the entities
     * cached by this session.
     */
    private final DaoConfig nPLocationDaoConfig;
    private final DaoConfig nPMergedLocationDaoConfig;
    private final DaoConfig nPMessageDaoConfig;
    private final DaoConfig nPBeaconDaoConfig;
    private final DaoConfig nPBeaconMessageDaoConfig;
    private final DaoConfig nPBeaconActionDaoConfig;
    private final DaoConfig nPTagDaoConfig;
    private final DaoConfig nPTagValueDaoConfig;

    private final NPLocationDao nPLocationDao;
    private final NPMergedLocationDao nPMergedLocationDao;
    private final NPMessageDao nPMessageDao;
    private final NPBeaconDao nPBeaconDao;
    private final NPBeaconMessageDao nPBeaconMessageDao;
    private final NPBeaconActionDao nPBeaconActionDao;
    private final NPTagDao nPTagDao;
    private final NPTagValueDao nPTagValueDao;

    /**
     * The map needs an entry for each of the eight DAO classes; a missing one makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope leaves the shared config in the map untouched, so
        // another session built from the same map starts with its own empty scope.
        nPLocationDaoConfig = daoConfigMap.get(NPLocationDao.class).clone();
        nPLocationDaoConfig.initIdentityScope(type);

        nPMergedLocationDaoConfig = daoConfigMap.get(NPMergedLocationDao.class).clone();
        nPMergedLocationDaoConfig.initIdentityScope(type);

        nPMessageDaoConfig = daoConfigMap.get(NPMessageDao.class).clone();
        nPMessageDaoConfig.initIdentityScope(type);

        nPBeaconDaoConfig = daoConfigMap.get(NPBeaconDao.class).clone();
        nPBeaconDaoConfig.initIdentityScope(type);

        nPBeaconMessageDaoConfig = daoConfigMap.get(NPBeaconMessageDao.class).clone();
        nPBeaconMessageDaoConfig.initIdentityScope(type);

        nPBeaconActionDaoConfig = daoConfigMap.get(NPBeaconActionDao.class).clone();
        nPBeaconActionDaoConfig.initIdentityScope(type);

        nPTagDaoConfig = daoConfigMap.get(NPTagDao.class).clone();
        nPTagDaoConfig.initIdentityScope(type);

        nPTagValueDaoConfig = daoConfigMap.get(NPTagValueDao.class).clone();
        nPTagValueDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each one receives this session so
        // that entities it loads can be attached to it, as NPMessage's __setDaoSession expects.
        nPLocationDao = new NPLocationDao(nPLocationDaoConfig, this);
        nPMergedLocationDao = new NPMergedLocationDao(nPMergedLocationDaoConfig, this);
        nPMessageDao = new NPMessageDao(nPMessageDaoConfig, this);
        nPBeaconDao = new NPBeaconDao(nPBeaconDaoConfig, this);
        nPBeaconMessageDao = new NPBeaconMessageDao(nPBeaconMessageDaoConfig, this);
        nPBeaconActionDao = new NPBeaconActionDao(nPBeaconActionDaoConfig, this);
        nPTagDao = new NPTagDao(nPTagDaoConfig, this);
        nPTagValueDao = new NPTagValueDao(nPTagValueDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's generic calls that
        // take an entity can find the right DAO.
        registerDao(NPLocation.class, nPLocationDao);
        registerDao(NPMergedLocation.class, nPMergedLocationDao);
        registerDao(NPMessage.class, nPMessageDao);
        registerDao(NPBeacon.class, nPBeaconDao);
        registerDao(NPBeaconMessage.class, nPBeaconMessageDao);
        registerDao(NPBeaconAction.class, nPBeaconActionDao);
        registerDao(NPTag.class, nPTagDao);
        registerDao(NPTagValue.class, nPTagValueDao);
    }
    
    /**
     * Drops cached entities from all eight identity scopes, so later loads read rows from the
     * database again; entity objects already handed out are not changed.
     */
    public void clear() {
        nPLocationDaoConfig.getIdentityScope().clear();
        nPMergedLocationDaoConfig.getIdentityScope().clear();
        nPMessageDaoConfig.getIdentityScope().clear();
        nPBeaconDaoConfig.getIdentityScope().clear();
        nPBeaconMessageDaoConfig.getIdentityScope().clear();
        nPBeaconActionDaoConfig.getIdentityScope().clear();
        nPTagDaoConfig.getIdentityScope().clear();
        nPTagValueDaoConfig.getIdentityScope().clear();
    }

    public NPLocationDao getNPLocationDao() {
        return nPLocationDao;
    }

    public NPMergedLocationDao getNPMergedLocationDao() {
        return nPMergedLocationDao;
    }

    public NPMessageDao getNPMessageDao() {
        return nPMessageDao;
    }

    public NPBeaconDao getNPBeaconDao() {
        return nPBeaconDao;
    }

    public NPBeaconMessageDao getNPBeaconMessageDao() {
        return nPBeaconMessageDao;
    }

    public NPBeaconActionDao getNPBeaconActionDao() {
        return nPBeaconActionDao;
    }

    public NPTagDao getNPTagDao() {
        return nPTagDao;
    }

    public NPTagValueDao getNPTagValueDao() {
        return nPTagValueDao;
    }

}

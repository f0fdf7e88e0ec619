package com.lanvazo.platform.db;

import de.greenrobot.dao.DaoException;

import java.util.Date;

/**
 * Entity mapped to table NPMESSAGE.
 */
public class NPMessage {

    private Long id;
    private Long idNotification;
    private Long idUserNotification;
    private String content;
    private Date timestamp;
    private Boolean filterPassed;
    private Boolean displayed;
    private Long idBeacon;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient NPMessageDao myDao;

    /**
     * Cached target of the beacon relation, together with the idBeacon value it was loaded for.
     * getBeacon reloads whenever the two differ.
     */
    private NPBeacon beacon;
    private Long beacon__resolvedKey;


    public NPMessage() {
    }

    public NPMessage(Long id) {
        this.id = id;
    }

    public NPMessage(Long id, Long idNotification, Long idUserNotification, String content, Date timestamp, Boolean filterPassed, Boolean displayed, Long idBeacon) {
        this.id = id;
        this.idNotification = idNotification;
        this.idUserNotification = idUserNotification;
        this.content = content;
        this.timestamp = timestamp;
        this.filterPassed = filterPassed;
        this.displayed = displayed;
        this.idBeacon = idBeacon;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getNPMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The id of the notification of the message
     */
    public Long getIdNotification() {
        return idNotification;
    }

    public void setIdNotification(Long idNotification) {
        this.idNotification = idNotification;
    }

    public Long getIdUserNotification() {
        return idUserNotification;
    }

    public void setIdUserNotification(Long idUserNotification) {
        this.idUserNotification = idUserNotification;
    }

    /**
     * Content of the message
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Timestamp of the message
     */
    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * If the filter of the message is passed
     */
    public Boolean getFilterPassed() {
        return filterPassed;
    }

    public void setFilterPassed(Boolean filterPassed) {
        this.filterPassed = filterPassed;
    }

    /**
     * If the message has already been displayed
     */
    public Boolean getDisplayed() {
        return displayed;
    }

    public void setDisplayed(Boolean displayed) {
        this.displayed = displayed;
    }

    public Long getIdBeacon() {
        return idBeacon;
    }

    public void setIdBeacon(Long idBeacon) {
        this.idBeacon = idBeacon;
    }

    /** To-one relationship, resolved on first access. */
    public NPBeacon getBeacon() {
        // idBeacon is read once, so the comparison and the load use the same key.
        Long __key = this.idBeacon;
        // Example: if the beacon was resolved for key 5 and setIdBeacon(6) is called, the next
        // call loads key 6. A null resolved key always leads to a load, so a message without a
        // beacon calls load every time.
        if (beacon__resolvedKey == null || !beacon__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                // Thrown only when a load is needed. A cached beacon is still returned from a
                // detached entity.
                throw new DaoException("Entity is detached from DAO context");
            }
            NPBeaconDao targetDao = daoSession.getNPBeaconDao();
            NPBeacon beaconNew = targetDao.load(__key);
            // Both fields change together under the lock, so the cache and its key always match.
            synchronized (this) {
                beacon = beaconNew;
            	beacon__resolvedKey = __key;
            }
        }
        return beacon;
    }

    public void setBeacon(NPBeacon beacon) {
        synchronized (this) {
            this.beacon = beacon;
            // Keeps the foreign key and the cache in step. A null beacon, or one with a null id,
            // leaves the resolved key null, so getBeacon still calls load.
            idBeacon = beacon == null ? null : beacon.getId();
            beacon__resolvedKey = idBeacon;
        }
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession. A message created with new has no DAO until
        // the DAO attaches it.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
     * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

}

/*
 * Plain data holder for one row of the NPTAG table, filled and read by NPTagDao: each field
 * matches one column, and the DAO moves values through the getters, the setters and the
 * seven-argument constructor.
 */
package com.lanvazo.platform.db;

import java.util.Date;

/**
 * Entity mapped to table NPTAG.
 */
public class NPTag {

    /**
     * Primary key; it is null before the first insert, after which NPTagDao.updateKeyAfterInsert
     * stores the row id SQLite assigned.
     */
    private Long id;
    private String name;
    private String type;
    private String valueType;
    private String multiplicity;
    /**
     * Both dates are stored in the table as Date.getTime() milliseconds and rebuilt from that
     * number on every read.
     */
    private Date lastUpdate;
    private Date creationDate;

    public NPTag() {
    }

    public NPTag(Long id) {
        this.id = id;
    }

    /**
     * The argument order matches the column order of NPTagDao.Properties, which readEntity relies
     * on when it builds an entity from a cursor row.
     */
    public NPTag(Long id, String name, String type, String valueType, String multiplicity, Date lastUpdate, Date creationDate) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.valueType = valueType;
        this.multiplicity = multiplicity;
        this.lastUpdate = lastUpdate;
        this.creationDate = creationDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public String getMultiplicity() {
        return multiplicity;
    }

    public void setMultiplicity(String multiplicity) {
        this.multiplicity = multiplicity;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

}

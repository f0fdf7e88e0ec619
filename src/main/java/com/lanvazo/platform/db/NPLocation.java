/*
 * Entity for one stored location: latitude and longitude as nullable Doubles plus a timestamp
 * Date, all kept as given. The row id is null until the DAO sets it after an insert.
 */
package com.lanvazo.platform.db;

import java.util.Date;

/**
 * Entity mapped to table NPLOCATION.
 */
public class NPLocation {

    private Long id;
    private Double latitude;
    private Double longitude;
    private Date timestamp;

    public NPLocation() {
    }

    public NPLocation(Long id) {
        this.id = id;
    }

    /**
     * Full constructor in column order, used by NPLocationDao.readEntity; any argument may be
     * null.
     */
    public NPLocation(Long id, Double latitude, Double longitude, Date timestamp) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

}

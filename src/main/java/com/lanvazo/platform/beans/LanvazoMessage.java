/*
 * Holds one message row as eight nullable fields, filled by the constructor and changed one at a
 * time by setters, with no validation or defaults. Every getter returns the stored reference, so a
 * Date read from it is the same object that was stored, and changes made to it show through.
 */
package com.lanvazo.platform.beans;

import java.util.Date;

/**
 * Bean class mirroring the NPMessage entity of the Platform database, without depending on greenDAO.
 */
public class LanvazoMessage {

    private Long id;
    /**
     * After the beacon schema upgrade, older rows get this value copied from the message id, so it
     * is non-null for them.
     */
    private Long idNotification;
    private Long idUserNotification;
    private String content;
    private Date timestamp;
    /**
     * Boxed Booleans allow a third, null state besides true and false; unboxing a null one throws
     * NullPointerException.
     */
    private Boolean filterPassed;
    private Boolean displayed;
    private Long idBeacon;

    /**
     * Parameters follow the same order as the full NPMessage constructor, so values can be passed
     * across position by position.
     */
    public LanvazoMessage(Long id, Long idNotification, Long idUserNotification, String content, Date timestamp,
                          Boolean filterPassed, Boolean displayed, Long idBeacon) {
        this.id = id;
        this.idNotification = idNotification;
        this.idUserNotification = idUserNotification;
        this.content = content;
        this.timestamp = timestamp;
        this.filterPassed = filterPassed;
        this.displayed = displayed;
        this.idBeacon = idBeacon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Boolean getFilterPassed() {
        return filterPassed;
    }

    public void setFilterPassed(Boolean filterPassed) {
        this.filterPassed = filterPassed;
    }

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
}

/*
 * Entity holding only its row id, which stays null until the DAO writes back the generated key
 * after an insert.
 */
package com.lanvazo.platform.db;

/**
 * Entity mapped to table NPBEACON.
 */
public class NPBeacon {

    private Long id;

    public NPBeacon() {
    }

    public NPBeacon(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

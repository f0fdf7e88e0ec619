/*
 * Entity holding only its row id, which is null until the DAO copies in the rowid after an insert.
 */
package com.lanvazo.platform.db;

/**
 * Entity mapped to table NPBEACON_MESSAGE.
 */
public class NPBeaconMessage {

    private Long id;

    public NPBeaconMessage() {
    }

    public NPBeaconMessage(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

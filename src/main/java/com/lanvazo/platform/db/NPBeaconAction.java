/*
 * Entity holding only its row id; the id is null until the DAO sets it from the rowid after an
 * insert.
 */
package com.lanvazo.platform.db;

/**
 * Entity mapped to table NPBEACON_ACTION.
 */
public class NPBeaconAction {

    private Long id;

    public NPBeaconAction() {
    }

    public NPBeaconAction(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

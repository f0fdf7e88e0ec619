/*
 * Entity holding only its row id, which is null until the DAO copies in the generated key after an
 * insert.
 */
package com.lanvazo.platform.db;

/**
 * Entity mapped to table NPMERGED_LOCATION.
 */
public class NPMergedLocation {

    private Long id;

    public NPMergedLocation() {
    }

    public NPMergedLocation(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

}

/*
 * Plain data holder for one row of NPTAG_VALUE, written and read by NPTagValueDao; id stays null
 * until the first insert, and idTag holds the ID_TAG column.
 */
package com.lanvazo.platform.db;

/**
 * Entity mapped to table NPTAG_VALUE.
 */
public class NPTagValue {

    private Long id;
    private Long idTag;

    public NPTagValue() {
    }

    public NPTagValue(Long id) {
        this.id = id;
    }

    public NPTagValue(Long id, Long idTag) {
        this.id = id;
        this.idTag = idTag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdTag() {
        return idTag;
    }

    public void setIdTag(Long idTag) {
        this.idTag = idTag;
    }

}

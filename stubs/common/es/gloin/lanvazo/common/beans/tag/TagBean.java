// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.tag;

import java.util.Date;

/**
 * A tag defined for the app on the server.
 */
public class TagBean {

    private final Integer idAppTag;
    private final String name;
    private final String type;
    private final String valueType;
    private final String multiplicity;
    private Date lastUpdatedDate;
    private final Date creationDate;

    public TagBean(Integer idAppTag, String name, String type, String valueType, String multiplicity,
                   Date lastUpdatedDate, Date creationDate) {
        this.idAppTag = idAppTag;
        this.name = name;
        this.type = type;
        this.valueType = valueType;
        this.multiplicity = multiplicity;
        this.lastUpdatedDate = lastUpdatedDate;
        this.creationDate = creationDate;
    }

    public Integer getIdAppTag() {
        return idAppTag;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getValueType() {
        return valueType;
    }

    public String getMultiplicity() {
        return multiplicity;
    }

    public Date getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }
}

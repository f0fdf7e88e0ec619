// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.group;

/**
 * Acknowledges a group request, with its filter result.
 */
public class GroupFilterAckRequest {

    private final Integer idGroup;
    private final String alias;
    private final boolean filterPassed;

    public GroupFilterAckRequest(Integer idGroup, String alias, boolean filterPassed) {
        this.idGroup = idGroup;
        this.alias = alias;
        this.filterPassed = filterPassed;
    }

    public Integer getIdGroup() {
        return idGroup;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isFilterPassed() {
        return filterPassed;
    }
}

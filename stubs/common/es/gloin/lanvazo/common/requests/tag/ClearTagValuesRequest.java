// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.tag;

/**
 * Removes all values of a tag of a user.
 */
public class ClearTagValuesRequest {

    private final String name;
    private final String alias;

    public ClearTagValuesRequest(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }
}

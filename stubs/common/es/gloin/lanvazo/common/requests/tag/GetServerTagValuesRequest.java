// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.tag;

/**
 * Asks for the values of a tag of a user.
 */
public class GetServerTagValuesRequest {

    private final String name;
    private final String alias;

    public GetServerTagValuesRequest(String name, String alias) {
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

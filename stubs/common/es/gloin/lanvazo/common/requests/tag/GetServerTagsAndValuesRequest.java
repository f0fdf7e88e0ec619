// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.tag;

/**
 * Asks for all tags of a user with their values.
 */
public class GetServerTagsAndValuesRequest {

    private final String alias;

    public GetServerTagsAndValuesRequest(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}

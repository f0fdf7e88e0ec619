// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.tag;

import java.util.List;

/**
 * Removes values from a tag of a user.
 */
public class DeleteTagValuesRequest {

    private final String name;
    private final String alias;
    private final List<String> values;

    public DeleteTagValuesRequest(String name, String alias, List<String> values) {
        this.name = name;
        this.alias = alias;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public List<String> getValues() {
        return values;
    }
}

// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.tag;

import java.util.List;

/**
 * A tag with the values a user holds for it.
 */
public class CompleteTagBean extends TagBean {

    private final List<String> values;

    public CompleteTagBean(TagBean tag, List<String> values) {
        super(tag.getIdAppTag(), tag.getName(), tag.getType(), tag.getValueType(), tag.getMultiplicity(),
              tag.getLastUpdatedDate(), tag.getCreationDate());
        this.values = values;
    }

    public List<String> getValues() {
        return values;
    }
}

// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.notifications;

import es.gloin.lanvazo.common.beans.notifications.filters.Filter;

import java.util.List;

/**
 * The "msg" of a push: the server's notification id, its content and its filters.
 */
public class Payload {

    private final Long id;
    private final MessageContent content;
    private final List<Filter> filters;

    public Payload(Long id, MessageContent content, List<Filter> filters) {
        this.id = id;
        this.content = content;
        this.filters = filters;
    }

    public Long getId() {
        return id;
    }

    public MessageContent getContent() {
        return content;
    }

    public List<Filter> getFilters() {
        return filters;
    }
}

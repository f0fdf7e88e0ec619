// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.notification;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;

import java.util.List;

/**
 * Sends a notification from a user to the given devices.
 */
public class SendMobileNotificationRequest {

    private final List<Object> uuids;
    private final MessageContent content;
    private final List<Filter> filters;
    private final String alias;

    public SendMobileNotificationRequest(List<Object> uuids, MessageContent content, List<Filter> filters, String alias) {
        this.uuids = uuids;
        this.content = content;
        this.filters = filters;
        this.alias = alias;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getAlias() {
        return alias;
    }
}

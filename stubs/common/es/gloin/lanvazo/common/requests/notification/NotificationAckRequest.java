// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.notification;

/**
 * Acknowledges the receipt of a notification, with its filter result.
 */
public class NotificationAckRequest {

    private final int idNotification;
    private final String alias;
    private final boolean filterPassed;

    public NotificationAckRequest(int idNotification, String alias, boolean filterPassed) {
        this.idNotification = idNotification;
        this.alias = alias;
        this.filterPassed = filterPassed;
    }

    public int getIdNotification() {
        return idNotification;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isFilterPassed() {
        return filterPassed;
    }
}

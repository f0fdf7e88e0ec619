// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.notification;

/**
 * Marks a notification as opened by a user.
 */
public class NotificationOpenedRequest {

    private final int idNotification;
    private final String alias;
    private final boolean opened;

    public NotificationOpenedRequest(int idNotification, String alias, boolean opened) {
        this.idNotification = idNotification;
        this.alias = alias;
        this.opened = opened;
    }

    public int getIdNotification() {
        return idNotification;
    }

    public String getAlias() {
        return alias;
    }
}

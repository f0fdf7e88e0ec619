// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.beacon;

/**
 * Marks a beacon (user) notification as opened.
 */
public class BeaconOpenedRequest {

    private final int idUserNotification;
    private final String alias;
    private final boolean opened;

    public BeaconOpenedRequest(int idUserNotification, String alias, boolean opened) {
        this.idUserNotification = idUserNotification;
        this.alias = alias;
        this.opened = opened;
    }

    public int getIdUserNotification() {
        return idUserNotification;
    }

    public String getAlias() {
        return alias;
    }
}

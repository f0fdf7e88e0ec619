// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.appUser;

/**
 * Asks whether the notifications of a user are on.
 */
public class GetAppUserNotificationsStatusRequest {

    private final String alias;

    public GetAppUserNotificationsStatusRequest(String alias) {
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }
}

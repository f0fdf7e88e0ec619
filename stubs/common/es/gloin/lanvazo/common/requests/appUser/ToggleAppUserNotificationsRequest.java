// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.appUser;

/**
 * Turns the notifications of a user on or off.
 */
public class ToggleAppUserNotificationsRequest {

    private final String alias;
    private final Boolean enable;

    public ToggleAppUserNotificationsRequest(String alias, Boolean enable) {
        this.alias = alias;
        this.enable = enable;
    }

    public String getAlias() {
        return alias;
    }

    public Boolean getEnable() {
        return enable;
    }
}

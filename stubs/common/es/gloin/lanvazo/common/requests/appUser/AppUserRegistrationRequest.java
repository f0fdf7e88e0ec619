// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.appUser;

/**
 * Registers a device token for a user alias.
 */
public class AppUserRegistrationRequest {

    private final String alias;
    private final String platform;
    private final String token;
    private final String installationId;
    private final String libraryVersion;

    public AppUserRegistrationRequest(String alias, String platform, String token, String installationId, String libraryVersion) {
        this.alias = alias;
        this.platform = platform;
        this.token = token;
        this.installationId = installationId;
        this.libraryVersion = libraryVersion;
    }

    public String getAlias() {
        return alias;
    }

    public String getToken() {
        return token;
    }

    public String getInstallationId() {
        return installationId;
    }
}

/*
 * Immutable holder of the registered user's alias, installation id and token, stored as given with
 * no checks, so any of them may be null.
 */
package com.lanvazo.platform.beans;

/**
 * The user registered on this installation.
 */
public class LanvazoUser {

    private final String alias;
    private final String installationId;
    private final String token;

    public LanvazoUser(String alias, String installationId, String token) {
        this.alias = alias;
        this.installationId = installationId;
        this.token = token;
    }

    public String getAlias() {
        return alias;
    }

    public String getInstallationId() {
        return installationId;
    }

    public String getToken() {
        return token;
    }
}

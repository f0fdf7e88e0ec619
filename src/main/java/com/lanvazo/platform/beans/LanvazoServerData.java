package com.lanvazo.platform.beans;

/**
 * The lanvaZo server the library talks to.
 */
public class LanvazoServerData {

    /**
     * The kinds of server; the URL of each comes from the app's settings.
     */
    public enum LanvazoServerType {
        PRODUCTION
    }

    private final String url;

    public LanvazoServerData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.beans.appcatalog;

/**
 * A Play Store catalog entry, as the server's catalog holds it (filled by Gson).
 */
public class PlayStoreAppBean {

    private String bundle;
    private String name;
    private String developer;

    public String getBundle() {
        return bundle;
    }

    public String getName() {
        return name;
    }

    public String getDeveloper() {
        return developer;
    }
}

// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.requests.appcatalog;

import java.util.List;

/**
 * Asks for the Play Store entries of app bundles.
 */
public class GetPlayStoreInformationRequest {

    private final List<String> bundles;

    public GetPlayStoreInformationRequest(List<String> bundles) {
        this.bundles = bundles;
    }

    public List<String> getBundles() {
        return bundles;
    }
}

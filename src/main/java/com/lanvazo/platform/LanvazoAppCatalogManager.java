package com.lanvazo.platform;

import com.lanvazo.platform.callbacks.LanvazoCallback;
import com.lanvazo.platform.ws.RestClient;

import es.gloin.lanvazo.common.beans.appcatalog.PlayStoreAppBean;
import es.gloin.lanvazo.common.requests.appcatalog.GetPlayStoreInformationRequest;
import es.gloin.lanvazo.common.responses.common.LanvazoResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Manager class in charge of all the requests related with the AppCatalog feature.
 *
 */
public final class LanvazoAppCatalogManager {

    private static final String TAG = "LanvazoAppCatalogManager";

    /**
     * Protected so that outside code does not create instances; LanvazoClient.init builds the
     * single instance that getAppCatalogManager returns.
     */
    protected LanvazoAppCatalogManager() {
    }

    /**
     * This method allows getting Google PlayStore information of a list of applications.
     *
     * @param bundles The list of bundle ids of the applications that are being consulted.
     * @param cb A callback to execute in either success or failure.
     */
    public void getPlayStoreInformation(final List<String> bundles, final LanvazoCallback<List<PlayStoreAppBean>> cb) {
        // Every call logs one enter and then exactly one of exit (on success) or error (on
        // failure), both from inside the Retrofit callback.
        LanvazoLogger.logMethodEnter(TAG, "getPlayStoreInformation");

        final GetPlayStoreInformationRequest request = new GetPlayStoreInformationRequest(bundles);

        // The request runs asynchronously, so this method returns before cb is invoked.
        RestClient.get().getPlayStoreInformation(request,new Callback<LanvazoResponse<List<PlayStoreAppBean>>>() {
            @Override
            public void success(LanvazoResponse<List<PlayStoreAppBean>> listResponse, Response response) {
                LanvazoLogger.logMethodExit(TAG, "getPlayStoreInformation");

                // Only the data payload reaches the caller; the rest of the LanvazoResponse
                // envelope is dropped.
                cb.onSuccess(listResponse.getData());
            }

            @Override
            public void failure(RetrofitError error) {
                LanvazoLogger.logMethodError(TAG, "getPlayStoreInformation", error.getMessage());

                // Every Retrofit failure is reported as WS_INVOCATION_ERROR, with the original
                // cause attached.
                cb.onFailure(new LanvazoException(error.getMessage(), LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
            }
        });
    }
}

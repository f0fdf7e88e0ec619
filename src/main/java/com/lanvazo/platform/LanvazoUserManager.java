package com.lanvazo.platform;

import android.content.Context;

import com.lanvazo.platform.beans.LanvazoUser;
import com.lanvazo.platform.callbacks.LanvazoRegistrationCallback;
import com.lanvazo.platform.events.ErrorEvent;
import com.lanvazo.platform.events.GcmRegistrationCompleteEvent;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.platform.helpers.GcmHelper;
import com.lanvazo.platform.helpers.InstallationHelper;
import com.lanvazo.platform.ws.RestClient;

import de.greenrobot.event.EventBus;

import es.gloin.lanvazo.common.requests.appUser.AppUserRegistrationRequest;
import es.gloin.lanvazo.common.responses.common.LanvazoResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Runs one registration at a time. register() only starts GCM registration. The server call
 * happens later, when the GCM completion event arrives, using the alias and callback stored by
 * register().
 */
public final class LanvazoUserManager {

    /* Static Constant */
    private static final String TAG = "LanvazoUserManager";

    // Application Context
    private Context mContext;

    // Registration callback handler
    private LanvazoRegistrationCallback mRegistrationCallback;

    // user alias
    private String mAlias;

    // Says if it is performing another registration
    private Boolean mIsRegistering;


    /**
     * Creates the instance
     * @param context Application context
     */
    protected LanvazoUserManager(final Context context) {
            mContext = context;
            // Registering on the default EventBus is what delivers GcmRegistrationCompleteEvent
            // and ErrorEvent to the handlers below. Without it, a started registration never
            // reports back.
            EventBus.getDefault().register(this);
            mIsRegistering = false;
    }


    /**
     * GCM Registration complete event handler
     *
     * This method is executed when GCM registers the app correctly. The method will require Lanvazo to register the
     * user.
     *
     * @param event GCM registration complete event data
     */
    public void onEvent(final GcmRegistrationCompleteEvent event) {
        LanvazoLogger.logMethodEnter(TAG, "registerUser", mAlias);

        // Built before the request so that the success path saves the same alias, installation id
        // and token that were sent to the server.
        final LanvazoUser user = new LanvazoUser(mAlias, InstallationHelper.id(mContext), event.getToken());

        // Register user in Lanvazo
        RestClient.get().registerUser(new AppUserRegistrationRequest(mAlias, "A",
                event.getToken(),
                InstallationHelper.id(mContext),
                LanvazoClient.LIBRARY_VERSION),
            new Callback<LanvazoResponse<Boolean>>() {
                @Override
                public void success(final LanvazoResponse<Boolean> lanvazoResponse, Response response) {
                    LanvazoLogger.logMethodExit(TAG, "registerUser");
                    // User data is saved only after the server accepts the registration. A failure
                    // leaves whatever was saved before.
                    ConfigurationHelper.saveUserData(user);

                    synchronized (LanvazoUserManager.this) {
                        // The flag is cleared before the callback runs, so the callback itself can
                        // start a new registration.
                        mIsRegistering = false;
                    }

                    if (mRegistrationCallback != null) {
                        mRegistrationCallback.onSuccess();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    LanvazoLogger.logMethodError(TAG, "registerUser", error.getMessage());

                    synchronized (LanvazoUserManager.this) {
                        mIsRegistering = false;
                    }

                    if (mRegistrationCallback != null) {
                        mRegistrationCallback.onFailure(new LanvazoException(error.getMessage()));
                    }
                }
            });
        }


    /**
     * Trapped error on registration
     *
     * If Lanvazo is not able to register the user, this method is executed on the UI thread to manage the error.
     *
     * @param event Error event data
     */
    public void onEventMainThread(final ErrorEvent event) {
        synchronized (this) {
            mIsRegistering = false;
        }

        mRegistrationCallback.onFailure(event.getException());
    }


    /**
     * Register a user in Lanvazo.
     *
     * This method is intended to execute the user registration. A callback is required in order to be notified
     * when the registration process ends, as it runs asynchronously.
     *
     * @param alias User alias
     * @param callback Registration callback to notify when the registration process ends
     */
    public synchronized void register(final String alias, final LanvazoRegistrationCallback callback) {
        // A second call made while one is in progress fails through its own callback. The first
        // call's alias and callback stay in place.
        if(mIsRegistering) {
            callback.onFailure(new LanvazoException("Another registration is in process, don't worry ;)"));
            return;
        }

        mIsRegistering = true;

        // Stored for the event handlers, because GcmHelper.register returns before the outcome is
        // known.
        this.mRegistrationCallback = callback;
        this.mAlias = alias;

        GcmHelper.register(mContext);
    }


    /**
     * Retrieves the user saved data
     *
     * @return Registered user data
     */
    public LanvazoUser getUserData() {
        // Returns the data saved by the last successful registration.
        return ConfigurationHelper.getUserData();
    }
}

package com.lanvazo.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanvazo.platform.beacons.LanvazoBeaconManager;
import com.lanvazo.platform.beans.LanvazoConfiguration;
import com.lanvazo.platform.beans.LanvazoServerData;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.platform.location.LanvazoLocationManager;
import com.lanvazo.platform.utils.Utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.StringUtils;

/**
 * This class is a facade class in charge of managing all the feature managers of the library.
 * It is the way to access the LanvazoMessageManager, the LanvazoNotificationManager or the LanvazoLocationManager.
 *
 * In order to use the LanvazoClient a call to {@link #init(Context)} is required, otherwise, a {@link LanvazoRuntimeException}
 * will be thrown.
 *
 */
public final class LanvazoClient {

    /**
     * Passed to ConfigurationHelper.init, so every client built from this class targets the
     * production server.
     */
    private static final LanvazoServerData.LanvazoServerType SERVER_TYPE = LanvazoServerData.LanvazoServerType.PRODUCTION;

    /**
     * The version of the library. The format is MAJOR.MINOR.PATCH.
     */
    public static final String LIBRARY_VERSION = "1.3.1";
    /**
     * This holds the application context, never the Activity passed to init, so the static field
     * does not keep an Activity alive.
     */
    private static Context sContext;
    private static LanvazoNotificationManager sNotificationManager;
    private static LanvazoMessageManager sMessageManager;
    private static LanvazoLocationManager sLocationManager;
    private static LanvazoUserManager sUserManager;
    private static LanvazoGroupManager sGroupManager;
    private static LanvazoBeaconManager sBeaconManager;
    private static LanvazoTagManager sTagManager;
    private static LanvazoAppCatalogManager sAppCatalogManager;
    /**
     * A Boolean rather than a boolean, so it stays null until setDebugMode is called. Readers use
     * Boolean.TRUE.equals, which treats null as off.
     */
    private static Boolean sDebugMode;

    private static final String TAG = "LanvazoClient";
    /**
     * This is the request code for the Play Services error dialog, which is reported back to the
     * Activity's onActivityResult.
     */
    private static final int REQUEST_GPLAY_DIALOG = 42;

    /**
     * This becomes true only at the end of a successful init. While it is false, every manager
     * getter throws.
     */
    private static boolean sInitialized = false;

    private LanvazoClient() {
        // Private constructor, we don't want to instantiate this class, but you can always do that with reflection
    }

    /**
     * The exception is unchecked, so the getters do not need to declare it.
     */
    private static void checkInitialization() throws LanvazoRuntimeException {
        if (!sInitialized) {
            throw new LanvazoRuntimeException(
                    "LanvazoClient.init must be called before calling any other method of the class.",
                    LanvazoRuntimeException.RuntimeErrorType.ILLEGAL_STATE
            );
        }
    }

    /**
     * Initializes lanvaZo client.
     *
     * This method checks Google Play Services availability. If the API was not available and
     * the context is an Activity, a dialog indicating the user needs to install it will be shown.
     *
     * @param context The application context.
     * @throws LanvazoException If any error occurs during initialization.
     */
    public static void init(final Context context) throws LanvazoException {
        // A second init after success is ignored, including its context argument.
        if (sInitialized) {
            return;
        }

        sContext = context.getApplicationContext();

        // This must run before getAppData is read below, and before any manager is created.
        ConfigurationHelper.init(sContext, SERVER_TYPE);

        DatabaseHelper.createDbSession(sContext);

        Utils.init(sContext);

        // A non-blank class name selects a custom notification manager.
        String notificationManagerClassName = ConfigurationHelper.getAppData().getNotificationManager();
        if (!StringUtils.isBlank(notificationManagerClassName)) {
            try {
                // getConstructor only finds a public constructor taking exactly one Context. The
                // class must also extend LanvazoNotificationManager.
                Constructor<?> constructor = Class.forName(notificationManagerClassName).getConstructor(Context.class);
                // The notification manager is assigned before the Play Services check, so it
                // remains set even when init throws below.
                sNotificationManager = (LanvazoNotificationManager) constructor.newInstance(sContext);
            } catch (NoSuchMethodException noSuchMethod) {
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class does not have a valid constructor.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            } catch (ClassNotFoundException notFound) {
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class does not exist.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            } catch (InstantiationException instantiation) {
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class cannot be instantiated.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            } catch (IllegalAccessException illegal) {
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class cannot be accessed.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            } catch (IllegalArgumentException illegalArgument) {
                // This is reported with the same message as a missing constructor, since both mean
                // the Context constructor cannot be used.
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class does not have a valid constructor.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            } catch (InvocationTargetException invocationTarget) {
                // The constructor itself threw. Its cause is not attached to the LanvazoException.
                throw new LanvazoException("Error instantiating the custom Notification Manager " + notificationManagerClassName +
                        ". The class cannot be invoked.", LanvazoException.ErrorType.CUSTOM_NOTIFICATION_MANAGER_ERROR);
            }
        } else {
            // This will prevent from creating the default notification manager in the case the client called init() more than once
            if (sNotificationManager == null) {
                sNotificationManager = new LanvazoNotificationManager(sContext);
            }
        }

        // Do not initialize until we have the right Google Play Services APK version
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(sContext);
        // Only these four results block initialization. Success and any other result fall through
        // to default.
        switch (googlePlayServicesAvailable) {
            case ConnectionResult.SERVICE_MISSING:
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                // Leaving this false lets the caller call init again, for example after Play
                // Services has been installed.
                sInitialized = false;
                // This will be executed only if the context passed to LanvazoClient.init is an Activity
                if (context instanceof Activity) {
                    GooglePlayServicesUtil.getErrorDialog(
                            googlePlayServicesAvailable,
                            (Activity) context,
                            REQUEST_GPLAY_DIALOG,
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(final DialogInterface dialog) {
                                    ((Activity) context).finish();
                                }
                            }).show();
                    // The exception is thrown right after show(), so init ends while the dialog is
                    // still on screen. Only this branch sets the GOOGLE_PLAY_SERVICES_ERROR type.
                    throw new LanvazoException("Google Play Services error.", LanvazoException.ErrorType.GOOGLE_PLAY_SERVICES_ERROR);
                } else {
                    throw new LanvazoException("Google Play Services error.");
                }
            default:
                // Each successful init creates a new set of managers.
                sMessageManager = new LanvazoMessageManager();
                sGroupManager = new LanvazoGroupManager();
                sTagManager = new LanvazoTagManager();
                sLocationManager = new LanvazoLocationManager(sContext);
                sUserManager = new LanvazoUserManager(sContext);
                sAppCatalogManager = new LanvazoAppCatalogManager();
                sBeaconManager = new LanvazoBeaconManager(sContext);

                // This is set last so that no getter succeeds while any manager is still
                // unassigned.
                sInitialized = true;
                LanvazoLogger.logGeneric(TAG, "lanvaZo Client initialized successfully");
        }
    }

    /**
     * Configures lanvaZo client providing a valid {@link LanvazoConfiguration} instance,which
     * contains all the configuration properties required.
     *
     * @param configuration The {@link LanvazoConfiguration} instance containing the configuration
     *                     properties.
     * @throws LanvazoException If any invalid property is detected.
     */
    public static void configure(final LanvazoConfiguration configuration) throws LanvazoException {
        // Configuration is only accepted after a successful init.
        checkInitialization();

        ConfigurationHelper.configure(configuration);
    }

    /**
     * Returns an instance of the {@link LanvazoNotificationManager}. If no custom notification
     * manager is set in the app data configuration, a default notification manager is returned so
     * notifications can be displayed normally.
     * 
     * @return The {@link LanvazoNotificationManager}.
     */
    public static LanvazoNotificationManager getNotificationManager() {
        checkInitialization();

        return sNotificationManager;
    }

    /**
     * Returns an instance of the {@link LanvazoMessageManager}.
     * 
     * @return The {@link LanvazoMessageManager}.
     */
    public static LanvazoMessageManager getMessageManager() {
        checkInitialization();

        return sMessageManager;
    }

    /**
     * Returns an instance of the {@link LanvazoLocationManager}.
     * 
     * @return The {@link LanvazoLocationManager}.
     */
    public static LanvazoLocationManager getLocationManager() {
        checkInitialization();

        return sLocationManager;
    }

    /**
     * Returns an instance of the {@link LanvazoUserManager}.
     * 
     * @return The {@link LanvazoUserManager}.
     */
    public static LanvazoUserManager getUserManager() {
        checkInitialization();

        return sUserManager;
    }

    /**
     * Returns an instance of the {@link LanvazoGroupManager}.
     *
     * @return The {@link LanvazoGroupManager}.
     * @deprecated Use {@link #getTagManager()} instead.
     */
    @Deprecated
    public static LanvazoGroupManager getGroupManager() {
        checkInitialization();

        return sGroupManager;
    }

    /**
     * Returns an instance of the {@link LanvazoTagManager}.
     *
     * @return The {@link LanvazoTagManager}.
     */
    public static LanvazoTagManager getTagManager() {
        checkInitialization();

        return sTagManager;
    }

    /**
     * Returns an instance of the {@link LanvazoAppCatalogManager}.
     *
     * @return The {@link LanvazoAppCatalogManager}.
     */
    public static LanvazoAppCatalogManager getAppCatalogManager() {
        checkInitialization();

        return sAppCatalogManager;
    }

    /**
     * Returns an instance of the {@link LanvazoBeaconManager}.
     *
     * @return The {@link LanvazoBeaconManager}.
     */
    public static LanvazoBeaconManager getBeaconManager() {
        checkInitialization();

        return sBeaconManager;
    }

    /**
     * Enables/disables debug mode.
     *
     * When enabled, the message history also includes filtered messages.
     *
     * @param debugMode The debug mode of the library.
     */
    public static void setDebugMode(final Boolean debugMode) {
        // This needs no init and can be called at any time. Passing null behaves like false.
        sDebugMode = debugMode;
    }

    /**
     * Retrieves the value of the debug mode running lanvaZo.
     *
     * @return The value of the debug mode, or null if it was never set.
     */
    public static Boolean isDebugMode() {
        return sDebugMode;
    }

    /**
     * Returns the application {@link Context}.
     * 
     * @return The application context.
     */
    public static Context getContext() {
        // This does not check initialization: it returns null before the first init.
        return sContext;
    }

}

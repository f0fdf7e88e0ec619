package com.lanvazo.platform.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;

import com.lanvazo.platform.LanvazoException;
import com.lanvazo.platform.beans.LanvazoConfiguration;
import com.lanvazo.platform.beans.LanvazoServerData;
import com.lanvazo.platform.beans.LanvazoUser;

/**
 * Holds the settings of the host app, read from the meta-data of its manifest, the notification
 * customization in force and the registered user.
 */
public final class ConfigurationHelper {

    /** Meta-data holding the GCM sender id of the app. */
    public static final String KEY_GCM_SENDER = "com.lanvazo.platform.GCM_SENDER";
    /** Optional meta-data holding the class name of a custom LanvazoNotificationManager. */
    public static final String KEY_NOTIFICATION_MANAGER = "com.lanvazo.platform.NOTIFICATION_MANAGER";
    /** Meta-data holding the URL of the server of a type, followed by the type's name. */
    public static final String KEY_SERVER_URL = "com.lanvazo.platform.SERVER_URL_";

    private static final String PREFERENCES = "lanvazo_platform";
    private static final String PREF_ALIAS = "alias";
    private static final String PREF_INSTALLATION_ID = "installationId";
    private static final String PREF_TOKEN = "token";

    private static Context sContext;
    private static AppData sAppData;
    private static LanvazoServerData sServerData;

    /**
     * The settings of the host app and the customization in force.
     */
    public static final class AppData {

        private final String mGcmSender;
        private final String mNotificationManager;
        private LanvazoConfiguration mCustomization;

        private AppData(final String gcmSender, final String notificationManager, final LanvazoConfiguration customization) {
            mGcmSender = gcmSender;
            mNotificationManager = notificationManager;
            mCustomization = customization;
        }

        public String getGcmSender() {
            return mGcmSender;
        }

        public String getNotificationManager() {
            return mNotificationManager;
        }

        public LanvazoConfiguration getCustomization() {
            return mCustomization;
        }
    }

    private ConfigurationHelper() {
    }

    /**
     * Reads the settings of the host app. Until configure is called, notifications and their
     * dialog are titled with the app's label and use no sound, vibration or LED.
     */
    public static void init(final Context context, final LanvazoServerData.LanvazoServerType serverType) throws LanvazoException {
        sContext = context;
        Bundle metaData;
        try {
            metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new LanvazoException("Cannot read the settings of " + context.getPackageName());
        }
        if (metaData == null) {
            metaData = new Bundle();
        }

        String label = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        LanvazoConfiguration customization = new LanvazoConfiguration();
        customization.setNotificationTitle(label);
        customization.setDialogTitle(label);
        customization.setDialogTitleColor(Color.BLACK);

        sAppData = new AppData(setting(metaData, KEY_GCM_SENDER), setting(metaData, KEY_NOTIFICATION_MANAGER), customization);
        sServerData = new LanvazoServerData(setting(metaData, KEY_SERVER_URL + serverType.name()));
    }

    /**
     * A numeric meta-data value, such as a GCM sender id, is stored as a number: it is read as text.
     */
    private static String setting(final Bundle metaData, final String key) {
        Object value = metaData.get(key);
        return value == null ? null : value.toString();
    }

    public static AppData getAppData() {
        return sAppData;
    }

    public static LanvazoServerData getServerData() {
        return sServerData;
    }

    /**
     * Makes the given customization the one in force, once it is checked.
     *
     * @throws LanvazoException If the configuration is missing, or asks for a sound with no sound
     *                          resource to play.
     */
    public static void configure(final LanvazoConfiguration configuration) throws LanvazoException {
        if (configuration == null) {
            throw new LanvazoException("The configuration cannot be null.");
        }
        if (configuration.isSound()
                && (configuration.getSoundResources() == null || configuration.getSoundResources().length == 0)) {
            throw new LanvazoException("Sound is enabled but no sound resource is given.");
        }
        sAppData.mCustomization = configuration;
    }

    /**
     * Keeps the registered user in the app's shared preferences.
     */
    public static void saveUserData(final LanvazoUser user) {
        preferences().edit()
                .putString(PREF_ALIAS, user.getAlias())
                .putString(PREF_INSTALLATION_ID, user.getInstallationId())
                .putString(PREF_TOKEN, user.getToken())
                .apply();
    }

    /**
     * @return The user of the last successful registration, or null if there was none.
     */
    public static LanvazoUser getUserData() {
        SharedPreferences preferences = preferences();
        if (!preferences.contains(PREF_ALIAS)) {
            return null;
        }
        return new LanvazoUser(preferences.getString(PREF_ALIAS, null),
                preferences.getString(PREF_INSTALLATION_ID, null),
                preferences.getString(PREF_TOKEN, null));
    }

    private static SharedPreferences preferences() {
        return sContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

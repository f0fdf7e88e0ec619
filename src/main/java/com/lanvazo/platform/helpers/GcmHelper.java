/*
 * Starts GCM registration by sending an intent to the Google Play services package, and turns
 * GCM's answer into EventBus events: a token becomes a GcmRegistrationCompleteEvent and a failure
 * becomes an ErrorEvent. ConfigurationHelper.init must have run before register, because the
 * sender id comes from its AppData.
 */
package com.lanvazo.platform.helpers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lanvazo.platform.LanvazoException;
import com.lanvazo.platform.events.ErrorEvent;
import com.lanvazo.platform.events.GcmRegistrationCompleteEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks GCM for a registration token and reports GCM's answer on the default EventBus.
 */
public final class GcmHelper {

    private static final String ACTION_GCM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String GCM_PACKAGE = "com.google.android.gms";

    private GcmHelper() {
    }

    /**
     * Sends the registration request; GCM answers with a REGISTRATION intent.
     */
    public static void register(final Context context) {
        Intent intent = new Intent(ACTION_GCM_REGISTER);
        intent.setPackage(GCM_PACKAGE);
        // The empty broadcast PendingIntent identifies this app to GCM as the one asking for a
        // token.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        // The value is null if the manifest has no sender meta-data; the request is sent either
        // way.
        intent.putExtra("sender", ConfigurationHelper.getAppData().getGcmSender());
        context.startService(intent);
    }

    public static void completeRegistration(final String token) {
        EventBus.getDefault().post(new GcmRegistrationCompleteEvent(token));
    }

    public static void errorInRegistration() {
        // Subscribers receive the failure as the exception inside an ErrorEvent, and no token is
        // passed on.
        EventBus.getDefault().post(new ErrorEvent(new LanvazoException("GCM registration returned no registration id.")));
    }
}

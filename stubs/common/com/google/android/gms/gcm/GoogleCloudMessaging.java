// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of play-services-gcm, which no registry serves.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the type of a received GCM intent.
 */
public class GoogleCloudMessaging {

    private static final GoogleCloudMessaging INSTANCE = new GoogleCloudMessaging();

    public static GoogleCloudMessaging getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * The intent's "message_type" extra, or "gcm" (a plain message) when it has none.
     */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}

package com.lanvazo.platform;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.lanvazo.platform.gcm.LanvazoGcmService;

/**
 * Receives the GCM, boot and package-replaced intents and hands each to LanvazoGcmService while
 * holding a wake lock, which the service releases with completeWakefulIntent.
 */
public class LanvazoBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), LanvazoGcmService.class.getName()));
        startWakefulService(context, intent);
    }
}

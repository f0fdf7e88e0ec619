package com.lanvazo.platform.beacons;

import android.content.Context;

/**
 * Manager of the beacon feature. LanvazoClient.init creates it; it has no operations yet.
 */
public final class LanvazoBeaconManager {

    public LanvazoBeaconManager(final Context context) {
    }
}

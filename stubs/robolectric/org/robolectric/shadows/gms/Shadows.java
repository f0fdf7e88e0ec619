// Stand-in for shadows-playservices' own ShadowProvider class, fixed for Robolectric 4.17+'s reset(ClassTracker).
package org.robolectric.shadows.gms;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public class Shadows implements ShadowProvider {
    private static final List<Map.Entry<String, String>> SHADOWS = Arrays.<Map.Entry<String, String>>asList(
            new SimpleImmutableEntry<>("com.google.android.gms.auth.GoogleAuthUtil",
                    "org.robolectric.shadows.gms.ShadowGoogleAuthUtil"),
            new SimpleImmutableEntry<>("com.google.android.gms.common.GooglePlayServicesUtil",
                    "org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil"),
            new SimpleImmutableEntry<>("com.google.android.gms.common.GoogleApiAvailability",
                    "org.robolectric.shadows.gms.common.ShadowGoogleApiAvailability"));

    @Override
    public void reset(ClassTracker classTracker) {
        ShadowGoogleAuthUtil.reset();
        ShadowGooglePlayServicesUtil.reset();
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return SHADOWS;
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[] {"com.google.android.gms.auth", "com.google.android.gms.common"};
    }
}

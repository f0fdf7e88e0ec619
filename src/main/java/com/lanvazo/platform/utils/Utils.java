package com.lanvazo.platform.utils;

import android.content.Context;

/**
 * General utilities of the library.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Called once by LanvazoClient.init; no utility needs any set-up yet.
     */
    public static void init(final Context context) {
    }
}

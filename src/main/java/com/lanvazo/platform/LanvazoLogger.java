/*
 * Static helpers that write the library's trace lines to android.util.Log, at debug level except
 * for the two error variants, which log at error level. Entry lines start with "-> " and exit
 * lines with "<- ".
 */
package com.lanvazo.platform;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the library's log lines to {@link Log}.
 */
public final class LanvazoLogger {

    /**
     * Private, so the class is used only through its static methods.
     */
    private LanvazoLogger() {
    }

    public static void logGeneric(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void logGenericError(final String tag, final String message) {
        Log.e(tag, message);
    }

    /**
     * Joins the arguments with ", ", so logMethodEnter(tag, "init", "a", "b") logs "-> init(a,
     * b)".
     */
    public static void logMethodEnter(final String tag, final String method, final String... args) {
        Log.d(tag, "-> " + method + "(" + StringUtils.join(args, ", ") + ")");
    }

    /**
     * Joins the details with single spaces, so details "done" and "3" give "<- init done 3".
     */
    public static void logMethodExit(final String tag, final String method, final String... details) {
        Log.d(tag, "<- " + method + " " + StringUtils.join(details, " "));
    }

    public static void logMethodSuccess(final String tag, final String method, final String message) {
        Log.d(tag, "<- " + method + " OK: " + message);
    }

    public static void logMethodError(final String tag, final String method, final String message) {
        Log.e(tag, "<- " + method + " ERROR: " + message);
    }
}

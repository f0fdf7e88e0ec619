package com.lanvazo.platform;

/**
 * Checked exception reported by the library, with the kind of error when one is known.
 */
public class LanvazoException extends Exception {

    /**
     * The kinds of error the library tells apart.
     */
    public enum ErrorType {
        CUSTOM_NOTIFICATION_MANAGER_ERROR, GOOGLE_PLAY_SERVICES_ERROR, WS_INVOCATION_ERROR
    }

    private final ErrorType mErrorType;

    public LanvazoException(final String message) {
        this(message, null, null);
    }

    public LanvazoException(final String message, final ErrorType errorType) {
        this(message, errorType, null);
    }

    public LanvazoException(final String message, final ErrorType errorType, final Throwable cause) {
        super(message, cause);
        mErrorType = errorType;
    }

    /**
     * @return The kind of error, or null when none was given.
     */
    public ErrorType getErrorType() {
        return mErrorType;
    }
}

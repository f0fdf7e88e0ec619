package com.lanvazo.platform;

/**
 * Unchecked exception for a wrong use of the library, such as a call before LanvazoClient.init.
 */
public class LanvazoRuntimeException extends RuntimeException {

    /**
     * The kinds of wrong use the library tells apart.
     */
    public enum RuntimeErrorType {
        ILLEGAL_STATE
    }

    private final RuntimeErrorType mErrorType;

    public LanvazoRuntimeException(final String message, final RuntimeErrorType errorType) {
        super(message);
        mErrorType = errorType;
    }

    public RuntimeErrorType getErrorType() {
        return mErrorType;
    }
}

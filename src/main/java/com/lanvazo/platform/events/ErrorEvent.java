package com.lanvazo.platform.events;

import com.lanvazo.platform.LanvazoException;

/**
 * Posted on the default EventBus when a GCM registration failed.
 */
public class ErrorEvent {

    private final LanvazoException mException;

    public ErrorEvent(final LanvazoException exception) {
        mException = exception;
    }

    public LanvazoException getException() {
        return mException;
    }
}

package com.lanvazo.platform.events;

/**
 * Posted on the default EventBus when GCM has given the device its token.
 */
public class GcmRegistrationCompleteEvent {

    private final String mToken;

    public GcmRegistrationCompleteEvent(final String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}

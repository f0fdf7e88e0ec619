package com.lanvazo.platform.callbacks;

import com.lanvazo.platform.LanvazoException;

/**
 * Receives the end of a user registration.
 */
public interface LanvazoRegistrationCallback {

    void onSuccess();

    void onFailure(LanvazoException exception);
}

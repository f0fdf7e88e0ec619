package com.lanvazo.platform.callbacks;

import com.lanvazo.platform.LanvazoException;

/**
 * Receives the result of an asynchronous call of the library.
 *
 * @param <T> The type of the result.
 */
public interface LanvazoCallback<T> {

    void onSuccess(T result);

    void onFailure(LanvazoException exception);
}

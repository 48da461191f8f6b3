package com.zt.jrebel.android.lambda.utils;

/**
 * Carries a checked exception out of a lambda; UncheckedExceptionHelper.unwrap gives it back.
 */
public class UncheckedWrapperException extends RuntimeException {

    /**
     * getCause() returns the wrapped checked exception.
     */
    public UncheckedWrapperException(Exception cause) {
        super(cause);
    }
}

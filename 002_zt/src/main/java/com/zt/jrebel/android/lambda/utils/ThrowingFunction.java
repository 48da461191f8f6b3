/*
 * Lets a lambda that throws checked exceptions serve as a Function: apply calls applyThrows and
 * wraps any checked exception in UncheckedWrapperException.
 */
package com.zt.jrebel.android.lambda.utils;

import java.util.function.Function;

@FunctionalInterface
public interface ThrowingFunction<T, R> extends Function<T, R> {

    @Override
    default R apply(T t) {
        try {
            return applyThrows(t);
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged; only checked exceptions are wrapped.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UncheckedWrapperException(e);
        }
    }

    /**
     * This is the single abstract method, so a lambda implements this one.
     */
    R applyThrows(T t) throws Exception;
}

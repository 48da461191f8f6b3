/*
 * Lets a lambda that throws checked exceptions act as a Consumer: accept calls acceptThrows and
 * rethrows any failure unchecked.
 */
package com.zt.jrebel.android.lambda.utils;

import java.util.function.Consumer;

public interface ThrowingConsumer<T> extends Consumer<T> {

    @Override
    default void accept(T t) {
        try {
            acceptThrows(t);
        } catch (Exception e) {
            // Runtime exceptions propagate as is; only checked ones get wrapped.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UncheckedWrapperException(e);
        }
    }

    void acceptThrows(T t) throws Exception;
}

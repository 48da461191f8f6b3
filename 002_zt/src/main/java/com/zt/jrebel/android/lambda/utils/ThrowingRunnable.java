/*
 * Lets a lambda that throws checked exceptions act as a Runnable: run calls runThrowing and
 * rethrows any failure unchecked.
 */
package com.zt.jrebel.android.lambda.utils;

@FunctionalInterface
public interface ThrowingRunnable extends Runnable {

    @Override
    default void run() {
        try {
            runThrowing();
        } catch (Exception e) {
            // Runtime exceptions propagate as is; only checked ones get wrapped.
            if (e instanceof RuntimeException)
                throw (RuntimeException) e;
            throw new UncheckedWrapperException(e);
        }
    }

    void runThrowing() throws Exception;
}

/*
 * Converts checked exceptions to unchecked ones by wrapping them in UncheckedWrapperException, and
 * recovers the wrapped exception with unwrap.
 */
package com.zt.jrebel.android.lambda.utils;

import java.util.concurrent.ExecutionException;

public class UncheckedExceptionHelper {

    public static RuntimeException wrapToRuntime(Exception e) {
        if (e instanceof RuntimeException)
            return (RuntimeException) e;

        // An ExecutionException is skipped in favour of its cause, so unwrap yields the task's own
        // failure; a null or Error cause wraps e itself.
        if (e instanceof ExecutionException) {
            Throwable cause = e.getCause();
            if (cause != null && cause instanceof Exception) {
                return new UncheckedWrapperException((Exception) cause);
            }
        }
        return new UncheckedWrapperException(e);
    }

    public static Exception unwrap(RuntimeException re) {
        if (re instanceof UncheckedWrapperException) {
            // Returns the wrapped checked exception; any other runtime exception comes back as is.
            return (Exception) re.getCause();
        }
        return re;
    }
}

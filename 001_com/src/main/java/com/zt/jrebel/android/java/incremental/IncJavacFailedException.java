/*
 * Unchecked exception that only wraps the given cause.
 */
package com.zt.jrebel.android.java.incremental;

public class IncJavacFailedException extends RuntimeException {

    public IncJavacFailedException(Throwable t) {
        super(t);
    }
}

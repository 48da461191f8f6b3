package com.zt.jrebel.android.java.incremental.types;

/**
 * Tells whether a fully qualified type name is known.
 */
public interface TypeFinder {
    /**
     * Callers pass the full type name; implementations decide what counts as known.
     */
    boolean exists(String fullTypeName);
}

package com.zt.jrebel.android.java.incremental.plugins;

/**
 * Decides whether a fully qualified annotation class name is of interest.
 */
public interface AnnotationMatcher {
    /**
     * The name is qualified, as in "java.lang.Deprecated".
     */
    boolean matches(String fullClassName);
}

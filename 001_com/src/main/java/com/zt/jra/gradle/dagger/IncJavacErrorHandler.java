/*
 * Declares an annotation type with no elements and no meta-annotations.
 */
package com.zt.jra.gradle.dagger;

public @interface IncJavacErrorHandler {
}

/*
 * Runtime-retained, documented javax.inject qualifier, one more key for telling apart injected
 * values of the same type.
 */
package com.zt.jra.gradle.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface JRebelVersion {
}

/*
 * Runtime-retained, documented javax.inject qualifier that tells apart injection points of one
 * type by this annotation.
 */
package com.zt.jra.gradle.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface AndroidPluginVersion {}

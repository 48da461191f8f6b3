/*
 * Runtime-retained, documented javax.inject scope annotation for marking bindings and components
 * that share this scope.
 */
package com.zt.jra.gradle.dagger;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface BuildScope {
}

/*
 * Method marker annotation kept only in source, so it does not appear in class files or at run
 * time.
 */
package com.talnolio.jrebel.android.util.layout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface IgnoreHashEquals {}

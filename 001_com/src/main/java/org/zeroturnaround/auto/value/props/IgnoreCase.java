package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Makes enum property values match their constants regardless of case
 * when read.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@PropsQualifier
public @interface IgnoreCase {
  // intentionally left empty
}

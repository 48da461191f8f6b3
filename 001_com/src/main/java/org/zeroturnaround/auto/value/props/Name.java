package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the property name to use when the corresponding getter method
 * doesn't correspond directly to the property name.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
@Documented
public @interface Name {
  /**
   * The name of the property to write and read.
   */
  String value();
}

/*
 * Declares a marker annotation for methods with no members, retained at runtime so reflection can
 * detect its presence.
 */
package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface RequirePrimitiveValues {
  // intentionally left empty
}

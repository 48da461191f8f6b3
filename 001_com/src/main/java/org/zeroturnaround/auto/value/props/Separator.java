/*
 * Qualifier that gives the character CollectionPropsAdapter splits and joins a collection property
 * on; such properties fail without it.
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
@PropsQualifier
public @interface Separator {
  char value();
}

/*
 * Marker annotation for types, retained only in source, so reflection never sees it at runtime.
 */
package org.zeroturnaround.auto.value.props;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface PropsAdapterFactory {
}

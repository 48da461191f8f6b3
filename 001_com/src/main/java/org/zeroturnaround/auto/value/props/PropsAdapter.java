/*
 * Base for converters that write a value under a property name and read it back; Factory.create
 * returns null for any type it doesn't handle.
 */
package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

public abstract class PropsAdapter<T> {

  public abstract void write(PropsWriter out, String name, T value);

  public abstract T read(PropsReader in, String name);

  public interface Factory {
    PropsAdapter<?> create(Type type, Set<? extends Annotation> annotations, Props props);
  }
}

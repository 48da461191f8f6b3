/*
 * Base for adapters that span several properties: the overloads that take a name discard it and
 * call the abstract methods that take none.
 */
package org.zeroturnaround.auto.value.props;

public abstract class CompositeAdapter<T> extends PropsAdapter<T> {

  @Override
  public void write(PropsWriter out, String name, T value) {
    write(out, value);
  }

  @Override
  public T read(PropsReader in, String name) {
    return read(in);
  }

  public abstract void write(PropsWriter out, T value);

  public abstract T read(PropsReader in);
}

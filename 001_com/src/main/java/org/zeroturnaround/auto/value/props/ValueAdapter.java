/*
 * Adapts a value held in a single property: reads and writes by name go through a single-string
 * conversion. nullSafe() wraps an adapter so that absent values and null objects pass through
 * untouched.
 */
package org.zeroturnaround.auto.value.props;

public abstract class ValueAdapter<T> extends PropsAdapter<T> {

  @Override
  public void write(PropsWriter out, String name, T value) {
    out.setProperty(name, write(value));
  }

  @Override
  public T read(PropsReader in, String name) {
    String value = in.getProperty(name);
    return read(name, value);
  }

  public T read(String name, String value) {
    try {
      // Any runtime failure, even a PropsDataException, is wrapped again: "abc" for an Integer
      // property "port" gives "Could not read value 'abc' for property 'port'."
      return read(value);
    } catch (RuntimeException e) {
      String value2 = value;
      if (value2 != null) {
        value2 = "value '" + value2 + "'";
      }
      throw new PropsDataException("Could not read " + value2 + " for property '" + name + "'.", e);
    }
  }

  // IMPLEMENT IN SUBCLASS

  public abstract String write(T value);

  public abstract T read(String value);

  public ValueAdapter<T> nullSafe() {
    final ValueAdapter<T> delegate = this;
    return new ValueAdapter<T>() {
      @Override
      public void write(PropsWriter out, String name, T value) {
        if (value != null) {
          delegate.write(out, name, value);
        }
      }

      @Override
      public T read(String name, String value) {
        // The inherited read(PropsReader, name) lands here, so a missing key yields null without
        // calling the delegate.
        if (value == null) {
          return null;
        }
        return delegate.read(name, value);
      }

      @Override
      public String write(T value) {
        return delegate.write(value);
      }

      @Override
      public T read(String value) {
        return delegate.read(value);
      }
    };
  }
}

/*
 * Layers several readers: each lookup returns the first non-null value in constructor order, and
 * null when no reader has the key or no readers were given.
 */
package org.zeroturnaround.auto.value.props;

public final class MultiReader implements PropsReader {

  private final PropsReader[] readers;

  public MultiReader(PropsReader... readers) {
    this.readers = readers;
  }

  @Override
  public String getProperty(String key) {
    for (int i = 0; i < readers.length; ++i) {
      String value = readers[i].getProperty(key);
      if (value != null) {
        return value;
      }
    }
    return null;
  }
}

/*
 * Singleton writer that silently discards every property handed to it.
 */
package org.zeroturnaround.auto.value.props;

public class NopWriter implements PropsWriter {

  public static final PropsWriter INSTANCE = new NopWriter();

  private NopWriter() {
  }

  @Override
  public void setProperty(String key, String value) {
  }
}
